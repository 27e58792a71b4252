/*
 * Holds only the name of the library to create.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of library/add.
 */
public class AddLibraryRequestModel {
    private String name;

    public AddLibraryRequestModel(String name) {
        this.name = name;
    }
}
