/*
 * Holds the user record as a LitePal model: profile, passwords, token, server and socket settings,
 * and watermark choices. Because it extends LitePalSupport, an instance can be saved to and loaded
 * from the local database through the inherited methods. Fields are filled either all at once
 * through the long constructor or one by one through setters, and read back through matching
 * getters. The logout dialog in JsonCallback reads loginType from the stored record to choose
 * which login screen to open.
 */
package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 用户信息bean
 */
public class UserBeanDB extends LitePalSupport {
    private String uuid;
    private String userIdx;
    private String userName;
    private String userPass;
    private String payPass;
    private String userIcon;
    private String oauthToken;
    private String userPhone;
    /**
     * Stays true unless the constructor or setUserSex gives another value.
     */
    private boolean userSex = true;
    /**
     * Kept as a String like the other numeric-looking fields here, so this class does no parsing
     * or arithmetic on it.
     */
    private String realMoney;
    private String status;
    private String liveType;
    private String mType;
    private String tutorName;
    private String serverId;
    private String account;
    private String websocketSId;
    /**
     * Starts at -1 so an unset value is distinct. JsonCallback sends 2 to the member login screen
     * and any other value, including -1, to phone-account login.
     */
    private int loginType = -1;//登录方式
    private String preFix;//域名前缀
    private String language;//语言
    private String socketUrl;//socket域名
    private String vertical_cover_url; // 竖版封面图片
    private String is_set_watermark; // 是否设置水印
    private String watermark_img; // 个人水印图片
    private String platform_watermark_img; // 平台水印图片
    private String name;// 用户昵称

    /**
     * Leaves every field at its default, so userSex is true, loginType is -1 and the rest are null
     * until set.
     */
    public UserBeanDB() {
    }

    /**
     * Takes is_set_watermark before vertical_cover_url, the reverse of the field order, so
     * positional callers must pass them that way. watermark_img and platform_watermark_img are not
     * parameters and stay null until their setters run.
     */
    public UserBeanDB(String uuid, String userIdx, String userName, String userPass, String payPass, String userIcon, String oauthToken, String userPhone, boolean userSex, String realMoney, String status, String liveType, String mType, String tutorName, String serverId, String account, String websocketSId, int loginType, String preFix, String language, String socketUrl,
                      String is_set_watermark, String vertical_cover_url, String name) {
        this.uuid = uuid;
        this.userIdx = userIdx;
        this.userName = userName;
        this.userPass = userPass;
        this.payPass = payPass;
        this.userIcon = userIcon;
        this.oauthToken = oauthToken;
        this.userPhone = userPhone;
        this.userSex = userSex;
        this.realMoney = realMoney;
        this.status = status;
        this.liveType = liveType;
        this.mType = mType;
        this.tutorName = tutorName;
        this.serverId = serverId;
        this.account = account;
        this.websocketSId = websocketSId;
        this.loginType = loginType;
        this.preFix = preFix;
        this.language = language;
        this.socketUrl = socketUrl;
        this.vertical_cover_url = vertical_cover_url;
        this.is_set_watermark = is_set_watermark;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWatermark_img() {
        return watermark_img;
    }

    public void setWatermark_img(String watermark_img) {
        this.watermark_img = watermark_img;
    }

    public String getPlatform_watermark_img() {
        return platform_watermark_img;
    }

    public void setPlatform_watermark_img(String platform_watermark_img) {
        this.platform_watermark_img = platform_watermark_img;
    }

    public String getVertical_cover_url() {
        return vertical_cover_url;
    }

    public void setVertical_cover_url(String vertical_cover_url) {
        this.vertical_cover_url = vertical_cover_url;
    }

    public String getIs_set_watermark() {
        return is_set_watermark;
    }

    public void setIs_set_watermark(String is_set_watermark) {
        this.is_set_watermark = is_set_watermark;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(String userIdx) {
        this.userIdx = userIdx;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public boolean isUserSex() {
        return userSex;
    }

    public void setUserSex(boolean userSex) {
        this.userSex = userSex;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getTutorName() {
        return tutorName;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getWebsocketSId() {
        return websocketSId;
    }

    public void setWebsocketSId(String websocketSId) {
        this.websocketSId = websocketSId;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Accepts any int; nothing here checks it against the values JsonCallback tests.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPreFix() {
        return preFix;
    }

    public void setPreFix(String preFix) {
        this.preFix = preFix;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    @Override
    public String toString() {
        // Lists every field by name in declaration order and quotes the strings; a null field
        // prints as the text null rather than failing.
        return "UserBeanDB{" +
                "uuid='" + uuid + '\'' +
                ", userIdx='" + userIdx + '\'' +
                ", userName='" + userName + '\'' +
                ", userPass='" + userPass + '\'' +
                ", payPass='" + payPass + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", oauthToken='" + oauthToken + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userSex=" + userSex +
                ", realMoney='" + realMoney + '\'' +
                ", status='" + status + '\'' +
                ", liveType='" + liveType + '\'' +
                ", mType='" + mType + '\'' +
                ", tutorName='" + tutorName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", account='" + account + '\'' +
                ", websocketSId='" + websocketSId + '\'' +
                ", loginType=" + loginType +
                ", preFix='" + preFix + '\'' +
                ", language='" + language + '\'' +
                ", socketUrl='" + socketUrl + '\'' +
                ", vertical_cover_url='" + vertical_cover_url + '\'' +
                ", is_set_watermark='" + is_set_watermark + '\'' +
                ", watermark_img='" + watermark_img + '\'' +
                ", platform_watermark_img='" + platform_watermark_img + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
