/*
 * Names the application to delete by its id, together with a language code.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for deleting an application.
 */
public class GDTAppDeleteRq {
    private String application_id;
    private String lang;

    public GDTAppDeleteRq(String application_id, String lang) {
        this.application_id = application_id;
        this.lang = lang;
    }
}
