/*
 * Pairs an item's id with the new name to give it.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of item/rename.
 */
public class RenameItemReqModel {
    private String item_id;
    private String name;

    public RenameItemReqModel(String item_id, String name) {
        this.item_id = item_id;
        this.name = name;
    }
}
