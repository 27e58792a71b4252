/*
 * Pairs the name of a new item with the id of the library it is added to.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of item/add.
 */
public class AddItemRequestModel {
    private String name;
    private String library_id;

    public AddItemRequestModel(String name, String library_id) {
        this.name = name;
        this.library_id = library_id;
    }
}
