/*
 * Holds a library_id and lang, plus optional paging values (page_index, page_size) and an optional
 * key_word string. Three constructors add these in steps of two, four or five arguments.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class GDTMaterialBindStatusRq {
    private String library_id;
    private String lang;
    private int page_index;
    private int page_size;
    /**
     * Stays null unless the five-argument constructor or setKey_word sets it.
     */
    private String key_word;

    /**
     * After this form, page_index and page_size are 0 and key_word is null.
     */
    public GDTMaterialBindStatusRq(String library_id, String lang) {
        this.library_id = library_id;
        this.lang = lang;
    }

    /**
     * Leaves key_word null; the paging values are stored without range checks.
     */
    public GDTMaterialBindStatusRq(String library_id, String lang, int page_index, int page_size) {
        this.library_id = library_id;
        this.lang = lang;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    /**
     * The only form that sets key_word at construction; passing null here gives the same state as
     * the four-argument form.
     */
    public GDTMaterialBindStatusRq(String library_id, String lang, int page_index, int page_size, String key_word) {
        this.library_id = library_id;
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

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
