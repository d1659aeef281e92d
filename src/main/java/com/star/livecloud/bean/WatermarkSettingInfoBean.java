/*
 * Holds watermark settings for the platform logo and the user's own logo. For each logo it keeps
 * an on/off switch, an image value, a display position and a local cache path. As a LitePal model
 * it can be kept in the local database. The switches and positions are plain ints that default to
 * 0 and are stored without checks, so callers decide what each number means.
 */
package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

public class WatermarkSettingInfoBean extends LitePalSupport {

    /**
     * An int rather than a boolean, so readers must compare it against specific values; this class
     * gives no meaning to any number.
     */
    private int is_platform_open; // 是否打开平台logo展示
    private String watermark_img;  // 用户自定义的logo
    private int watermark_location; // 用户自定义logo显示的位置
    private String platform_watermark_img;  // 平台logo
    private int platform_watermark_location ; //平台logo显示的位置
    private int is_anchor_open; // 是否展示用户自定义logo
    private String platform_local_path; //平台logo图片本地缓存地址
    private String watermark_local_path; //个人logo图片本地缓存地址

    /**
     * The two local path fields are written only through these setters here, independently of the
     * image fields they cache.
     */
    public String getPlatform_local_path() {
        return platform_local_path;
    }

    public void setPlatform_local_path(String platform_local_path) {
        this.platform_local_path = platform_local_path;
    }

    public String getWatermark_local_path() {
        return watermark_local_path;
    }

    public void setWatermark_local_path(String watermark_local_path) {
        this.watermark_local_path = watermark_local_path;
    }

    public int getIs_platform_open() {
        return is_platform_open;
    }

    public void setIs_platform_open(int is_platform_open) {
        this.is_platform_open = is_platform_open;
    }

    public String getWatermark_img() {
        return watermark_img;
    }

    public void setWatermark_img(String watermark_img) {
        this.watermark_img = watermark_img;
    }

    public int getWatermark_location() {
        return watermark_location;
    }

    public void setWatermark_location(int watermark_location) {
        this.watermark_location = watermark_location;
    }

    public String getPlatform_watermark_img() {
        return platform_watermark_img;
    }

    public void setPlatform_watermark_img(String platform_watermark_img) {
        this.platform_watermark_img = platform_watermark_img;
    }

    public int getPlatform_watermark_location() {
        return platform_watermark_location;
    }

    public void setPlatform_watermark_location(int platform_watermark_location) {
        this.platform_watermark_location = platform_watermark_location;
    }

    public int getIs_anchor_open() {
        return is_anchor_open;
    }

    public void setIs_anchor_open(int is_anchor_open) {
        this.is_anchor_open = is_anchor_open;
    }
}
