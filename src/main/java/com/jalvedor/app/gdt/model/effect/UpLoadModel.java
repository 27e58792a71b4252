package com.jalvedor.app.gdt.model.effect;

/**
 * Body of the old multimedia/upload call: an uploaded effect's url, type, duration and
 * thumbnails, with the app key and secret.
 */
public class UpLoadModel {
    private String url;
    private int type;
    private int duration;
    private String thumbnails;
    private String app_key;
    private String app_secret;

    public UpLoadModel(String url, int type, int duration, String thumbnails, String app_key, String app_secret) {
        this.url = url;
        this.type = type;
        this.duration = duration;
        this.thumbnails = thumbnails;
        this.app_key = app_key;
        this.app_secret = app_secret;
    }
}
