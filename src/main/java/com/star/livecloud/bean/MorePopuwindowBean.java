package com.star.livecloud.bean;

import android.graphics.drawable.Drawable;

/**
 * One entry of a "more" popup menu: icon, label and the action type it stands for.
 */
public class MorePopuwindowBean {

    private String name;
    private Drawable picture;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getPicture() {
        return picture;
    }

    public void setPicture(Drawable picture) {
        this.picture = picture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
