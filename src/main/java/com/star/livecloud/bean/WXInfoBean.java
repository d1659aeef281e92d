/*
 * Maps the WeChat user profile reply onto plain string fields, sex included, so numeric values
 * arrive as text. openid names the user for one app, while unionid names the same user across apps
 * under one WeChat account. Extending ResponseBean puts the reply's status fields on the same
 * object.
 */
package com.star.livecloud.bean;

/**
 * The WeChat user profile (sns/userinfo).
 */
public class WXInfoBean extends ResponseBean {

    private String unionid;
    private String openid;
    private String city;
    private String country;
    private String sex;
    private String headimgurl;
    private String nickname;
    private String language;
    private String province;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLanguage() {
        return language;
    }

    public String getProvince() {
        return province;
    }
}
