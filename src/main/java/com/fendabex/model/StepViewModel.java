package com.fendabex.model;

/**
 * One step of the step strip shown by StepViewAdapter. state is 0 for a step not reached yet, 1
 * for the current step and 2 for a completed one; a new model starts at 0.
 */
public class StepViewModel {

    private String title;
    private int state;
    private int position;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** True once the step has been visited. */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
