/*
 * Carries five string values: an app key and secret, a language, an item id and a multimedia id.
 * They are set together by the constructor and read or replaced one at a time through accessors.
 * Nothing is validated or transformed on the way in or out.
 */
package com.jalvedor.app.gdt.model.effect;

public class BindEffectRequestModel {
    private String app_key;
    /**
     * Kept as a plain string and returned unchanged by getApp_secret.
     */
    private String app_secret;
    private String lang;
    private String item_id;
    private String multimedia_id;

    /**
     * Every parameter is a String and the order is app_key, app_secret, lang, item_id,
     * multimedia_id, so putting two of them in the wrong places still compiles and simply stores
     * the wrong value.
     */
    public BindEffectRequestModel(String app_key, String app_secret, String lang, String item_id, String multimedia_id) {
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.item_id = item_id;
        this.multimedia_id = multimedia_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getMultimedia_id() {
        return multimedia_id;
    }

    public void setMultimedia_id(String multimedia_id) {
        this.multimedia_id = multimedia_id;
    }
}
