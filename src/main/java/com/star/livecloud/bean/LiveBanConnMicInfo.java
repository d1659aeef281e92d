package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * Shared by mic bans and invitations; the same fields change meaning by case.
 */
public class LiveBanConnMicInfo implements Serializable {
    public String type; //禁麦/被邀请人id	string
    /**
     * Ten-digit seconds timestamp stored as a string.
     */
    public String time; // 禁麦/邀请时间	string(int[时间戳(10位）])
    public String message; // 禁麦理由/便签内容	string
    public int live_onoff;
}
