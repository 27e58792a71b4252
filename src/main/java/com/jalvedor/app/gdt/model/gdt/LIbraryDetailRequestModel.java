/*
 * Pairs a language with a library id. The object can be created empty and filled through setters,
 * or built with both values at once.
 */
package com.jalvedor.app.gdt.model.gdt;

public class LIbraryDetailRequestModel {

    private String lang;
    private String library_id;

    /**
     * Leaves both lang and library_id null until the setters are called.
     */
    public LIbraryDetailRequestModel() {
    }

    public LIbraryDetailRequestModel(String lang, String library_id) {
        this.lang = lang;
        this.library_id = library_id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }
}
