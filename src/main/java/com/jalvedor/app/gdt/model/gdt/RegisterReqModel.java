/*
 * Carries a new account's name, password typed twice, source and client credentials as one
 * registration body, fixed at construction.
 */
package com.jalvedor.app.gdt.model.gdt;

/**
 * Registration request body.
 */
public class RegisterReqModel {
    private String lang;
    private String client_id;
    private String client_secret;
    private String user_name;
    private String password;
    /**
     * No comparison with password is made here; both values are sent as given.
     */
    private String password_again;
    private String source;

    public RegisterReqModel(String lang, String client_id, String client_secret, String user_name, String password, String password_again, String source) {
        this.lang = lang;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.user_name = user_name;
        this.password = password;
        this.password_again = password_again;
        this.source = source;
    }
}
