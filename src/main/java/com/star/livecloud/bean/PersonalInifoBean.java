/*
 * Profile record that is both Serializable and stored through LitePal, holding name, avatar URL,
 * agency name, money figures, focus and unread counts, two H5 URLs, sex, birthday and an intro in
 * plain and JSON form. Every field is private with a matching getter and setter and no other
 * logic, so values come back exactly as set. PersonalBean and PersonalcenterBean both carry it as
 * rs.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class PersonalInifoBean extends LitePalSupport implements Serializable {

    private String name;


    private String headimgurl;

    private String agency_name;

    /**
     * user_money, earnings and rewards_money are strings, so they need parsing before any
     * arithmetic or comparison.
     */
    private String user_money;

    private String earnings;

    private String focus_num;

    /**
     * An int that reads 0 when absent, while RsBean keeps its unread_count as a String; convert
     * when copying between them.
     */
    private int unread_count;

    private String assets_h5_url;

    private String focus_h5_url;

    private String sex;

    private String birthday;

    private String rewards_money;

    private String brief_intro;

    /**
     * Typed Object, so it holds whatever structure it is given and callers cast before use.
     */
    private Object brief_intro_json;

    /**
     * A string flag rather than a boolean; its values are not checked here.
     */
    private String is_edit_intro;

    public String getIs_edit_intro() {
        return is_edit_intro;
    }

    public void setIs_edit_intro(String is_edit_intro) {
        this.is_edit_intro = is_edit_intro;
    }

    public Object getBrief_intro_json() {
        return brief_intro_json;
    }

    public void setBrief_intro_json(Object brief_intro_json) {
        this.brief_intro_json = brief_intro_json;
    }

    public String getBrief_intro() {
        return brief_intro;
    }

    public void setBrief_intro(String brief_intro) {
        this.brief_intro = brief_intro;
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

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(String focus_num) {
        this.focus_num = focus_num;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }



    public String getAssets_h5_url() {
        return assets_h5_url;
    }

    public void setAssets_h5_url(String assets_h5_url) {
        this.assets_h5_url = assets_h5_url;
    }

    public String getFocus_h5_url() {
        return focus_h5_url;
    }

    public void setFocus_h5_url(String focus_h5_url) {
        this.focus_h5_url = focus_h5_url;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRewards_money() {
        return rewards_money;
    }

    public void setRewards_money(String rewards_money) {
        this.rewards_money = rewards_money;
    }
}
