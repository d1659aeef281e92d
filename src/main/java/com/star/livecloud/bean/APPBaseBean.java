/*
 * Response model for the app's base configuration: the ResponseBean fields plus an rs payload. The
 * payload covers login mode, verification-code limits, protocol links, logos, skin color and
 * feature switches. AppCompile reads app_login, livelink and shortvideo through public fields; the
 * remaining values are reached through getters.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class APPBaseBean extends ResponseBean {

    /**
     * Null until set. A null payload can't be read from here, and AppCompile's checks treat a
     * missing baseInfo as false.
     */
    private RsBean rs;

    public RsBean getRs() {
        return rs;
    }

    public void setRs(RsBean rs) {
        this.rs = rs;
    }

    /**
     * Public fields are the ones read directly elsewhere; every private field is a String,
     * including counts and 1/0 flags. Callers therefore compare or parse text rather than numbers.
     */
    public static class RsBean {

        /**
         * Public and without accessors, unlike the private fields below.
         */
        public String app_agreement_tips; //APP首次开启同意的协议
        public String app_service_agreement_url;//APP首次开启同意的协议的协议链接
        /**
         * isUserLoginType compares this to 1 and isAnchorLoginType compares it to 2. The int
         * default of 0 matches neither, so both return false.
         */
        public int app_login;//1为普通登录模式2为主播登录模式
        /**
         * Null when not set, and checkLinkOnOff then reports linking as off.
         */
        public RtcOnOff livelink;//连麦开关
        /**
         * Null when not set, and checkShortVideoOnOff then reports short video as off.
         */
        public ShortVideo shortvideo;//小视频
        /**
         * Held as text; callers must parse it before using it as a number.
         */
        private String day_yzm_limit;//每天发送验证码限制
        private String send_yzm_interval;//每次发送间隔
        private String yzm_valid_time;//验证时间
        private String register_protocol_url;//注册协议
        private String master_protocol_url;//教师协议
        private String system_bind_type;//1为app绑定手机号，0为web绑定手机号
        private String is_allow_register;//是否允许免注册1为允许，0为不允许
        private String is_app_weixin_quick_login;//是否支持免注册，1为允许，0为不允许
        private String is_slide_yzm;//是否滑动验证码的ID
        private String privacy_protocol_url;//隐私权保护声明
        private String logo;
        private String index_url;
        private String member_login_logo;//登录页logo
        private String user_login_logo; //学员登录logo
        private String is_safetychain;
        private String safetychain_url;
        /**
         * Raw skin color text; this class does not map it to a skin.
         */
        private String website_now_color;

        public String getPrivacy_protocol_url() {
            return privacy_protocol_url;
        }

        public void setPrivacy_protocol_url(String privacy_protocol_url) {
            this.privacy_protocol_url = privacy_protocol_url;
        }

        public String getSend_yzm_interval() {
            return send_yzm_interval;
        }

        public void setSend_yzm_interval(String send_yzm_interval) {
            this.send_yzm_interval = send_yzm_interval;
        }

        public String getDay_yzm_limit() {
            return day_yzm_limit;
        }

        public void setDay_yzm_limit(String day_yzm_limit) {
            this.day_yzm_limit = day_yzm_limit;
        }

        public String getYzm_valid_time() {
            return yzm_valid_time;
        }

        public void setYzm_valid_time(String yzm_valid_time) {
            this.yzm_valid_time = yzm_valid_time;
        }

        public String getIs_slide_yzm() {
            return is_slide_yzm;
        }

        public void setIs_slide_yzm(String is_slide_yzm) {
            this.is_slide_yzm = is_slide_yzm;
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

        //1为app绑定手机号，0为web绑定手机号
        public String getSystem_bind_type() {
            return system_bind_type;
        }

        public void setSystem_bind_type(String system_bind_type) {
            this.system_bind_type = system_bind_type;
        }

        //是否支持免注册，1为允许，0为不允许
        public String getIs_app_weixin_quick_login() {
            return is_app_weixin_quick_login;
        }

        public void setIs_app_weixin_quick_login(String is_app_weixin_quick_login) {
            this.is_app_weixin_quick_login = is_app_weixin_quick_login;
        }

        //是否允许免注册1为允许，0为不允许
        public String getIs_allow_register() {
            return is_allow_register;
        }

        public void setIs_allow_register(String is_allow_register) {
            this.is_allow_register = is_allow_register;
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

        public String getWebsite_now_color() {
            return website_now_color;
        }

        public void setWebsite_now_color(String website_now_color) {
            this.website_now_color = website_now_color;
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

        public String getMember_login_logo() {
            return member_login_logo;
        }

        public void setMember_login_logo(String member_login_logo) {
            this.member_login_logo = member_login_logo;
        }

        public String getUser_login_logo() {
            return user_login_logo;
        }

        public void setUser_login_logo(String user_login_logo) {
            this.user_login_logo = user_login_logo;
        }
    }


    /**
     * 连麦开关
     */
    public static class RtcOnOff implements Serializable {
        /**
         * Defaults to 1, so an RtcOnOff built without this field set reads as on; checkLinkOnOff
         * treats any value other than 1 as off.
         */
        public int rtc_onoff = 1; //0:关 1:开
    }

    /**
     * 短视频开关
     */
    public static class ShortVideo implements Serializable {
        /**
         * Defaults to 1; checkShortVideoOnOff accepts only 1, so any other value turns the feature
         * off.
         */
        public int sv_onoff = 1; //0:关 1:开
        /**
         * Also defaults to 1; checkShortVideoOnOff does not read it.
         */
        public int secret_onoff = 1; //老师私密功能开关 0:关 1:开
    }
}
