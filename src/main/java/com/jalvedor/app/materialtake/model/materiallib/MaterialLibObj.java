/*
 * Gson maps one material-library entry onto this class. Each field carries @Expose and
 * @SerializedName with its own JSON key, so it is read and written both by a plain Gson and by one
 * set to honour only exposed fields. Integer wrappers are used rather than int, so a key missing
 * from the JSON leaves the field null instead of 0.
 */
package com.jalvedor.app.materialtake.model.materiallib;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * @素材库标签POJO类
 */
public class MaterialLibObj {
    /**
     * 是否共享
     */
    @Expose
    @SerializedName("is_public")
    private Integer is_public;
    /**
     * 素材数量
     */
    @Expose
    @SerializedName("material_count")
    private Integer material_count;
    /**
     * 标签名
     */
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * 素材库id
     */
    @Expose
    @SerializedName("store_id")
    private String store_id;
    /**
     * 1:素材库
     * 2:识别库
     */
    @Expose
    @SerializedName("type")
    private Integer type;

    /**
     * Gives Gson a no-argument constructor to create the instance before it fills the fields from
     * JSON.
     */
    public MaterialLibObj() {
    }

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

    /**
     * Quotes the two string fields and prints null for any number that was absent from the parsed
     * JSON.
     */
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
