/*
 * Carries the seven values of a password login as one body object; they are set once by the
 * constructor and never read by any getter, so the class only transports them.
 */
package com.jalvedor.app.gdt.model.cms;

/**
 * Login request body.
 */
public class LoginParamters {
    private String lang;
    private String client_id;
    private String client_secret;
    private String grant_type;
    private String user_name;
    private String password;
    private String scope;

    /**
     * Arguments are stored as given with no checks, so null or empty strings pass through
     * unchanged.
     */
    public LoginParamters(String lang, String client_id, String client_secret, String grant_type, String user_name, String password, String scope) {
        this.lang = lang;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
        this.user_name = user_name;
        this.password = password;
        this.scope = scope;
    }
}
