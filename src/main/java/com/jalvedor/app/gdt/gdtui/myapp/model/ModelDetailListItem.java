/*
 * Describes one entry with an id, name, thumbnail, a float precision, a material_num count, an
 * effect map, a material string, two boolean flags and an effectType. No constructor is declared,
 * so fields start at Java defaults (null, 0, 0.0f, false), and toString prints every field.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import android.util.ArrayMap;

public class ModelDetailListItem
{
    private String id;
    private String name;
    private String thumbnail;
    private float precision;
    private int material_num;
    /**
     * An android.util.ArrayMap from String to String, returned by reference from getEffect, so
     * changes made by a caller affect this object.
     */
    private ArrayMap<String,String> effect;
    private String material;
    /**
     * Both flags start false; isCanPreview and isNeedBind return them as stored, and the code does
     * not link one to the other.
     */
    private boolean canPreview;
    private boolean needBind;
    private String effectType;

    public ArrayMap<String, String> getEffect() {
        return effect;
    }

    public void setEffect(ArrayMap<String, String> effect) {
        this.effect = effect;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public float getPrecision()
    {
        return precision;
    }

    public void setPrecision(float precision)
    {
        this.precision = precision;
    }

    public int getMaterial_num()
    {
        return material_num;
    }

    public void setMaterial_num(int material_num)
    {
        this.material_num = material_num;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    /**
     * Lists fields in declaration order, with Strings in single quotes and the float, int,
     * booleans and map unquoted, e.g. precision=0.5, material_num=3, effect={...}. The map prints
     * through ArrayMap's own toString.
     */
    @Override
    public String toString() {
        return "ModelDetailListItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", precision=" + precision +
                ", material_num=" + material_num +
                ", effect=" + effect +
                ", material='" + material + '\'' +
                ", canPreview=" + canPreview +
                ", needBind=" + needBind +
                ", effectType='" + effectType + '\'' +
                '}';
    }
}
