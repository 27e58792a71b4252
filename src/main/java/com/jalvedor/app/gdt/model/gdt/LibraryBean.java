/*
 * Describes one library record with an id, a name, a model count, an item count, a status, a
 * training count and a creation time. It can be created empty and filled through setters, or built
 * in one call with all seven values. None of the values are checked or derived from each other,
 * and toString prints every field.
 */
package com.jalvedor.app.gdt.model.gdt;

public class LibraryBean {

    private String id;
    private String name;
    /**
     * Held as a String, unlike item_num, which is an int, so it is not parsed or checked as a
     * number here.
     */
    private String mlmodel_num;
    private int item_num;
    /**
     * Plain int with no range check; any value passed in is kept as it is.
     */
    private int status;
    /**
     * Held as a String, not a number, and stored exactly as given.
     */
    private String training_times;
    private String create_time;

    /**
     * Leaves the String fields null and item_num and status at 0 until the setters fill them.
     */
    public LibraryBean() {
        super();
    }

    /**
     * The parameter order matches the field order; the five String parameters can be swapped
     * without a compile error.
     */
    public LibraryBean(String id, String name, String mlmodel_num, int item_num, int status, String training_times, String create_time) {
        super();
        this.id = id;
        this.name = name;
        this.mlmodel_num = mlmodel_num;
        this.item_num = item_num;
        this.status = status;
        this.training_times = training_times;
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMlmodel_num() {
        return mlmodel_num;
    }

    public void setMlmodel_num(String mlmodel_num) {
        this.mlmodel_num = mlmodel_num;
    }

    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTraining_times() {
        return training_times;
    }

    public void setTraining_times(String training_times) {
        this.training_times = training_times;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        return "LibraryBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mlmodel_num='" + mlmodel_num + '\'' +
                ", item_num=" + item_num +
                ", status=" + status +
                ", training_times='" + training_times + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
