/*
 * Pairs a destination store id with the array of AddMaterialModel entries to add to it, forming
 * one addMaterial request body.
 */
package com.jalvedor.app.materialtake.model.recognizelib;

import com.jalvedor.app.materialtake.model.AddMaterialModel;

/**
 * @addMaterial请求类
 */

public class AddMaterialRequest {
    private String dest_store_id;
    private AddMaterialModel[] materials;

    public AddMaterialRequest() {
    }

    /**
     * Keeps the given array reference without copying, so later changes to its elements show up in
     * the request.
     */
    public AddMaterialRequest(String dest_store_id, AddMaterialModel[] materials) {
        this.dest_store_id = dest_store_id;
        this.materials = materials;
    }

    public String getDest_store_id() {
        return dest_store_id;
    }

    public void setDest_store_id(String dest_store_id) {
        this.dest_store_id = dest_store_id;
    }

    public AddMaterialModel[] getMaterials() {
        return materials;
    }

    public void setMaterials(AddMaterialModel[] materials) {
        this.materials = materials;
    }
}
