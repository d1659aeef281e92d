package com.star.livecloud.bean;

/**
 * One watermark position row (1 upper right, 2 upper left, 3 lower left, 4 lower right) and
 * whether it is ticked.
 */
public class ItemWatermarkSetting {

    private boolean select;
    private int type;

    public ItemWatermarkSetting(boolean select, int type) {
        this.select = select;
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getType() {
        return type;
    }
}
