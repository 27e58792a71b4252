package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Result of item/add: the new item's id and creation time in seconds.
 */
public class AddItemRepModel {
    private String id;
    private long create_time;

    public String getId() {
        return id;
    }

    public long getCreate_time() {
        return create_time;
    }
}
