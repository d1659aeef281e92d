/*
 * Account and profile data returned at login, in three groups: login identifiers, basic profile
 * fields and personal-centre figures such as counts, money and watermark settings. Every field is
 * private with a getter and setter that do no checks, and toString writes out all of them. It is
 * the rs payload of MemberLoginBean but does not extend ResponseBean, so its vertical_cover_url is
 * its own field.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * Serializable so that serializing MemberLoginBean, which holds it, can also write this object.
 */
public class RsBean implements Serializable {

    /**
     * Login identifiers and routing strings as received; nothing here validates or derives them,
     * so a missing value stays null.
     */
    private String ws_name;

    private String uuid;

    private String jump_url;

    private String phone;

    private String prefix;

    /**
     * Holds whatever string it is given; the class does no hashing itself.
     */
    private String login_pwd_md5;

    private String login_name;


    private String user_id; // 用户id

    /**
     * live_type and m_type are codes kept as strings, so callers compare them as text.
     */
    private String live_type;

    private String m_type;


    /**
     * Each getter returns the field as stored and each setter overwrites it, with no copying or
     * checking.
     */
    public String getWs_name() {
        return ws_name;
    }

    public void setWs_name(String ws_name) {
        this.ws_name = ws_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    /**
     * Basic profile fields; realMoney is also a string, so it needs parsing before any arithmetic.
     */
    private String name;

    private String headimgurl;

    private String payPwd;

    private String oauthToken;

    private String sex;

    private String realMoney;

    private String status;

    // 个人中心 数据

    private String member_id;

    /**
     * Counts and money in this group are strings, whereas PersonalInifoBean keeps unread_count as
     * an int, so values copied between the two need converting.
     */
    private String unread_count;

    private String focus_num;

    private String earnings;

    private String user_money;

    private String agency_name;

    /**
     * Plain-text intro only; unlike PersonalInifoBean there is no JSON counterpart.
     */
    private String brief_intro;

    private String watermark_img;

    /**
     * The only int field in the class; it reads 0 when no value was set.
     */
    private int watermark_location;

    /**
     * A string flag rather than a boolean, so it is compared as text.
     */
    private String is_set_watermark;

    /**
     * Separate from ResponseBean's field of the same name, because RsBean extends no class but
     * Object.
     */
    private String vertical_cover_url;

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

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(String focus_num) {
        this.focus_num = focus_num;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getBrief_intro() {
        return brief_intro;
    }

    public void setBrief_intro(String brief_intro) {
        this.brief_intro = brief_intro;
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

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getLogin_pwd_md5() {
        return login_pwd_md5;
    }

    public void setLogin_pwd_md5(String login_pwd_md5) {
        this.login_pwd_md5 = login_pwd_md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    /**
     * Writes all 28 fields in declaration order, quoting each String field; watermark_location is
     * printed bare as an int.
     */
    @Override
    public String toString() {
        return "RsBean{" +
                "ws_name='" + ws_name + '\'' +
                ", uuid='" + uuid + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", phone='" + phone + '\'' +
                ", prefix='" + prefix + '\'' +
                ", login_pwd_md5='" + login_pwd_md5 + '\'' +
                ", login_name='" + login_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", live_type='" + live_type + '\'' +
                ", m_type='" + m_type + '\'' +
                ", name='" + name + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", payPwd='" + payPwd + '\'' +
                ", oauthToken='" + oauthToken + '\'' +
                ", sex='" + sex + '\'' +
                ", realMoney='" + realMoney + '\'' +
                ", status='" + status + '\'' +
                ", member_id='" + member_id + '\'' +
                ", unread_count='" + unread_count + '\'' +
                ", focus_num='" + focus_num + '\'' +
                ", earnings='" + earnings + '\'' +
                ", user_money='" + user_money + '\'' +
                ", agency_name='" + agency_name + '\'' +
                ", brief_intro='" + brief_intro + '\'' +
                ", watermark_img='" + watermark_img + '\'' +
                ", watermark_location=" + watermark_location +
                ", is_set_watermark='" + is_set_watermark + '\'' +
                ", vertical_cover_url='" + vertical_cover_url + '\'' +
                '}';
    }
}
