package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Paging request body: page number (from 1) and page size.
 */
public class PageInfo {
    private int page_index;
    private int page_size;

    public PageInfo(int page_index, int page_size) {
        this.page_index = page_index;
        this.page_size = page_size;
    }
}
