/*
 * Mutable record of one multimedia item: an id, content, thumbnail, duration and a selection flag.
 * Every field is a boxed or reference type, so each can be null. Neither constructor sets the
 * selection flag, so it stays null until setSelect is called.
 */
package com.jalvedor.app.gdt.model;

public class AffectModel {

    private String multimedia_id;
    private String content;
    private String thumbnail;
    private Integer duration;

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Boxed Boolean, so getSelect returns null before setSelect runs, and using that result
     * directly in a condition throws NullPointerException on unboxing.
     */
    private Boolean isSelect;

    /**
     * No-arg constructor leaves every field null; the setters fill them in afterwards.
     */
    public AffectModel() {
    }

    /**
     * Sets all fields except the selection flag, which is left null.
     */
    public AffectModel(String multimedia_id, String content, String thumbnail, Integer duration) {
        this.multimedia_id = multimedia_id;
        this.content = content;
        this.thumbnail = thumbnail;
        this.duration = duration;
    }

    public void setMultimedia_id(String multimedia_id) {
        this.multimedia_id = multimedia_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getMultimedia_id() {
        return multimedia_id;
    }

    public String getContent() {
        return content;
    }

    public Integer getDuration() {
        return duration;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    @Override
    public String toString() {
        return "AffectModel{" +
                "multimedia_id='" + multimedia_id + '\'' +
                ", content='" + content + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", duration=" + duration +
                ", isSelect=" + isSelect +
                '}';
    }
}
