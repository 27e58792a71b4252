/*
 * Request value pairing app credentials and a language with integer precision and recall settings.
 * All five values come in through the one constructor and can be changed later through the
 * setters.
 */
package com.jalvedor.app.gdt.model;

public class TrainModel {

    private String app_key;
    private String app_secret;
    /**
     * Unlike TrainResultResult, which keeps precision as a double, precision here is an int. A
     * fraction such as 0.85 must be converted by the caller before it can be stored, and a plain
     * cast would turn it into 0.
     */
    private int precision;
    private int recall;
    private String lang;

    public TrainModel(String app_key, String app_secret, int precision, int recall, String lang) {
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.precision = precision;
        this.recall = recall;
        this.lang = lang;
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

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getRecall() {
        return recall;
    }

    public void setRecall(int recall) {
        this.recall = recall;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
