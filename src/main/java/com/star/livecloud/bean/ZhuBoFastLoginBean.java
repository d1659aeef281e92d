package com.star.livecloud.bean;

/**
 * Reply of the anchor quick login from the audience side: rs is the anchor's login record; with
 * errcode 40500 url is the page to open instead.
 */
public class ZhuBoFastLoginBean extends ResponseBean {

    private RsBean rs;
    private String url;

    public RsBean getRs() {
        return rs;
    }

    public String getUrl() {
        return url;
    }
}
