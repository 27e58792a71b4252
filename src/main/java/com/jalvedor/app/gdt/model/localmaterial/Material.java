/*
 * Describes one material entry: its path and storage block, its ids, a box, a duration, a label,
 * app credentials, a platform type, a rotation flag, a language and a type. It can be created
 * empty and filled through setters, or built in one call with all thirteen values. Every value is
 * stored exactly as given, with no checks or conversions, and each field has its own getter and
 * setter. toString prints the fields on one line.
 */
package com.jalvedor.app.gdt.model.localmaterial;

public class Material {
    private String path;
    private String storage_block;
    private String unique_id;
    private String material_id;
    /**
     * Both ids are plain Strings, so nothing checks that they differ, follow any format or refer
     * to a real entry.
     */
    private String box;
    /**
     * Plain int; it stays 0 when the no-arg constructor is used and is never checked for negative
     * values.
     */
    private int duration;
    private String label;
    private String app_key;
    private String app_secret;
    private String platform_type;
    /**
     * Held as an int rather than a boolean, so any int value is accepted, not just 0 or 1; it
     * stays 0 when the no-arg constructor is used.
     */
    private int is_rotation;
    private String lang;
    private String type;

    /**
     * Leaves every String field null and both int fields at 0 until the setters are called.
     */
    public Material() {
        super();
    }

    /**
     * The thirteen parameters follow the field order, and most are adjacent Strings, so a
     * misplaced argument compiles without error and is stored in the wrong field.
     */
    public Material(String path, String storage_block, String unique_id, String material_id, String box, int duration, String label, String app_key, String app_secret, String platform_type, int is_rotation, String lang, String type) {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Material{" +
                "path='" + path + '\'' +
                ", storage_block='" + storage_block + '\'' +
                ", unique_id='" + unique_id + '\'' +
                ", box='" + box + '\'' +
                ", duration=" + duration +
                ", label=" + label +
                ", app_key='" + app_key + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", platform_type='" + platform_type + '\'' +
                ", is_rotation=" + is_rotation +
                ", lang='" + lang + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
