package com.star.livecloud.bean;

/**
 * One uploaded file: the stored path and the full URL to show it.
 */
public class FileInfoBean {

    private String img_path;
    private String complete_img_path;

    public String getImg_path() {
        return img_path;
    }

    public String getComplete_img_path() {
        return complete_img_path;
    }
}
