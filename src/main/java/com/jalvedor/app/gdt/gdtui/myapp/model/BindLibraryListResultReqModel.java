/*
 * Carries a page of BindLibraryItem entries together with a total and a page count. The class
 * declares no constructor, so every value is filled through setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

public class BindLibraryListResultReqModel {
    /**
     * Reads 0 and the list reads null until the setters run.
     */
    private int total;
    private ArrayList<BindLibraryItem> libraryList;

    private int page_count;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<BindLibraryItem> getLibraryList() {
        return libraryList;
    }

    public void setLibraryList(ArrayList<BindLibraryItem> libraryList) {
        this.libraryList = libraryList;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
