/*
 * Pairs a background image reference with a selection flag, so a list of these beans can mark
 * which background is chosen.
 */
package com.star.livecloud.bean;

public class BackgroundMapListBean {
    private boolean isSelect;
    private String image;


    public BackgroundMapListBean(boolean isSelect, String image) {
        this.isSelect = isSelect;
        this.image = image;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
