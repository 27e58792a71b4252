/*
 * Asks for one application's effects of a single type. The application is identified by its id
 * together with its key and secret.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for an application's effects of one type.
 */
public class GDTEffectListRequestModel {
    private String application_id;
    private String app_key;
    private String app_secret;
    private String lang;
    /**
     * The type is an int here, while GDTAffectModel holds its type as a String such as "1".
     */
    private int type;

    public GDTEffectListRequestModel(String application_id, String app_key, String app_secret, String lang, int type) {
        this.application_id = application_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.type = type;
    }
}
