package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * One application in the list result.
 */
public class MyApplicationListItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
