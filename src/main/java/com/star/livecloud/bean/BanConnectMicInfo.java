/*
 * Serializable chat or comment entry: ids, content, sender name and avatar, and flags. Only
 * saying_ptype, isvalid and live_onoff are ints.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class BanConnectMicInfo implements Serializable {
    public String comment_index;
    public String saying_id;
    public String content_type;
    public int saying_ptype;
    public String content;
    public String createtime;
    public String name;
    public String headimgurl;
    public String res_id;
    public int isvalid;
    public String type;
    public String user_id;
    public int live_onoff;
}
