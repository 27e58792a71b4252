/*
 * Describes one material returned inside a library listing, with Gson mapping each JSON key named
 * in @SerializedName to its field. Labels arrive as a JSON array and become a String array; the
 * remaining values are strings or nullable Integers, so absent keys stay null. It is the element
 * type of the material_list held by MaterialLibListResult.
 */
package com.jalvedor.app.materialtake.model.materiallibin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * @获取素材库内素材的基本属性
 */
public class MaterialLibInObj {
    /**
     * 素材标签
     */
    @Expose
    @SerializedName("label")
    private String[] label;
    /**
     * 素材id
     */
    @Expose
    @SerializedName("material_id")
    private String material_id;
    /**
     * 素材上传日期
     */
    @Expose
    @SerializedName("created_at")
    private String created_at;
    /**
     * 是否共享
     */
    @Expose
    @SerializedName("is_public")
    private String is_public;
    /**
     * 图片缩略图链接
     */
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * 素材时长：如果是视频，
     * 其单位为s；如果是图片，
     * 其单位为ms
     */
    @Expose
    @SerializedName("duration")
    private Integer duration;
    /**
     * 视频链接
     */
    @Expose
    @SerializedName("videoUrl")
    private String videoUrl;
    /**
     * 素材当前状态：正常情况下为5，表示合规率已检测+合并分镜成功；0表示素材在等待中。
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    public MaterialLibInObj() {
    }

    /**
     * The label array comes seventh in this signature although it is the first field declared, so
     * positional calls must follow the parameter list rather than the field order.
     */
    public MaterialLibInObj(String material_id, String created_at, String is_public, String thumbnail, Integer duration, String videoUrl, String[] label, Integer status) {
        this.material_id = material_id;
        this.created_at = created_at;
        this.is_public = is_public;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.videoUrl = videoUrl;
        this.label = label;
        this.status = status;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements are seen by this
     * object too.
     */
    public String[] getLabel() {
        return label;
    }

    public void setLabel(String[] label) {
        this.label = label;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Units depend on the media kind, as the field comment says: a value of 3 means 3 s for a
     * video but 3 ms for an image, so callers must know the kind before converting.
     */
    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
