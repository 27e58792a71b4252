package com.jalvedor.app.gdt.gdtui.material.model;

/**
 * One material of the material list: type "1" video, "2" image; created_at in seconds; binded
 * tells whether it is already bound to the item being edited.
 */
public class GDTMaterialItem {
    private String _id;
    private String name;
    private long created_at;
    private String thumbnail;
    private String type;
    private Integer duration;
    private boolean binded;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public Integer getDuration() {
        return duration;
    }

    public boolean isBinded() {
        return binded;
    }

    @Override
    public String toString() {
        return "{_id='" + _id + "', name='" + name + "', type='" + type + "'}";
    }
}
