package com.jalvedor.app.gdt.model.chart;

/**
 * The metadata part of a training-log chart result. The screens read no field of it.
 */
public class ChartMetadataModel {
}
