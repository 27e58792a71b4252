/*
 * Holds the four string values of a password reset: a verification code, a user name, a new
 * password and a language. They are set together by the constructor and read or replaced one at a
 * time through plain accessors. Nothing is checked or transformed.
 */
package com.jalvedor.app.gdt.model.gdt;

public class GDTForgotResetPasswordRq {


    private String verification_code;
    private String user_name;
    /**
     * Stored as plain text, exactly as passed in.
     */
    private String new_password;
    private String lang;

    /**
     * All four parameters are Strings, in the order verification_code, user_name, new_password,
     * lang, so swapping user_name and new_password still compiles and silently stores each value
     * in the wrong field.
     */
    public GDTForgotResetPasswordRq(String verification_code, String user_name, String new_password, String lang) {
        this.verification_code = verification_code;
        this.user_name = user_name;
        this.new_password = new_password;
        this.lang = lang;
    }

    public String getVerification_code() {
        return verification_code;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
