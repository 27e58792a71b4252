package com.jalvedor.app.materialtake.model;

/**
 * The id the server hands out for a new material (material_id).
 */
public class MaterialId extends com.jalvedor.app.gdt.model.MaterialId {
    public MaterialId(String material_id) {
        super(material_id);
    }
}
