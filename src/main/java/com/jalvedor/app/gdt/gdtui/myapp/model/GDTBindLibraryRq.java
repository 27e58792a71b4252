/*
 * Pairs an application_id with a library_id and a lang value in one object, filled by the
 * constructor and editable through setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class GDTBindLibraryRq {
    private String application_id;
    private String library_id;
    private String lang;

    /**
     * All three parameters are Strings, so the compiler does not check their order
     * (application_id, library_id, lang).
     */
    public GDTBindLibraryRq(String application_id, String library_id, String lang) {
        this.application_id = application_id;
        this.library_id = library_id;
        this.lang = lang;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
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
