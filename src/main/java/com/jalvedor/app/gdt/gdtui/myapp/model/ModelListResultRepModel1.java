/*
 * Has the same shape as ModelListResultRepModel, but the list holds ModelBean entries from the
 * com.jalvedor.app.gdt.model.gdt package instead of LibraryModelItem.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import com.jalvedor.app.gdt.model.gdt.ModelBean;

import java.util.ArrayList;

public class ModelListResultRepModel1 {
    /**
     * total and page_count read 0, and mlModelList reads null, until their setters run.
     */
    private int total;
    private ArrayList<ModelBean> mlModelList;

    private int page_count;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ModelBean> getMlModelList() {
        return mlModelList;
    }

    public void setMlModelList(ArrayList<ModelBean> mlModelList) {
        this.mlModelList = mlModelList;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
