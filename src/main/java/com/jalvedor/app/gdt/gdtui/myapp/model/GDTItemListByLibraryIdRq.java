/*
 * Holds a library_id and lang, with optional page_index and page_size for paged requests. Two
 * constructors give an unpaged or a paged form, and setters change any field later.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class GDTItemListByLibraryIdRq {
    private String library_id;
    private String lang;

    private int page_index;
    private int page_size;

    /**
     * With this constructor, page_index and page_size stay at 0.
     */
    public GDTItemListByLibraryIdRq(String library_id, String lang) {
        this.library_id = library_id;
        this.lang = lang;
    }

    /**
     * Sets all four fields, e.g. (id, lang, 2, 50) stores page_index 2 and page_size 50; nothing
     * checks that either value is non-negative.
     */
    public GDTItemListByLibraryIdRq(String library_id, String lang, int page_index, int page_size) {
        this.library_id = library_id;
        this.lang = lang;
        this.page_index = page_index;
        this.page_size = page_size;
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
