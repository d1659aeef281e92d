/*
 * Serializable settings bundle where user_watch starts at 0 and introJson at an empty string;
 * is_privacy and is_open default to 0.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class LiveRoomSettingOneKeyInfo implements Serializable {

    public int user_watch = 0;
    public String introJson = "";
    public int is_privacy;
    public int is_open;
    public String startTime;


}
