/*
 * Holds one store id together with an array of material ids. The constructor and the setter both
 * store the caller's array reference as it is, so later changes the caller makes to that array
 * show through getMaterial_id_list.
 */
package com.jalvedor.app.gdt.model;

import java.util.Arrays;

public class AddMaterialModel {

    private String store_id;
    private String[] material_id_list;

    public AddMaterialModel(String store_id, String[] material_id_list) {
        this.store_id = store_id;
        this.material_id_list = material_id_list;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String[] getMaterial_id_list() {
        return material_id_list;
    }

    public void setMaterial_id_list(String[] material_id_list) {
        this.material_id_list = material_id_list;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array's contents, for example [m1, m2] rather than an
        // identity hash, and a null list prints as null.
        return "{" +
                "store_id='" + store_id + '\'' +
                ", material_id_list=" + Arrays.toString(material_id_list) +
                '}';
    }
}
