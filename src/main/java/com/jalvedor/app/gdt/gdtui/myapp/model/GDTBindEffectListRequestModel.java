/*
 * Asks to bind one effect to one item of an application. The application is identified by its id
 * together with its key and secret.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for binding an effect to an item.
 */
public class GDTBindEffectListRequestModel {
    private String application_id;
    private String app_key;
    private String app_secret;
    private String lang;
    private String item_id;
    private String effect_id;

    /**
     * The order is application id, key, secret, language, item id, effect id. Because every
     * parameter is a String, a mix-up is not caught at compile time.
     */
    public GDTBindEffectListRequestModel(String application_id, String app_key, String app_secret, String lang, String item_id, String effect_id) {
        this.application_id = application_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.item_id = item_id;
        this.effect_id = effect_id;
    }
}
