/*
 * Holds app base settings as strings. Three fields start with numeric-looking defaults and the
 * rest start empty. setPropertys copies eleven values from an APPBaseBean.RsBean through the
 * setters. Getters return whatever was last stored.
 */
package org.selrivo.items;

import android.util.Log;

import com.star.livecloud.bean.APPBaseBean;

public class AppBaseInfo {
    /**
     * These defaults stay in place until setPropertys or a setter overwrites them.
     */
    private String day_yzm_limit = "50";
    private String send_yzm_interval = "60";
    private String yzm_valid_time = "15";
    private String register_protocol_url = "";
    private String master_protocol_url = "";
    private String system_bind_type = "";
    private String is_allow_register = "";
    private String is_app_weixin_quick_login = "";
    private String is_slide_yzm = "";
    private String logo = "";
    private String index_url = "";

    public void setPropertys(APPBaseBean.RsBean bean) {
        // If any getter throws, copying stops at that point. The fields already set keep their new
        // values and the rest keep their old ones. A null bean throws on the first getter, so
        // nothing is copied.
        try {
            setDay_yzm_limit(bean.getDay_yzm_limit());
            setSend_yzm_interval(bean.getSend_yzm_interval());
            setYzm_valid_time(bean.getYzm_valid_time());
            setRegister_protocol_url(bean.getRegister_protocol_url());
            // The setter for master_protocol_url is named setMaster_protocol_ur.
            setMaster_protocol_ur(bean.getMaster_protocol_url());
            setSystem_bind_type(bean.getSystem_bind_type());
            setIs_allow_register(bean.getIs_allow_register());
            setIs_app_weixin_quick_login(bean.getIs_app_weixin_quick_login());
            setIs_slide_yzm(bean.getIs_slide_yzm());
            setLogo(bean.getLogo());
            setIndex_url(bean.getIndex_url());
        } catch (Exception ex) {
            Log.e("AppBaseInfo", ex.getMessage());
        }
    }

    public String getIs_allow_register() {
        return is_allow_register;
    }

    /**
     * These setters store null as given, so a bean getter returning null replaces the defaults.
     */
    public void setIs_allow_register(String is_allow_register) {
        this.is_allow_register = is_allow_register;
    }

    public String getIs_app_weixin_quick_login() {
        return is_app_weixin_quick_login;
    }

    public void setIs_app_weixin_quick_login(String is_app_weixin_quick_login) {
        this.is_app_weixin_quick_login = is_app_weixin_quick_login;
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

    /**
     * Name as it stands. setPropertys depends on it when filling master_protocol_url.
     */
    public void setMaster_protocol_ur(String master_protocol_url) {
        this.master_protocol_url = master_protocol_url;
    }

    public String getSystem_bind_type() {
        return system_bind_type;
    }

    public void setSystem_bind_type(String system_bind_type) {
        this.system_bind_type = system_bind_type;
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
}
