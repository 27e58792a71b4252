package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * An effect of an application. type: "1" video, "2" image, "3" text, "4" url. content is the
 * server's body (JSON for video and url effects); EffectJsonUtil moves the parsed url, title,
 * thumbnail and duration into the fields the adapters read.
 */
public class GDTAffectModel {
    private String id;
    private String type;
    private String content;
    private String title;
    private String thumbnail;
    private Integer duration;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
