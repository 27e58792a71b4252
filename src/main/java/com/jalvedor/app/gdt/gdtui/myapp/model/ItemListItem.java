package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * One item of a library. is_rotate is 1 when the item is marked for rotation, else 0; create_time is in seconds.
 */
public class ItemListItem {
    private String id;
    private String name;
    private long create_time;
    private String thumbnail;
    private int is_rotate;
    private int material_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getIs_rotate() {
        return is_rotate;
    }

    public void setIs_rotate(int is_rotate) {
        this.is_rotate = is_rotate;
    }

    public int getMaterial_num() {
        return material_num;
    }
}
