/*
 * Wraps a single material id string; the only constructor requires it, and the setter can replace
 * it.
 */
package com.jalvedor.app.gdt.model;

public class MaterialId {

    private String material_id;

    public MaterialId(String material_id) {
        this.material_id = material_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }
}
