package com.jalvedor.app.gdt.model.materiallib;

/**
 * Request body of the material library list: one page.
 */
public class GetListParamters {
    private String lang;
    private int page;

    public GetListParamters(String lang, int page) {
        this.lang = lang;
        this.page = page;
    }
}
