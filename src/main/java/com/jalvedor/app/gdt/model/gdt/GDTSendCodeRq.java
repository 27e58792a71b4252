package com.jalvedor.app.gdt.model.gdt;

/**
 * Request body asking for a password reset code for an account (its email).
 */
public class GDTSendCodeRq {
    private String user_name;
    private String lang;

    public GDTSendCodeRq(String user_name, String lang) {
        this.user_name = user_name;
        this.lang = lang;
    }
}
