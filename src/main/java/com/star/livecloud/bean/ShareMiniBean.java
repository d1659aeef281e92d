package com.star.livecloud.bean;

/**
 * Reply of share_mini: info "config" shares the mini program (path, user_name), "picture" shares
 * the picture at pic_url.
 */
public class ShareMiniBean extends ResponseBean {

    private String info;
    private String path;
    private String user_name;
    private String pic_url;

    public String getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPic_url() {
        return pic_url;
    }
}
