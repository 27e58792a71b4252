/*
 * Pairs one item_id with one material_id, both Strings set by the constructor and changeable by
 * setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class ItemBindMaterialReqModel
{
    private String item_id;
    private String material_id;

    /**
     * Both arguments are Strings, so swapping item_id and material_id at a call site still
     * compiles.
     */
    public ItemBindMaterialReqModel(String item_id, String material_id)
    {
        this.item_id = item_id;
        this.material_id = material_id;
    }

    public String getItem_id()
    {
        return item_id;
    }

    public void setItem_id(String item_id)
    {
        this.item_id = item_id;
    }

    public String getMaterial_id()
    {
        return material_id;
    }

    public void setMaterial_id(String material_id)
    {
        this.material_id = material_id;
    }
}
