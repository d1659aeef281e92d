/*
 * Local database copy of the base configuration, persisted through LitePal. Each field is stored
 * as a column of this class's table. Fields start with text defaults, so a record built before any
 * server data still gives usable values: "50", "60" and "15" for the code limits and "0" for
 * is_safetychain. The long constructor copies server values in one call, but it never touches
 * c_id, which must be set through setC_id.
 */
package com.star.livecloud.bean;

import org.litepal.crud.LitePalSupport;

public class AppBaseBeanDB extends LitePalSupport {


    /**
     * All values, counts included, are text like the server fields, so readers parse them before
     * any arithmetic.
     */
    private String day_yzm_limit = "50";//每天发送验证码限制
    private String send_yzm_interval = "60";//每次发送间隔
    private String yzm_valid_time = "15";//验证时间
    private String register_protocol_url = "";//注册协议
    private String master_protocol_url = "";//教师协议
    private String system_bind_type = "";//1为app绑定手机号，0为web绑定手机号
    private String is_allow_register = "";//是否允许免注册，1为允许，0为不允许
    private String is_app_weixin_quick_login = "";//是否支持免注册，1为允许，0为不允许
    private String is_slide_yzm = "";//是否滑动验证码
    private String logo = "";//Logo
    private String index_url = "";
    private String website_now_color = "";//当前皮肤颜色
    /**
     * Not assigned by the long constructor, so it keeps this default until setC_id is called.
     */
    private String c_id = "";

    private String is_safetychain = "0";

    public String getWebsite_now_color() {
        return website_now_color;
    }

    public void setWebsite_now_color(String website_now_color) {
        this.website_now_color = website_now_color;
    }

    /**
     * Unlike the other fields, this has no initializer, so it is null rather than empty until it
     * is set.
     */
    private String safetychain_url;

    /**
     * Keeps every field default declared above.
     */
    public AppBaseBeanDB() {
    }

    /**
     * Replaces every field except c_id with its argument, so a null argument overwrites the
     * default. The color is the last parameter, after is_safetychain and safetychain_url, although
     * it is declared earlier among the fields. Callers must keep that argument order.
     */
    public AppBaseBeanDB(String day_yzm_limit, String send_yzm_interval,
                         String yzm_valid_time, String register_protocol_url,
                         String master_protocol_url, String system_bind_type,
                         String is_allow_register, String is_app_weixin_quick_login
            , String is_slide_yzm, String logo, String index_url,
                         String is_safetychain, String safetychain_url, String website_now_color) {
        this.day_yzm_limit = day_yzm_limit;
        this.send_yzm_interval = send_yzm_interval;
        this.yzm_valid_time = yzm_valid_time;
        this.register_protocol_url = register_protocol_url;
        this.master_protocol_url = master_protocol_url;
        this.system_bind_type = system_bind_type;
        this.is_allow_register = is_allow_register;
        this.is_app_weixin_quick_login = is_app_weixin_quick_login;
        this.is_slide_yzm = is_slide_yzm;
        this.logo = logo;
        this.index_url = index_url;
        this.website_now_color = website_now_color;
        this.is_safetychain = is_safetychain;
        this.safetychain_url = safetychain_url;

    }

    public String getDay_yzm_limit() {
        return day_yzm_limit;
    }

    public void setDay_yzm_limit(String day_yzm_limit) {
        this.day_yzm_limit = day_yzm_limit;
    }

    public String getSend_yzm_interval() {
        return send_yzm_interval;
    }

    public void setSend_yzm_interval(String send_yzm_interval) {
        this.send_yzm_interval = send_yzm_interval;
    }

    public String getYzm_valid_time() {
        return yzm_valid_time;
    }

    public void setYzm_valid_time(String yzm_valid_time) {
        this.yzm_valid_time = yzm_valid_time;
    }

    public String getRegister_protocol_url() {
        return register_protocol_url;
    }

    public void setRegister_protocol_url(String register_protocol_url) {
        this.register_protocol_url = register_protocol_url;
    }

    public String getMaster_protocol_url() {
        return master_protocol_url;
    }

    public void setMaster_protocol_url(String master_protocol_url) {
        this.master_protocol_url = master_protocol_url;
    }

    public String getSystem_bind_type() {
        return system_bind_type;
    }

    public void setSystem_bind_type(String system_bind_type) {
        this.system_bind_type = system_bind_type;
    }

    public String getIs_allow_register() {
        return is_allow_register;
    }

    public void setIs_allow_register(String is_allow_register) {
        this.is_allow_register = is_allow_register;
    }

    public String getIs_app_weixin_quick_login() {
        return is_app_weixin_quick_login;
    }

    public void setIs_app_weixin_quick_login(String is_app_weixin_quick_login) {
        this.is_app_weixin_quick_login = is_app_weixin_quick_login;
    }

    public String getIs_slide_yzm() {
        return is_slide_yzm;
    }

    public void setIs_slide_yzm(String is_slide_yzm) {
        this.is_slide_yzm = is_slide_yzm;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }

    public String getIs_safetychain() {
        return is_safetychain;
    }

    public void setIs_safetychain(String is_safetychain) {
        this.is_safetychain = is_safetychain;
    }


    public String getSafetychain_url() {
        return safetychain_url;
    }

    public void setSafetychain_url(String safetychain_url) {
        this.safetychain_url = safetychain_url;
    }
    /**
     * The only field set solely by its setter.
     */
    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }


}
