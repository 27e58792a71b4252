/*
 * Gson fills this page of a library's material listing from JSON: the page number, the page size,
 * the materials on that page as MaterialLibInObj entries, and the overall total. All numbers are
 * Integer wrappers, so any missing key leaves null, and an absent material_list key leaves the
 * list null rather than empty, so callers should check before iterating.
 */
package com.jalvedor.app.materialtake.model.materiallibin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 *
 * @获取素材库内素材的列表数据类
 */
public class MaterialLibListResult {
    /**
     * 当前页数
     */
    @Expose
    @SerializedName("current_page")
    private Integer current_page;
    /**
     * 每页返回的素材数量
     */
    @Expose
    @SerializedName("per_page")
    private Integer per_page;
    /**
     * 素材列表
     */
    @Expose
    @SerializedName("material_list")
    private ArrayList<MaterialLibInObj> material_list;
    /**
     * 素材总数
     */
    @Expose
    @SerializedName("total")
    private Integer total;

    public MaterialLibListResult() {
    }

    public MaterialLibListResult(Integer current_page, Integer per_page, ArrayList<MaterialLibInObj> material_list, Integer total) {
        this.current_page = current_page;
        this.per_page = per_page;
        this.material_list = material_list;
        this.total = total;
    }

    public Integer getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public Integer getPer_page() {
        return per_page;
    }

    public void setPer_page(Integer per_page) {
        this.per_page = per_page;
    }

    /**
     * Returns the list held by this object, not a copy, so adding or removing entries changes this
     * result.
     */
    public ArrayList<MaterialLibInObj> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(ArrayList<MaterialLibInObj> material_list) {
        this.material_list = material_list;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
