/*
 * Chart request built from a model id, a last_time integer and a language.
 */
package com.jalvedor.app.gdt.model.chart;

public class ChartRequestModel {

    private String mlmodel_id;
    private int last_time;
    private String lang;

    /**
     * Leaves mlmodel_id and lang null and last_time at 0 until the setters fill them in.
     */
    public ChartRequestModel() {
    }

    public ChartRequestModel(String mlmodel_id, int last_time, String lang) {
        this.mlmodel_id = mlmodel_id;
        this.last_time = last_time;
        this.lang = lang;
    }

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMlmodel_id() {
        return mlmodel_id;
    }

    public void setMlmodel_id(String mlmodel_id) {
        this.mlmodel_id = mlmodel_id;
    }
}
