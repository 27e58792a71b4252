/*
 * Pairs a language and a library id with an int precision value. There is no no-arg constructor,
 * so all three values must be supplied when an instance is created, and each can be replaced
 * afterwards through its setter.
 */
package com.jalvedor.app.gdt.model.gdt;

public class TrainRequestModel {
    private String lang;
    private String library_id;
    /**
     * Plain int with no range check; whatever value the constructor or setter receives is stored.
     */
    private int precision;

    public TrainRequestModel(String lang, String library_id, int precision) {
        this.lang = lang;
        this.library_id = library_id;
        this.precision = precision;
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

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
