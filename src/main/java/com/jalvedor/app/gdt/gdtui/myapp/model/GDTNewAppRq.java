/*
 * Holds the fields of a new application plus a language code. Unlike GDTAppUpdateRq, it carries no
 * application id.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for creating an application.
 */
public class GDTNewAppRq {
    private String name;
    private String app_type;
    private String description;
    private String bundle_id;
    private String lang;

    public GDTNewAppRq(String name, String app_type, String description, String bundle_id, String lang) {
        this.name = name;
        this.app_type = app_type;
        this.description = description;
        this.bundle_id = bundle_id;
        this.lang = lang;
    }
}
