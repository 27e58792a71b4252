/*
 * Carries the user's two names and the language as one update body, set once by the constructor
 * and not readable through getters.
 */
package com.jalvedor.app.gdt.model.gdt;

/**
 * Request body for updating the user's names.
 */
public class GDTUpdateUserInfoRq {
    private String first_name;
    private String second_name;
    private String lang;

    public GDTUpdateUserInfoRq(String first_name, String second_name, String lang) {
        this.first_name = first_name;
        this.second_name = second_name;
        this.lang = lang;
    }
}
