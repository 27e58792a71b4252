/*
 * Holds a recall figure, a loop number, a total kept as a String, and a list of
 * ModelDetailListItem entries; the constructor sets every field except total.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

public class ModelDetailListResult
{
    private float recall;
    private int loop;
    /**
     * Null until setTotal runs, because the constructor does not take it.
     */
    private String total;

    /**
     * Takes recall as an int and widens it to float, so only whole values can be set here, e.g. 85
     * becomes 85.0f; setRecall accepts fractions.
     */
    public ModelDetailListResult(int recall, int loop, ArrayList<ModelDetailListItem> list) {
        this.recall = recall;
        this.loop = loop;
        this.list = list;
    }

    public String getTotal()
    {
        return total;
    }

    public void setTotal(String total)
    {
        this.total = total;
    }

    public float getRecall() {
        return recall;
    }

    public void setRecall(float recall) {
        this.recall = recall;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public ArrayList<ModelDetailListItem> getList() {
        return list;
    }

    public void setList(ArrayList<ModelDetailListItem> list) {
        this.list = list;
    }

    private ArrayList<ModelDetailListItem> list;

    @Override
    public String toString() {
        return "ModelDetailListResult{" +
                "recall=" + recall +
                ", loop=" + loop +
                ", total='" + total + '\'' +
                ", list=" + list +
                '}';
    }
}
