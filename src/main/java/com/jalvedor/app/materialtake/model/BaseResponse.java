package com.jalvedor.app.materialtake.model;

/**
 * The envelope's code and msg; subclasses add their own result.
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
