/*
 * Serializable record of a mic-link request, holding the requester's RTC user id and client id,
 * avatar, name, message, request time and several int type codes.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class ReceiveConnMicInfo implements Serializable {

    /**
     * Values for status: 0 marks a request waiting to be accepted and 1 one in a call; since
     * status defaults to 0, a new record starts in the waiting state.
     */
    public static final int waitingForReceive = 0;
    public static final int isTalking = 1;

    public String rtc_user_id;               // 用户ID
    public String client_id;    // 通讯ID
    public String headimgurl;
    public int link_utype;
    public String user_link_id;
    public String message;
    public String name;
    public String time; // 申请时间
    public String type;
    public int join_type;
    public int status;     // 0 等待接受 1 正在通话
    public int refuse_type;

    /**
     * Prints the String fields quoted and the int fields bare; refuse_type is not printed.
     */
    @Override
    public String toString() {
        return "ReceiveConnMicInfo{" +
                "rtc_user_id='" + rtc_user_id + '\'' +
                ", client_id='" + client_id + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", link_utype=" + link_utype +
                ", user_link_id='" + user_link_id + '\'' +
                ", message='" + message + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", join_type=" + join_type +
                ", status=" + status +
                '}';
    }
}
