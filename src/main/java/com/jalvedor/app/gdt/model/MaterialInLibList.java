package com.jalvedor.app.gdt.model;

import com.jalvedor.app.gdt.model.materiallibin.MaterialLibBaseModel;

/**
 * Answer of the material list of one library, asked by query parameters.
 */
public class MaterialInLibList extends MaterialLibBaseModel {
}
