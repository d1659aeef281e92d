/*
 * Response carrying two status strings, delete_status and say_status, each behind a getter and
 * setter and null until set; their values are not checked here.
 */
package com.star.livecloud.bean;

public class MsgStatusBean extends ResponseBean {

    private String delete_status;
    private String say_status;

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }

    public String getSay_status() {
        return say_status;
    }

    public void setSay_status(String say_status) {
        this.say_status = say_status;
    }
}
