package com.jalvedor.app.gdt.model.loginregister;

/**
 * SMS login request body: the phone number and the code sent to it.
 */
public class LoginParamters {
    private String lang;
    private String phone_number;
    private String country_code;
    private String code;

    public LoginParamters(String lang, String phone_number, String country_code, String code) {
        this.lang = lang;
        this.phone_number = phone_number;
        this.country_code = country_code;
        this.code = code;
    }
}
