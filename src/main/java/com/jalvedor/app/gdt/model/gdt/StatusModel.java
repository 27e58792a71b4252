/*
 * Holds one step entry with a step value, its display text and a checked flag. It can be created
 * empty or with all three values, and each value has its own getter and setter.
 */
package com.jalvedor.app.gdt.model.gdt;

public class StatusModel {

    /**
     * steps : Valid
     * stepsText : Valid
     * isChecked : true
     */

    private String steps;
    private String stepsText;
    /**
     * Starts as false after the no-arg constructor runs.
     */
    private boolean isChecked;

    public StatusModel() {
        super();
    }

    public StatusModel(String steps, String stepsText, boolean isChecked) {
        super();
        this.steps = steps;
        this.stepsText = stepsText;
        this.isChecked = isChecked;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getStepsText() {
        return stepsText;
    }

    public void setStepsText(String stepsText) {
        this.stepsText = stepsText;
    }

    /**
     * Because the accessors are named isChecked and setChecked, JavaBeans-style tools see this
     * property as checked rather than isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
