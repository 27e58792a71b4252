/*
 * Holds the body of a video effect and can be changed through its setters. It is filled in with
 * setters and then placed inside a GDTVideoUploadModel.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of a video effect: file url, duration and thumbnail url.
 */
public class GDTAffectVideoParam {
    private String url;
    /**
     * This is a primitive int, so a duration that was never set reads as 0, not null.
     */
    private int duration;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
