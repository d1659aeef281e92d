package com.star.livecloud.bean;

/**
 * A user banned from chat; member_type is sent back when the ban is lifted.
 */
public class ListofForbiddenWordsInfoBean {

    private String headimgurl;
    private String name;
    private String member_id;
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
}
