package com.jalvedor.app.gdt.model.loginregister;

/**
 * SMS register request body: the same fields as the SMS login.
 */
public class RegisterParamters extends LoginParamters {
    public RegisterParamters(String lang, String phone_number, String country_code, String code) {
        super(lang, phone_number, country_code, code);
    }
}
