package com.jalvedor.app.gdt.model;

/**
 * Status part of the older API's answers, read raw ({"code":200,"msg":...}). Subclasses add
 * their own result.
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
