/*
 * Music track row stored through LitePal: extending LitePalSupport makes each instance saveable
 * and queryable, with its private fields mapped to table columns. It keeps the track name, file
 * path, sizeTime, a duration in both int and string form, and two UI flags, isSelect and isClick.
 */
package com.star.livecloud.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MusicBean extends LitePalSupport {

    private String mMusicName;

    private String mPath;

    /**
     * Public yet also wrapped by getDuration and setDuration, so both routes change the same
     * value.
     */
    public int duration;

    private long sizeTime;

    /**
     * Both flags start false in Java and as the column default, so a row stored without them reads
     * back false.
     */
    @Column(defaultValue = "false",ignore = false)
    private boolean isSelect = false;

    @Column(defaultValue = "false")
    private boolean isClick = false;

    private String durationStr;



    /**
     * unique = true puts a uniqueness constraint on mid, so a second row with the same mid is
     * rejected; getId and setId read and write this field.
     */
    @Column(unique = true)
    private long mid;


    public MusicBean() {
    }

    /**
     * Sets only name, path and sizeTime; duration and durationStr stay 0 and null until their
     * setters run.
     */
    public MusicBean(String musicName, String path, long sizeTime){
        mMusicName = musicName;
        mPath = path;
        this.sizeTime = sizeTime;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public long getSizeTime() {
        return sizeTime;
    }

    public void setSizeTime(long sizeTime) {
        this.sizeTime = sizeTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getId() {
        return mid;
    }

    public void setId(long id) {
        this.mid = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getmMusicName() {
        return mMusicName;
    }

    public void setmMusicName(String mMusicName) {
        this.mMusicName = mMusicName;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

}
