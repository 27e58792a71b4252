package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.List;

/**
 * Body of item/set_rotation: the items of the library to mark as rotating.
 */
public class RotateItemReqModel {
    private String library_id;
    private List<String> item_list;

    public RotateItemReqModel(String library_id, List<String> item_list) {
        this.library_id = library_id;
        this.item_list = item_list;
    }
}
