/*
 * Wraps a list of String entries (content_list) together with a lang value.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

public class GDTEffectDeleteRq {
    private ArrayList<String> content_list;
    private String lang;

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here too; a
     * null list is stored as null.
     */
    public GDTEffectDeleteRq(ArrayList<String> content_list, String lang) {
        this.content_list = content_list;
        this.lang = lang;
    }

    public ArrayList<String> getContent_list() {
        return content_list;
    }

    public void setContent_list(ArrayList<String> content_list) {
        this.content_list = content_list;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
