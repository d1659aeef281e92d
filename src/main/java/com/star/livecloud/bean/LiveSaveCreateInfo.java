/*
 * Response adding title, liveintro, cover, rtmpurl and two QR-code image URLs to the inherited
 * status fields.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class LiveSaveCreateInfo extends ResponseBean implements Serializable {

    public String liveintro;
    public String title;
    public String cover;
    public String rtmpurl;
    public String qrcode_url;
    public String mini_qrcode;

}
