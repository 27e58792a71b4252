/*
 * Read-only view of one trained model: it has getters but no setters or constructor arguments, so
 * its fields only hold values when something fills them from outside, and an instance made with
 * new has null strings and zero numbers.
 */
package com.jalvedor.app.gdt.model.gdt;

/**
 * One model of mlmodel/list. status: -3 stopping, -2 failed, -1 deleted, 0 untrained, 1 queued, 3 training, 6 complete.
 */
public class ModelBean {
    private String id;
    private String version;
    /**
     * Counts and rates are strings rather than numbers, so arithmetic or sorting on them needs
     * parsing first.
     */
    private String items_num;
    private String training_times;
    private String precision;
    private String recall;
    private String duration;
    private long created_time;
    /**
     * Compare against the codes in the class comment; codes such as 2, 4 and 5 are not named
     * there.
     */
    private int status;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getItems_num() {
        return items_num;
    }

    public String getTraining_times() {
        return training_times;
    }

    public String getPrecision() {
        return precision;
    }

    public String getRecall() {
        return recall;
    }

    public String getDuration() {
        return duration;
    }

    public long getCreated_time() {
        return created_time;
    }

    public int getStatus() {
        return status;
    }
}
