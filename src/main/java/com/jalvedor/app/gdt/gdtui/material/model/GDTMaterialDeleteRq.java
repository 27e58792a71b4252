/*
 * Request body for deleting materials: the material ids to remove together with a lang value, set
 * through the constructor or the setters.
 */
package com.jalvedor.app.gdt.gdtui.material.model;

import java.util.ArrayList;

public class GDTMaterialDeleteRq {
    private ArrayList<String> material_list;
    private String lang;

    public GDTMaterialDeleteRq(ArrayList<String> material_list, String lang) {
        this.material_list = material_list;
        this.lang = lang;
    }

    public ArrayList<String> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(ArrayList<String> material_list) {
        this.material_list = material_list;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
