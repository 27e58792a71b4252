/*
 * Adds a link effect. Unlike GDTUpLoadModel, content here is a nested object holding the title and
 * url, not a plain string.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for adding a link effect.
 */
public class GDTUrlUploadModel {
    private String application_id;
    private String title;
    private GDTAffectUrlParam content;
    /**
     * The type is passed in rather than fixed, so the caller has to supply the link code.
     */
    private int type;
    private String app_key;
    private String app_secret;

    public GDTUrlUploadModel(String application_id, String title, GDTAffectUrlParam content, int type, String app_key, String app_secret) {
        this.application_id = application_id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.app_key = app_key;
        this.app_secret = app_secret;
    }
}
