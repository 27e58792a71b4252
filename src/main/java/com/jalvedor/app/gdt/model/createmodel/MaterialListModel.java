package com.jalvedor.app.gdt.model.createmodel;

/**
 * One material of an old item/ref_info result. No screen reads it.
 */
public class MaterialListModel {
}
