/*
 * Holds only the id of the item to delete.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of item/del.
 */
public class ItemDeleteReqModel {
    private String item_id;

    public ItemDeleteReqModel(String item_id) {
        this.item_id = item_id;
    }
}
