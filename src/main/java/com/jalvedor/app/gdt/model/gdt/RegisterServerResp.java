/*
 * Carries one string result code, which is read and written through plain accessors.
 */
package com.jalvedor.app.gdt.model.gdt;

public class RegisterServerResp {
    private String rltCode; //注册结果

    public String getRltCode() {
        return rltCode;
    }

    public void setRltCode(String rltCode) {
        this.rltCode = rltCode;
    }
}
