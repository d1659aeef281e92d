package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * One server the anchor account belongs to, offered on the server choice screen.
 */
public class SrBean implements Serializable {

    private String headimgurl;
    private String user_name;
    private String name;
    private int server_id;
    private String login_name;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getName() {
        return name;
    }

    public int getServer_id() {
        return server_id;
    }

    public String getLogin_name() {
        return login_name;
    }
}
