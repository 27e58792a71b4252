/*
 * Groups one bind value, one item id and a list of MaterialListModel entries into a single record.
 * The constructor takes all three values, and each one can be read and replaced on its own. No
 * field is checked or derived from another.
 */
package com.jalvedor.app.gdt.model.createmodel;

import java.util.ArrayList;

public class ResultItemListModel {
    private BindResponseModel bind;
    private String item_id;
    private ArrayList<MaterialListModel> material_list;

    /**
     * Stores all three arguments exactly as given, with no null checks, so bind, item_id or
     * material_list may be null and callers must test them before use.
     */
    public ResultItemListModel(BindResponseModel bind, String item_id, ArrayList<MaterialListModel> material_list) {
        this.bind = bind;
        this.item_id = item_id;
        this.material_list = material_list;
    }

    public BindResponseModel getBind() {
        return bind;
    }

    public void setBind(BindResponseModel bind) {
        this.bind = bind;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public ArrayList<MaterialListModel> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(ArrayList<MaterialListModel> material_list) {
        this.material_list = material_list;
    }
}
