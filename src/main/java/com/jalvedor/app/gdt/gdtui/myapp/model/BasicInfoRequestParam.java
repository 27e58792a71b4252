/*
 * Identifies one application by its id, together with its key and secret, and carries a language
 * code.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for an application's details.
 */
public class BasicInfoRequestParam {
    private String application_id;
    private String app_key;
    private String app_secret;
    private String lang;

    /**
     * All four values are stored as given and are not checked.
     */
    public BasicInfoRequestParam(String application_id, String app_key, String app_secret, String lang) {
        this.application_id = application_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
    }
}
