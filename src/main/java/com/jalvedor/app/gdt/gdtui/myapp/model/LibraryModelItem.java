/*
 * Describes one trained model of a library. apply and showLine are the only fields with setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

/**
 * A model of a library. apply and showLine are display flags set on the phone.
 */
public class LibraryModelItem {
    private String id;
    private String version;
    private String status;
    private String items_num;
    private String training_times;
    /**
     * Precision, recall and duration are kept as Strings and are not parsed here.
     */
    private String precision;
    private String recall;
    private String duration;
    private long created_time;
    private boolean apply;
    private boolean showLine;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getStatus() {
        return status;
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

    public boolean isApply() {
        return apply;
    }

    /**
     * Setting this flag on one item leaves the flags of every other item unchanged.
     */
    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isShowLine() {
        return showLine;
    }

    /**
     * Changes only this item's own flag.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
