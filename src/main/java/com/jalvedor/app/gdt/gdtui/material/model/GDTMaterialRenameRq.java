/*
 * Holds a material id and the new name to give that material. Neither value can change after
 * construction.
 */
package com.jalvedor.app.gdt.gdtui.material.model;

/**
 * Request to give a material a new name.
 */
public class GDTMaterialRenameRq {
    private String material_id;
    private String name;

    /**
     * Neither argument is checked, so null values are stored as given.
     */
    public GDTMaterialRenameRq(String material_id, String name) {
        this.material_id = material_id;
        this.name = name;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public String getName() {
        return name;
    }
}
