package com.star.livecloud.bean;

/**
 * Reply carrying the mini-program QR code picture.
 */
public class MiniQrcodeBean extends ResponseBean {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
