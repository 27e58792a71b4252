/*
 * Pairs a library's id with the name that will replace its current one.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of library/rename.
 */
public class RenameLibraryRequestModel {
    private String library_id;
    private String name;

    public RenameLibraryRequestModel(String library_id, String name) {
        this.library_id = library_id;
        this.name = name;
    }
}
