/*
 * Holds an item_id and lang with optional paging values and an optional key_word string. Three
 * constructors grow from two to four to five arguments, and setters change any field afterward.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class GDTMaterialListRq {
    private String item_id;
    private String lang;
    private int page_index;
    private int page_size;
    private String key_word;

    /**
     * Leaves page_index and page_size at 0 and key_word null.
     */
    public GDTMaterialListRq(String item_id, String lang) {
        this.item_id = item_id;
        this.lang = lang;
    }

    /**
     * Leaves key_word null, e.g. (id, lang, 1, 10) gives page_index 1, page_size 10 and key_word
     * null.
     */
    public GDTMaterialListRq(String item_id, String lang, int page_index, int page_size) {
        this.item_id = item_id;
        this.lang = lang;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    /**
     * Passing null for key_word gives the same state as the four-argument form.
     */
    public GDTMaterialListRq(String item_id, String lang, int page_index, int page_size, String key_word) {
        this.item_id = item_id;
        this.lang = lang;
        this.page_index = page_index;
        this.page_size = page_size;
        this.key_word = key_word;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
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

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
