/*
 * Bundles mlmodel_id, application_id, app_key, app_secret and lang into one object. The
 * constructor sets all five, and setters can change them afterward.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class ChangeDefaultModelRqParameter {

    private String mlmodel_id;
    private String application_id;
    private String app_key;
    private String app_secret;
    private String lang;

    /**
     * Arguments are taken in the order mlmodel_id, application_id, app_key, app_secret, lang;
     * since all five are Strings, swapping two of them at a call site still compiles without
     * error.
     */
    public ChangeDefaultModelRqParameter(String mlmodel_id, String application_id,
                                         String app_key, String app_secret, String lang) {
        this.mlmodel_id = mlmodel_id;
        this.application_id = application_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
    }

    public String getMlmodel_id() {
        return mlmodel_id;
    }

    public void setMlmodel_id(String mlmodel_id) {
        this.mlmodel_id = mlmodel_id;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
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

    /**
     * Builds a readable dump of every field in declaration order, with each String wrapped in
     * single quotes; a null field prints as null inside the quotes, e.g. lang='null'.
     */
    @Override
    public String toString() {
        return "ChangeDefaultModelRqParameter{" +
                "mlmodel_id='" + mlmodel_id + '\'' +
                ", application_id='" + application_id + '\'' +
                ", app_key='" + app_key + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }
}
