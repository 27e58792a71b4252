/*
 * Groups the values sent with an upload: a language code, the storage block and box the material
 * goes to, a device identifier, its labels, its duration and a platform type. Unlike Material it
 * holds no app key, secret or material id, and it carries labels as an array rather than as a
 * single string.
 */
package com.jalvedor.app.materialtake.model.materialupload;

public class UploadModel {

    /**
     * lang : zh
     * storage_block : 素材需要上传到的OSS显示名
     * unique_id : 移动设备唯一标识符
     * label : ["海边","大海"]
     * duration : 0
     * box : 素材需要上传到的盒子名称
     * platform_type : android
     */

    String lang;
    /**
     * Like lang above, these fields have no access modifier, so code in the same package can read
     * and set them directly, bypassing the setters.
     */
    String storage_block;
    String unique_id;
    String[] label;
    int duration;
    String box;
    String platform_type;

    /**
     * Leaves the strings and the label array null and duration at 0 until they are set.
     */
    public UploadModel() {
    }

    public UploadModel(String lang, String storage_block, String unique_id, String[] label, int duration, String box, String platform_type) {
        this.lang = lang;
        this.storage_block = storage_block;
        this.unique_id = unique_id;
        this.label = label;
        this.duration = duration;
        this.box = box;
        this.platform_type = platform_type;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

    public String[] getLabel() {
        return label;
    }

    public void setLabel(String[] label) {
        this.label = label;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

}
