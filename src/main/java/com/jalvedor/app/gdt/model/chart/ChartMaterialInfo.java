package com.jalvedor.app.gdt.model.chart;

/**
 * One row of the old per-loop precision list. The screens read no field of it.
 */
public class ChartMaterialInfo {
}
