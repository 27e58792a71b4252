/*
 * Pairs an mlmodel_id with a lang value, both set in the constructor and editable through setters;
 * neither is checked for null.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class ModelInfoReqModel {
    private String mlmodel_id;
    private String lang;

    /**
     * Takes mlmodel_id first, then lang.
     */
    public ModelInfoReqModel(String mlmodel_id, String lang) {
        this.mlmodel_id = mlmodel_id;
        this.lang = lang;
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
}
