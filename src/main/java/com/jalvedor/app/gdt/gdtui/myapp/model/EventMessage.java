package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * EventBus message telling a list screen what changed. listType: 4097 library, 4098 material,
 * 4099 item. operationType: 4097 added, 4098 renamed, 4099 deleted. id and name are those of the
 * changed entry, when given.
 */
public class EventMessage {
    private int listType;
    private int operationType;
    private String id;
    private String name;

    public EventMessage(int listType, int operationType) {
        this.listType = listType;
        this.operationType = operationType;
    }

    public EventMessage(int listType, int operationType, String id) {
        this(listType, operationType);
        this.id = id;
    }

    public EventMessage(int listType, int operationType, String id, String name) {
        this(listType, operationType, id);
        this.name = name;
    }

    public int getListType() {
        return listType;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EventMessage{listType=" + listType + ", operationType=" + operationType + ", id='" + id + "', name='" + name + "'}";
    }
}
