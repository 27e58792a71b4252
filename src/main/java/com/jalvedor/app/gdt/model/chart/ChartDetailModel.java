/*
 * Three int arrays describing a chart: times, precision and recall. The arrays are stored and
 * returned by reference, so later changes the caller makes to them show through the getters.
 */
package com.jalvedor.app.gdt.model.chart;

import java.util.Arrays;

public class ChartDetailModel {

    private int[] times;
    private int[] precision;
    private int[] recall;

    public ChartDetailModel(int[] times, int[] precision, int[] recall) {
        this.times = times;
        this.precision = precision;
        this.recall = recall;
    }

    public int[] getTimes() {
        return times;
    }

    public void setTimes(int[] times) {
        this.times = times;
    }

    public int[] getPrecision() {
        return precision;
    }

    public void setPrecision(int[] precision) {
        this.precision = precision;
    }

    public int[] getRecall() {
        return recall;
    }

    public void setRecall(int[] recall) {
        this.recall = recall;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each array's contents, for example [1, 2, 3], and null for an
        // array that was never set.
        return "ChartDetailModel{" +
                "times=" + Arrays.toString(times) +
                ", precision=" + Arrays.toString(precision) +
                ", recall=" + Arrays.toString(recall) +
                '}';
    }
}
