package com.star.livecloud.bean;

/**
 * A viewer in the room's audience list. say_status "1" = may chat, "2" = banned; status is the
 * same flag under the older key, so both read and write one value.
 */
public class LiveVisterBean {

    private String headimgurl;
    private String name;
    private String member_id;
    private String status;
    private String say_status;
    public String member_type;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getName() {
        return name;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getStatus() {
        return getSay_status();
    }

    public String getSay_status() {
        return say_status != null ? say_status : status;
    }

    public void setSay_status(String say_status) {
        this.say_status = say_status;
    }
}
