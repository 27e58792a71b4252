/*
 * Response result holding a recall value, a loop number and a list of ChartMaterialInfo entries.
 * The list is stored and returned as the same reference.
 */
package com.jalvedor.app.gdt.model.chart;

import java.util.ArrayList;

public class ChartCurrentPreciousResponseResultModel {

    /**
     * Stored as a float while the constructor takes an int, so a constructed value is always
     * whole, for example 7 becomes 7.0. setRecall can store fractions.
     */
    private float recall;
    private int loop;
    private ArrayList<ChartMaterialInfo> list;

    public ChartCurrentPreciousResponseResultModel(int recall, int loop, ArrayList<ChartMaterialInfo> list) {
        this.recall = recall;
        this.loop = loop;
        this.list = list;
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

    public ArrayList<ChartMaterialInfo> getList() {
        return list;
    }

    public void setList(ArrayList<ChartMaterialInfo> list) {
        this.list = list;
    }

}
