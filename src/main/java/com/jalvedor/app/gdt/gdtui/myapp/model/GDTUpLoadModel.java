/*
 * Body for adding an effect whose content is a plain string. There are two ways to build it: the
 * short constructor fills in default media fields, and the long one takes them explicitly.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for adding an image or text effect: content is the file url or the text.
 */
public class GDTUpLoadModel {
    private String application_id;
    private String title;
    private String content;
    private int type;
    /**
     * Only the long constructor sets this to something other than 0.
     */
    private int duration;
    private String thumbnail;
    private String app_key;
    private String app_secret;

    public GDTUpLoadModel(String application_id, String title, String content, int type, String app_key, String app_secret) {
        // The short form sets duration to 0 and thumbnail to an empty string, so neither of them
        // is ever null when this form is used.
        this(application_id, title, content, type, 0, "", app_key, app_secret);
    }

    public GDTUpLoadModel(String application_id, String title, String content, int type, int duration, String thumbnail, String app_key, String app_secret) {
        this.application_id = application_id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.app_key = app_key;
        this.app_secret = app_secret;
    }
}
