/*
 * Holds a category code and its display name. Neither value can change after construction.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * An application category: code and display name.
 */
public class AppTypeItem {
    private String code;
    private String name;

    public AppTypeItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
