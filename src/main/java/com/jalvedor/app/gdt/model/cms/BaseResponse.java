package com.jalvedor.app.gdt.model.cms;

/**
 * The envelope of every answer of the platform: a code (200 success, 403 bad token), a message
 * and the result.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', result=" + result + '}';
    }
}
