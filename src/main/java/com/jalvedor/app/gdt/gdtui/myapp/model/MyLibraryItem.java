package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * One library row of library/list. The counts are Strings because they are shown as they come.
 */
public class MyLibraryItem {
    private String id;
    private String name;
    private String status;
    private String mlmodel_num;
    private String item_num;
    private String material_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public String getMlmodel_num() {
        return mlmodel_num;
    }

    public String getItem_num() {
        return item_num;
    }

    public String getMaterial_num() {
        return material_num;
    }
}
