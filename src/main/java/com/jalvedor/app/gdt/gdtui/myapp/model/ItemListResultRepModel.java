/*
 * Wraps the item list. getItemList returns null if nothing ever filled the field.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

/**
 * Result of item/list_by_library.
 */
public class ItemListResultRepModel {
    private ArrayList<ItemListItem> itemList;

    public ArrayList<ItemListItem> getItemList() {
        return itemList;
    }
}
