/*
 * Holds one category node for the room category picker: id, name, a checked flag and child nodes
 * of the same type, so one class serves both levels. childLabel stays null until setChildLabel is
 * called.
 */
package com.star.livecloud.bean;

import java.util.ArrayList;

/**
 * A room category in the picker, with its sub categories and the checked state.
 */
public class LabelTypeBean {

    private String id;
    private String name;
    private boolean is_checked;
    private ArrayList<LabelTypeBean> childLabel;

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

    public boolean isIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public ArrayList<LabelTypeBean> getChildLabel() {
        return childLabel;
    }

    public void setChildLabel(ArrayList<LabelTypeBean> childLabel) {
        this.childLabel = childLabel;
    }
}
