/*
 * Carries the values an upload call needs for one material: where it is stored, how it is
 * identified and labelled, the app key and secret sent with it, and its grouping, language and
 * media type. A caller fills it either all at once through the thirteen-argument constructor or
 * step by step through the empty constructor and the setters. Nothing is validated, and toString
 * renders every field as text.
 */
package com.jalvedor.app.materialtake.model.localmaterial;

/**
 * @上传接口所需的数据类
 */
public class Material {

    /**
     * 素材路径
     */
    private String path;
    /**
     * 素材标志
     */
    private String storage_block;
    /**
     * 素材唯一标识
     */
    private String unique_id;
    /**
     * 素材来源
     */
    private String box;
    /**
     * 素材时长
     */
    private int duration;
    /**
     * 标签名
     */
    private String label;
    /**
     * app_key
     */
    private String app_key;
    /**
     * app_secret
     */
    private String app_secret;
    /**
     * 分组
     */
    private String platform_type;
    /**
     * 是否空镜
     */
    private int is_rotation;
    /**
     * 地区
     */
    private String lang;
    /**
     * 素材文件的类型（image/video）
     */
    private int type;

    /**
     * 素材id
     */
    private String material_id;

    /**
     * Leaves every String field null and the three int fields (duration, is_rotation, type) at 0,
     * so a setter must be called for each value the caller needs.
     */
    public Material() {
    }

    /**
     * The parameter order differs from the field declaration order: material_id comes fourth,
     * right after unique_id, so positional arguments must follow this signature and not the field
     * list.
     */
    public Material(String path, String storage_block,
                    String unique_id, String material_id,
                    String box, int duration,
                    String label, String app_key,
                    String app_secret, String platform_type,
                    int is_rotation, String lang,
                    int type) {
        this.path = path;
        this.storage_block = storage_block;
        this.unique_id = unique_id;
        this.material_id = material_id;
        this.box = box;
        this.duration = duration;
        this.label = label;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.platform_type = platform_type;
        this.is_rotation = is_rotation;
        this.lang = lang;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStorage_block() {
        return storage_block;
    }

    public void setStorage_block(String storage_block) {
        this.storage_block = storage_block;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

    public int getIs_rotation() {
        return is_rotation;
    }

    public void setIs_rotation(int is_rotation) {
        this.is_rotation = is_rotation;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Label is written without quotes while most other string fields are quoted, and type, an int,
     * is wrapped in quotes; for example a type of 1 appears as type='1'.
     */
    @Override
    public String toString() {
        return "Material{" + "path='" + path + '\'' + ", storage_block='" + storage_block + '\''
                + ", unique_id='" + unique_id + '\'' + ", box='" + box
                + '\'' + ", duration=" + duration + ", label=" + label + ", app_key='" + app_key + '\''
                + ", app_secret='" + app_secret + '\'' + ", platform_type='" + platform_type + '\'' + ", " +
                "is_rotation=" + is_rotation + ", lang='" + lang + '\'' + ", type='" + type + '\'' + '}';
    }
}
