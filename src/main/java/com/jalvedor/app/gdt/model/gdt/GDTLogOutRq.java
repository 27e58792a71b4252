package com.jalvedor.app.gdt.model.gdt;

/**
 * Request body carrying only the language (logout, user info).
 */
public class GDTLogOutRq {
    private String lang;

    public GDTLogOutRq(String lang) {
        this.lang = lang;
    }
}
