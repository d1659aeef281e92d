/*
 * Serializable settings record for a live room: title, cover and waterfall_cover, server id,
 * isvalid and four int labels, of which only label1 and label2 carry a name.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class LiveRoomSettingInfo implements Serializable{

    public String id;
    public String user_id;
    public String title;
    public String cover;
    public String server_id;
    public int label1;
    public String label1_name;
    public int label2;
    public String label2_name;
    public int label3;
    public int label4;
    public String isvalid;
    public String waterfall_cover;

}
