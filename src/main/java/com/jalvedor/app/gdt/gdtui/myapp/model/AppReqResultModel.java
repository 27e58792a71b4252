/*
 * Holds one page of application list results: a list of MyApplicationListItem entries, a page
 * count and a total. The constructor takes the list and page count, while total is set only
 * through setTotal.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

public class AppReqResultModel {
    /**
     * Stays 0 after construction until setTotal is called, because the constructor does not take
     * it.
     */
    private int total;
    private ArrayList<MyApplicationListItem> applicationList;
    private int page_count;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public AppReqResultModel(ArrayList<MyApplicationListItem> applicationList , int page_count) {
        this.applicationList = applicationList;
        this.page_count = page_count;
    }

    public ArrayList<MyApplicationListItem> getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(ArrayList<MyApplicationListItem> applicationList) {
        this.applicationList = applicationList;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
