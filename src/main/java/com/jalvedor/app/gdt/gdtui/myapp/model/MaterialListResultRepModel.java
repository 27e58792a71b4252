/*
 * Holds a total, a list of GDTMaterialItem entries and a pageCount, each set through setters; the
 * fields are declared below the accessors that use them.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;

import java.util.ArrayList;

public class MaterialListResultRepModel
{
    private int total;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public ArrayList<GDTMaterialItem> getMaterialsList()
    {
        return materialsList;
    }

    public void setMaterialsList(ArrayList<GDTMaterialItem> materialsList)
    {
        this.materialsList = materialsList;
    }

    private ArrayList<GDTMaterialItem> materialsList;

    public int getPageCount()
    {
        return pageCount;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    /**
     * Named in camelCase, unlike page_count in the other result models, so reflection sees a
     * different field name here.
     */
    private int pageCount;
}
