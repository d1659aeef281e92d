/*
 * Part of the backend stand-in: app base info, accounts, logins, verification codes and profiles.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountActions {

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("app_get_baseinfo", r -> {
            Map<String, Object> rs = new LinkedHashMap<>();
            rs.put("app_login", st.setting("app_login", 2));
            rs.put("system_bind_type", st.setting("system_bind_type", "1"));
            rs.put("is_allow_register", st.setting("is_allow_register", "1"));
            rs.put("is_app_weixin_quick_login", st.setting("is_app_weixin_quick_login", "1"));
            rs.put("is_slide_yzm", st.setting("is_slide_yzm", "0"));
            rs.put("send_yzm_interval", "60");
            rs.put("day_yzm_limit", "10");
            rs.put("yzm_valid_time", "5");
            rs.put("app_agreement_tips", "请阅读并同意《服务协议》和《隐私协议》");
            rs.put("app_service_agreement_url", s.url() + "/pages/service_protocol");
            rs.put("privacy_protocol_url", s.url() + "/pages/privacy_protocol");
            rs.put("register_protocol_url", s.url() + "/pages/register_protocol");
            rs.put("master_protocol_url", s.url() + "/pages/master_protocol");
            rs.put("index_url", s.url() + "/pages/index");
            rs.put("logo", "");
            rs.put("member_login_logo", "");
            rs.put("user_login_logo", "");
            return BackendServer.Reply.ok(rs);
        });
    }
}
