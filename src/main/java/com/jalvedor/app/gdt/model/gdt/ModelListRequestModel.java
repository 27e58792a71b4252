package com.jalvedor.app.gdt.model.gdt;

/**
 * Body of mlmodel/list as the library detail screen sends it, filtered by status.
 */
public class ModelListRequestModel {
    private String lang;
    private String library_id;
    private String status;

    public ModelListRequestModel(String lang, String library_id, String status) {
        this.lang = lang;
        this.library_id = library_id;
        this.status = status;
    }
}
