package com.jalvedor.app.gdt.model.loginregister;

/**
 * Login result: the token later sent as Authorization.
 */
public class UserResult {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
