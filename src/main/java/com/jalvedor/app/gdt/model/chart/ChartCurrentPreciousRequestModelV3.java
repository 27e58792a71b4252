/*
 * Chart request keyed by a model id instead of app credentials, with a language, a loop number and
 * optional paging. The three-argument constructor leaves page_index and page_size at the int
 * default of 0; the five-argument constructor sets both.
 */
package com.jalvedor.app.gdt.model.chart;

public class ChartCurrentPreciousRequestModelV3 {

    private String mlmodel_id;
    private String lang;
    private int loop;
    private int page_index;
    private int page_size;

    /**
     * The paging fields stay 0 here; setPage_index and setPage_size can set them afterwards.
     */
    public ChartCurrentPreciousRequestModelV3(String mlmodel_id, String lang, int loop) {
        this.mlmodel_id = mlmodel_id;
        this.lang = lang;
        this.loop = loop;
    }
    /**
     * Fills the same three values as the shorter constructor, then also sets the page index and
     * the page size.
     */
    public ChartCurrentPreciousRequestModelV3(String mlmodel_id, String lang, int loop,int page_index,int page_size) {
        this.mlmodel_id = mlmodel_id;
        this.lang = lang;
        this.loop = loop;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getMlmodel_id() {
        return mlmodel_id;
    }

    public void setMlmodel_id(String mlmodel_id) {
        this.mlmodel_id = mlmodel_id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }


}
