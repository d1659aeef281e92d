/*
 * Holds one course record whose fields mirror the keys in the sample, all kept as Strings except
 * live_type, behind plain getters and setters. Numeric-looking values such as live_status and
 * needpay arrive as text, so tests compare strings, e.g. "0".equals(getNeedpay()), not ints.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class CorseBean extends  BaseBean implements Serializable {

    /**
     * status : 正常
     * id : 85
     * name : 123
     * initTime : 2021-05-01 12:24:59
     * videoType : 0
     * live_status : 0
     * readings : 1
     * needpay : 0
     */
    private String id;
    private String name;
    /**
     * status holds display text, as the sample shows, rather than a numeric code.
     */
    private String status;
    private String initTime;
    private String videoType;
    private String live_status;
    private String readings;
    private String needpay;
    /**
     * cover, videoUrl and data_report_url are not among the sample keys; they stay null until set.
     */
    private String cover;
    private String videoUrl;
    private String data_report_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInitTime() {
        return initTime;
    }

    public void setInitTime(String initTime) {
        this.initTime = initTime;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getReadings() {
        return readings;
    }

    public void setReadings(String readings) {
        this.readings = readings;
    }

    public String getNeedpay() {
        return needpay;
    }

    public void setNeedpay(String needpay) {
        this.needpay = needpay;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getData_report_url() {
        return data_report_url;
    }

    public void setData_report_url(String data_report_url) {
        this.data_report_url = data_report_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Public with no accessors, unlike the other fields; an int, so it reads 0 until assigned.
     */
    public int live_type;


}
