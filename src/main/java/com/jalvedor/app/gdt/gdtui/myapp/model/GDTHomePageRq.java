package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for the home page counters.
 */
public class GDTHomePageRq {
    private String lang;

    public GDTHomePageRq(String lang) {
        this.lang = lang;
    }
}
