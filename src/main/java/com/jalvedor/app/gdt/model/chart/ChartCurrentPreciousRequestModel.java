/*
 * Request value that asks for chart data on one loop, identified by an app key, an app secret, a
 * language and the loop number.
 */
package com.jalvedor.app.gdt.model.chart;

public class ChartCurrentPreciousRequestModel {

    private String app_key;
    private String app_secret;
    private String lang;
    /**
     * The only constructor requires this value, so every instance carries an explicit loop number.
     */
    private int loop;

    public ChartCurrentPreciousRequestModel(String app_key, String app_secret, String lang, int loop) {
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.loop = loop;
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

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

}
