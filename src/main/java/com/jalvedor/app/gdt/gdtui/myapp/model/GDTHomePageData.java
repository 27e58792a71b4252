/*
 * Holds summary values: application_num, library_num and material_num as Strings, and
 * library_status_num as an android.util.ArrayMap from String to String. No constructor is
 * declared, so every field is null until its setter runs.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import android.util.ArrayMap;

public class GDTHomePageData
{
    private String application_num;
    private String library_num;
    private String material_num;
    /**
     * The map is stored and returned by reference, so a caller that edits the returned map changes
     * this object's contents.
     */
    private ArrayMap<String, String> library_status_num;

    public String getApplication_num()
    {
        return application_num;
    }

    public void setApplication_num(String application_num)
    {
        this.application_num = application_num;
    }

    public String getLibrary_num()
    {
        return library_num;
    }

    public void setLibrary_num(String library_num)
    {
        this.library_num = library_num;
    }

    public String getMaterial_num()
    {
        return material_num;
    }

    public void setMaterial_num(String material_num)
    {
        this.material_num = material_num;
    }

    public ArrayMap<String, String> getLibrary_status_num()
    {
        return library_status_num;
    }

    public void setLibrary_status_num(ArrayMap<String, String> library_status_num)
    {
        this.library_status_num = library_status_num;
    }
}
