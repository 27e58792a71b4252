/*
 * Holds one list of ResultItemListModel entries, which is passed in through the constructor or the
 * setter and handed back by the getter without any copying or checks.
 */
package com.jalvedor.app.gdt.model.createmodel;

import java.util.ArrayList;

public class Result {
    private ArrayList<ResultItemListModel> item_list;

    public Result(ArrayList<ResultItemListModel> item_list) {
        this.item_list = item_list;
    }

    public ArrayList<ResultItemListModel> getItem_list() {
        return item_list;
    }

    public void setItem_list(ArrayList<ResultItemListModel> item_list) {
        this.item_list = item_list;
    }
}
