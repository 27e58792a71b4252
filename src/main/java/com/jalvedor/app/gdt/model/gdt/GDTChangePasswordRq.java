/*
 * Carries an old password, a new one typed twice, and the client credentials as one
 * password-change body, fixed at construction.
 */
package com.jalvedor.app.gdt.model.gdt;

/**
 * Request body for changing the signed-in user's password.
 */
public class GDTChangePasswordRq {
    private String old_password;
    private String new_password;
    /**
     * Nothing here compares this with new_password; any match test has to happen outside this
     * class.
     */
    private String new_password_again;
    private String lang;
    private String client_id;
    private String client_secret;

    public GDTChangePasswordRq(String old_password, String new_password, String new_password_again, String lang, String client_id, String client_secret) {
        this.old_password = old_password;
        this.new_password = new_password;
        this.new_password_again = new_password_again;
        this.lang = lang;
        this.client_id = client_id;
        this.client_secret = client_secret;
    }
}
