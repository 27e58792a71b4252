/*
 * Holds a page of LibraryModelItem entries with a total and page_count. No constructor is
 * declared, so values arrive only through setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

public class ModelListResultRepModel {
    private int total;
    /**
     * Null until setMlModelList is called; the getter hands back the stored list itself.
     */
    private ArrayList<LibraryModelItem> mlModelList;

    private int page_count;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<LibraryModelItem> getMlModelList() {
        return mlModelList;
    }

    public void setMlModelList(ArrayList<LibraryModelItem> mlModelList) {
        this.mlModelList = mlModelList;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
