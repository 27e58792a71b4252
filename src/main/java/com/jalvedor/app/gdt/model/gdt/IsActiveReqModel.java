package com.jalvedor.app.gdt.model.gdt;

/**
 * Request body naming the account to check for activation or to resend the activation mail to.
 */
public class IsActiveReqModel {
    private String user_name;

    public IsActiveReqModel(String user_name) {
        this.user_name = user_name;
    }
}
