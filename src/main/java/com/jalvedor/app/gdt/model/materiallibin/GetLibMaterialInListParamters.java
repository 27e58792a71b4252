package com.jalvedor.app.gdt.model.materiallibin;

/**
 * Request body of the materials in one library: the library, the material type and the page.
 */
public class GetLibMaterialInListParamters {
    private String lang;
    private String store_id;
    private int type;
    private int page;

    public GetLibMaterialInListParamters(String lang, String store_id, int type, int page) {
        this.lang = lang;
        this.store_id = store_id;
        this.type = type;
        this.page = page;
    }
}
