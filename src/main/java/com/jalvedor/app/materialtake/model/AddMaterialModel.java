package com.jalvedor.app.materialtake.model;

/**
 * A store id with the ids of the materials to add to it.
 */
public class AddMaterialModel extends com.jalvedor.app.gdt.model.AddMaterialModel {
    public AddMaterialModel(String store_id, String[] material_id_list) {
        super(store_id, material_id_list);
    }
}
