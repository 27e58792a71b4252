/*
 * Result for one training loop: the loop number, a precision held as a double and a recall held as
 * an int.
 */
package com.jalvedor.app.gdt.model;

public class TrainResultResult {

    private int loop;
    /**
     * Double, unlike the int recall beside it, so precision can keep a fractional value such as
     * 0.5.
     */
    private double precision;
    private int recall;

    public TrainResultResult(int loop, double precision, int recall) {
        this.loop = loop;
        this.precision = precision;
        this.recall = recall;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public double getPrecision() {
        return precision;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public int getRecall() {
        return recall;
    }

    public void setRecall(int recall) {
        this.recall = recall;
    }
}
