/*
 * Adds a video effect, with content holding the nested video body.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for adding a video effect.
 */
public class GDTVideoUploadModel {
    private String application_id;
    private String title;
    private GDTAffectVideoParam content;
    private int type;
    /**
     * Duration and thumbnail appear both here and inside content. Nothing here keeps the two
     * copies the same, so each has to be passed on its own.
     */
    private int duration;
    private String thumbnail;
    private String app_key;
    private String app_secret;

    public GDTVideoUploadModel(String application_id, String title, GDTAffectVideoParam content, int type, int duration, String thumbnail, String app_key, String app_secret) {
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
