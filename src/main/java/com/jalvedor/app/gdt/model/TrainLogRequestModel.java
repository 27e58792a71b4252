/*
 * Request value with an app key, an app secret, a language and a last_time integer. The single
 * constructor sets all four together, and each can be changed later through its setter.
 */
package com.jalvedor.app.gdt.model;

public class TrainLogRequestModel {

    private String app_key;
    private String app_secret;
    private String lang;
    /**
     * Primitive int, so it cannot hold "absent": an unset value reads as 0, and only values within
     * the int range fit.
     */
    private int last_time;

    public TrainLogRequestModel(String app_key, String app_secret, String lang, int last_time) {
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.last_time = last_time;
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

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

}
