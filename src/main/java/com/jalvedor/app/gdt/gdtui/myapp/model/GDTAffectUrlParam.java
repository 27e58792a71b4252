package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Body of a link effect: page title and url.
 */
public class GDTAffectUrlParam {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
