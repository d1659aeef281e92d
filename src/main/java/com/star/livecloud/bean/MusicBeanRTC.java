/*
 * Serializable counterpart of MusicBean with the same fields made public and no database mapping;
 * both flags start false and mid defaults to 0.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class MusicBeanRTC implements Serializable {

    public String mMusicName;

    public String mPath;

    public int duration;

    public long sizeTime;

    public boolean isSelect = false;

    public boolean isClick = false;

    public String durationStr;

    public long mid;

}
