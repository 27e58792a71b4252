/*
 * Models one material library as five Gson-mapped fields: a public flag, a material count, a name,
 * a store id and a type. Each field has @SerializedName, which ties it to a JSON key, and @Expose,
 * which keeps it included when Gson is built to skip fields without that annotation. The number
 * fields use Integer rather than int, so a key that is missing from the JSON leaves the field null
 * instead of 0. Instances can also be built by hand through either constructor and changed through
 * setters.
 */
package com.jalvedor.app.gdt.model.materiallib;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaterialLibObj {
    /**
     * The JSON key here matches the field name, so renaming the Java field does not change the key
     * Gson reads or writes.
     */
    @SerializedName("is_public")
    @Expose
    private Integer is_public;
    /**
     * An Integer that Gson leaves null when the key is absent, so callers that unbox it to int
     * must check for null first.
     */
    @SerializedName("material_count")
    @Expose
    private Integer material_count;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("store_id")
    @Expose
    private String store_id;
    /**
     * Boxed in the same way as is_public, so it is null when the JSON omits it, not 0.
     */
    @SerializedName("type")
    @Expose
    private Integer type;

    /**
     * Leaves all five fields null until they are set, either by the setters or by Gson filling
     * them by reflection.
     */
    public MaterialLibObj() {
        super();
    }

    /**
     * The parameter order is is_public, material_count, name, store_id, type, and the two middle
     * Strings can be swapped without a compile error.
     */
    public MaterialLibObj(Integer is_public, Integer material_count, String name, String store_id, Integer type) {
        this.is_public = is_public;
        this.material_count = material_count;
        this.name = name;
        this.store_id = store_id;
        this.type = type;
    }

    public Integer getIs_public() {
        return is_public;
    }

    public void setIs_public(Integer is_public) {
        this.is_public = is_public;
    }

    public Integer getMaterial_count() {
        return material_count;
    }

    public void setMaterial_count(Integer material_count) {
        this.material_count = material_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MaterialLibObj{" +
                "is_public=" + is_public +
                ", material_count=" + material_count +
                ", name='" + name + '\'' +
                ", store_id='" + store_id + '\'' +
                ", type=" + type +
                '}';
    }
}
