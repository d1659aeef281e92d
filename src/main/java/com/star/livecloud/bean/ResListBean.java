/*
 * Holds one course as read for the home and directory lists. Most fields are server values kept as
 * strings with getters only; self_sort and ifChange are the two that can be set, and they carry
 * the anchor's own order on the sorting screen.
 */
package com.star.livecloud.bean;

/**
 * One course (resource) in the home and directory lists. self_sort is the anchor's own order;
 * ifChange marks rows whose order was edited on the sorting screen.
 */
public class ResListBean {

    private String id;
    private String title;
    private String intime;
    private String type;
    private String live_status;
    private String readings;
    private String needpay;
    private String cover;
    private String videourl;
    private String data_report_url;
    private String status;
    /**
     * Unlike the string fields, live_type is a public int and is read directly rather than through
     * a getter.
     */
    public int live_type;
    /**
     * An int, so it stays 0 unless a value is set.
     */
    private int self_sort;
    /**
     * Defaults to false; setSelf_sort does not touch it, so callers mark edited rows themselves.
     */
    private boolean ifChange;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntime() {
        return intime;
    }

    public String getType() {
        return type;
    }

    public String getLive_status() {
        return live_status;
    }

    public String getReadings() {
        return readings;
    }

    public String getNeedpay() {
        return needpay;
    }

    public String getCover() {
        return cover;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getData_report_url() {
        return data_report_url;
    }

    public String getStatus() {
        return status;
    }

    public int getSelf_sort() {
        return self_sort;
    }

    public void setSelf_sort(int self_sort) {
        this.self_sort = self_sort;
    }

    public boolean isIfChange() {
        return ifChange;
    }

    public void setIfChange(boolean ifChange) {
        this.ifChange = ifChange;
    }
}
