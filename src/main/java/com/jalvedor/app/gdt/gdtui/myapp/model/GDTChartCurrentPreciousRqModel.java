/*
 * Groups application_id, mlmodel_id, app_key, app_secret, lang and a loop number, plus the
 * optional paging values page_index and page_size. Two constructors cover the unpaged and paged
 * forms, and setters allow later edits to any field.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class GDTChartCurrentPreciousRqModel {
    private String application_id;
    private String mlmodel_id;
    private String app_key;
    private String app_secret;
    private String lang;
    /**
     * A plain int with no range check; any value the caller passes is stored as is.
     */
    private int loop;
    private int page_index;
    private int page_size;

    /**
     * Leaves page_index and page_size at Java's default 0, so a reader gets 0 rather than a
     * missing value and cannot tell this form apart from page 0 with size 0.
     */
    public GDTChartCurrentPreciousRqModel(String application_id, String mlmodel_id, String app_key, String app_secret,
                                          String lang, int loop) {
        this.application_id = application_id;
        this.mlmodel_id = mlmodel_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.loop = loop;
    }

    /**
     * Works like the six-argument form but also stores page_index and page_size as given, e.g. (…,
     * 3, 1, 20) yields loop 3, page_index 1, page_size 20.
     */
    public GDTChartCurrentPreciousRqModel(String application_id, String mlmodel_id, String app_key, String app_secret,
                                          String lang, int loop, int page_index, int page_size) {
        this.application_id = application_id;
        this.mlmodel_id = mlmodel_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.loop = loop;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getMlmodel_id() {
        return mlmodel_id;
    }

    public void setMlmodel_id(String mlmodel_id) {
        this.mlmodel_id = mlmodel_id;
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
