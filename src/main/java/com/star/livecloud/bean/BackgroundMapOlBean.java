package com.star.livecloud.bean;

/**
 * Reply of get_backgroundimage; rs.img holds the preset image URLs joined by commas.
 */
public class BackgroundMapOlBean extends ResponseBean {

    private RsBean rs;

    public RsBean getRs() {
        return rs;
    }

    public static class RsBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
