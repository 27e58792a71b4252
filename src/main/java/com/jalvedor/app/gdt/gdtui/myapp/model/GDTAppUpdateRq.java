/*
 * Carries the application id, every editable field of the application, and a language code. The
 * constructor takes all six in the order they are declared.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for updating an application.
 */
public class GDTAppUpdateRq {
    private String application_id;
    private String name;
    private String app_type;
    private String description;
    private String bundle_id;
    private String lang;

    /**
     * All six arguments are Strings, so swapping two of them still compiles and no error shows up.
     */
    public GDTAppUpdateRq(String application_id, String name, String app_type, String description, String bundle_id, String lang) {
        this.application_id = application_id;
        this.name = name;
        this.app_type = app_type;
        this.description = description;
        this.bundle_id = bundle_id;
        this.lang = lang;
    }
}
