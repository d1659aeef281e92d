package com.star.livecloud.bean;

/**
 * The WeChat token reply (sns/oauth2/access_token) for a login code.
 */
public class WxOpenidBean extends ResponseBean {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
