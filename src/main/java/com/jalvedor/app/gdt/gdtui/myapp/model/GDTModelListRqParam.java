/*
 * Asks for one page of a library's models, with the key and secret sent alongside.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Request body for one page of a library's models.
 */
public class GDTModelListRqParam {
    private String library_id;
    private String app_key;
    private String app_secret;
    private String lang;
    /**
     * The page index and page size are passed on without any check, so zero or negative values are
     * sent as they are.
     */
    private int page_index;
    private int page_size;

    public GDTModelListRqParam(String library_id, String app_key, String app_secret, String lang, int page_index, int page_size) {
        this.library_id = library_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.lang = lang;
        this.page_index = page_index;
        this.page_size = page_size;
    }
}
