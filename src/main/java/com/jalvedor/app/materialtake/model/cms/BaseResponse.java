package com.jalvedor.app.materialtake.model.cms;

/**
 * The platform's answer envelope (code, msg, result).
 */
public class BaseResponse<T> extends com.jalvedor.app.gdt.model.cms.BaseResponse<T> {
}
