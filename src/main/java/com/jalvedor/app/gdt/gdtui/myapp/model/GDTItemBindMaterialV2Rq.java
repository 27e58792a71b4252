/*
 * Pairs one item_id with a list of Strings held in material_list, both given to the constructor.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

public class GDTItemBindMaterialV2Rq {
    private String item_id;
    private ArrayList<String> material_list;

    /**
     * The list is kept by reference, not copied, so the caller and this object share one
     * ArrayList.
     */
    public GDTItemBindMaterialV2Rq(String item_id, ArrayList<String> material_list) {
        this.item_id = item_id;
        this.material_list = material_list;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public ArrayList<String> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(ArrayList<String> material_list) {
        this.material_list = material_list;
    }
}
