/*
 * Holds the details of one library and exposes them through getters only.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * Result of library/detail. create_time is in seconds.
 */
public class LibraryDetailResponseModel {
    private String id;
    private String name;
    /**
     * The item count is a String, while the material count and status are ints, so the two counts
     * have to be handled differently.
     */
    private String item_num;
    private int material_num;
    private int status;
    /**
     * This value is in seconds, so multiply it by 1000 before passing it to Date or other APIs
     * that expect milliseconds.
     */
    private long create_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getItem_num() {
        return item_num;
    }

    public int getMaterial_num() {
        return material_num;
    }

    public int getStatus() {
        return status;
    }

    public long getCreate_time() {
        return create_time;
    }
}
