/*
 * Part of the backend stand-in: app base info, audience and anchor accounts, logins, verification
 * codes, password changes, profiles, uploads, watermark and version info, chat moderation, the
 * WeChat sign-in endpoints (/sns/...) and the plain H5 pages (/pages/...) the app opens.
 */
package backend;

import static backend.Store.map;

import backend.BackendServer.Raw;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.reflect.TypeToken;
import com.star.livecloud.BuildConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountActions {

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("app_get_baseinfo", r -> {
            Map<String, Object> rs = new LinkedHashMap<>();
            rs.put("app_login", st.setting("app_login", 2));
            rs.put("system_bind_type", st.setting("system_bind_type", "1"));
            rs.put("is_allow_register", st.setting("is_allow_register", "1"));
            rs.put("is_app_weixin_quick_login", st.setting("is_app_weixin_quick_login", "1"));
            rs.put("is_slide_yzm", st.setting("is_slide_yzm", "0"));
            rs.put("livelink", Collections.singletonMap("rtc_onoff", st.setting("rtc_onoff", 1)));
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
            rs.put("shortvideo", map("sv_onoff", st.setting("sv_onoff", 1), "secret_onoff", 1));
            return Reply.ok(rs);
        });

        // Audience logins. weixin_oauth_login answers errcode 1, which is what its callers test.
        s.on("member_phone_pwd_login", r -> {
            Reply bad = need(r, "phone", "password");
            if (bad != null) return bad;
            Map<String, Object> m = member(st, "phone", r.param("phone"));
            if (m == null || !r.param("password").equalsIgnoreCase(str(m, "password_md5"))) {
                return Reply.error(11001, "手机号或密码错误");
            }
            return memberReply(s, m, 0);
        });
        s.on("member_phone_login", r -> {
            Reply bad = need(r, "phone", "code");
            if (bad != null) return bad;
            String phone = r.param("phone");
            Map<String, Object> m = member(st, "phone", phone);
            if (m == null && !registerOpen(st)) return Reply.error(11001, "该手机号未注册");
            bad = code(st, phone, r.param("code"));
            if (bad != null) return bad;
            if (m == null) m = newMember(st, "phone", phone, prefix(r), "", phone);
            return memberReply(s, m, 0);
        });
        s.on("member_login", r -> {
            Reply bad = need(r, "account", "password");
            if (bad != null) return bad;
            String account = r.param("account");
            Map<String, Object> m = st.findFirst("members", x -> account.equals(x.get("login_name"))
                    || account.equals(x.get("email")) || account.equals(x.get("phone")));
            if (m == null || !r.param("password").equalsIgnoreCase(str(m, "password_md5"))) {
                return Reply.error(11001, "账号或密码错误");
            }
            return memberReply(s, m, 0);
        });
        s.on("weixin_oauth_login", r -> {
            String unionid = r.param("weixin_unionid");
            String openid = r.param("openid");
            if (unionid.isEmpty() && openid.isEmpty()) return Reply.error(10501, "缺少参数: openid");
            Map<String, Object> m = unionid.isEmpty() ? member(st, "openid", openid) : member(st, "weixin_unionid", unionid);
            if (m == null) m = newMember(st, "weixin_unionid", unionid, "86", "", r.param("nickname"));
            m.put("openid", openid);
            for (String k : new String[]{"headimgurl", "sex", "city", "country", "province", "language"}) m.put(k, r.param(k));
            if (!r.param("nickname").isEmpty()) m.put("name", r.param("nickname"));
            return memberReply(s, m, 1);
        });

        // Signed code requests: the code goes to the phone or mail box (Store.lastCode reads it).
        s.on("get_member_phone_login_code", r -> sendCode(st, r, "phone", m -> m == null && !registerOpen(st)
                ? Reply.error(11001, "该手机号未注册") : null));
        s.on("get_member_phone_register_code", r -> sendCode(st, r, "phone", m -> registered(st, m, 40008)));
        s.on("get_member_email_register_code", r -> sendCode(st, r, "email", m -> registered(st, m, 40016)));
        s.on("get_account_reset_password_code", r -> sendCode(st, r, "phone", m -> m == null
                ? Reply.error(11001, "该手机号未注册") : null));
        s.on("get_account_reset_pwd_email_code", r -> sendCode(st, r, "email", m -> m == null
                ? Reply.error(11001, "该邮箱未注册") : null));
        s.on("get_master_reset_password_code", r -> {
            Reply bad = signed(st, r, "phone", "timestamp");
            if (bad != null) return bad;
            if (st.find("anchors", a -> r.param("phone").equals(a.get("phone"))).isEmpty()) {
                return Reply.error(11001, "该手机号不是主播账号");
            }
            st.sendCode(r.param("phone"));
            return Reply.ok(null).with("msg", "验证码已发送");
        });

        // Registration; a taken phone or mail answers the code the caller shows its dialog for.
        s.on("member_phone_register", r -> register(s, r, "phone", 40008));
        s.on("member_email_register", r -> register(s, r, "email", 40016));

        // Password resets with a code: audience by phone or mail, anchor by phone.
        s.on("account_reset_password_code", r -> reset(st, r, "members", "phone"));
        s.on("account_reset_pwd_email_code", r -> reset(st, r, "members", "email"));
        s.on("master_reset_password_code", r -> reset(st, r, "anchors", "phone"));

        // Anchor login. On the anchor URL an account on several servers answers 10108 with the
        // list sr; the app then posts again to <apihome>/<server_id>/ for the chosen server.
        s.on("login", r -> {
            Reply bad = need(r, "account", "password");
            if (bad != null) return bad;
            String sid = r.param("server_id");
            boolean onServer = !sid.isEmpty() && r.path.replaceAll("/+$", "").endsWith("/" + sid);
            List<Map<String, Object>> rows = st.find("anchors", a -> r.param("account").equals(a.get("account"))
                    && r.param("password").equals(a.get("password")) && (!onServer || sid.equals(a.get("server_id"))));
            if (rows.isEmpty()) return Reply.error(11001, "账号或密码错误");
            if (rows.size() > 1) {
                List<Map<String, Object>> sr = new ArrayList<>();
                for (Map<String, Object> a : rows) {
                    sr.add(map("server_id", num(a.get("server_id")), "name", "服务器" + str(a, "server_id"),
                            "login_name", a.get("account"), "user_name", str(a, "name"), "headimgurl", str(a, "headimgurl")));
                }
                return Reply.ok(null).with("errcode", 10108).with("msg", "请选择要登录的服务器").with("sr", sr);
            }
            Map<String, Object> a = rows.get(0);
            if (barred(a) != null) return barred(a);
            a.put("oauthToken", st.token());
            a.put("cid", r.param("cid"));
            st.settings.put("current_user_id", str(a, "user_id"));
            Map<String, Object> rs = map("uuid", a.get("uuid"), "user_id", a.get("user_id"), "login_name", a.get("account"),
                    "name", str(a, "name"), "headimgurl", str(a, "headimgurl"), "phone", str(a, "phone"),
                    "sex", str(a, "sex", "0"), "payPwd", "", "oauthToken", a.get("oauthToken"),
                    "realMoney", str(a, "user_money", "0.00"), "status", "1", "live_type", str(a, "live_type", "1"),
                    "m_type", str(a, "m_type", "1"), "ws_name", s.socket == null ? "" : s.socket.url(),
                    "is_set_watermark", "1".equals(String.valueOf(a.get("is_anchor_open"))) ? "1" : "0",
                    "vertical_cover_url", str(a, "vertical_cover_url"));
            return Reply.ok(rs).with("errcode", 1).with("msg", "登录成功").with("server_id", a.get("server_id"));
        });
        s.on("get_protocol", r -> Reply.ok(map("protocol_isagree", String.valueOf(st.setting("protocol_isagree", "0")),
                "website_agreement", st.setting("website_agreement",
                        "请阅读《主播协议》: " + s.url() + "/pages/master_protocol 。点击同意即表示您接受本协议。"))));
        s.on("anchor_change_password", r -> {
            Reply bad = signed(st, r, "user_id", "old_password", "password");
            if (bad != null) return bad;
            Map<String, Object> a = anchorOf(st, r.param("user_id"));
            if (a == null) return expired();
            if (!r.param("old_password").equals(a.get("password"))) return Reply.error(11001, "原密码错误");
            a.put("password", r.param("password"));
            return Reply.ok(null).with("msg", "密码已修改");
        });
        s.on("logout", r -> {
            Map<String, Object> a = anchorOf(st, r.param("user_id"));
            if (a == null) return expired();
            a.remove("oauthToken");
            return Reply.ok(null).with("msg", "已退出登录");
        });

        // Profile.
        s.on("personalcenter", r -> {
            Map<String, Object> a = anchorOf(st, r.param("user_id"));
            Reply bad = a == null ? expired() : barred(a);
            return bad != null ? bad : Reply.ok(profile(s, a));
        });
        s.on("set_user_ext_info", r -> {
            Map<String, Object> a = anchorOf(st, r.param("user_id"));
            if (a == null) return expired();
            boolean any = false;
            for (String k : new String[]{"name", "sex", "birthday"}) {
                if (r.params.containsKey(k)) {
                    a.put(k, r.param(k));
                    any = true;
                }
            }
            if (r.params.containsKey("brief_intro")) {
                String b = r.param("brief_intro");
                Map<String, Object> json = null;
                try {
                    json = b.startsWith("{") ? s.gson.fromJson(b, new TypeToken<Map<String, Object>>() {}.getType()) : null;
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json == null) json = map("head_content", b, "contents", new ArrayList<>());
                a.put("brief_intro", String.valueOf(json.get("head_content")));
                a.put("brief_intro_json", json);
                any = true;
            }
            String head = r.param("headimgurl");
            if (!head.isEmpty()) {
                a.put("headimgurl", head.startsWith("data:") ? s.saveUpload("head_" + a.get("user_id") + ".png",
                        Base64.getMimeDecoder().decode(head.substring(head.indexOf(',') + 1))) : head);
                any = true;
            }
            return any ? Reply.ok(profile(s, a)) : Reply.error(10501, "缺少参数");
        });
        s.on("multiple_upload_img", r -> {
            if (anchorOf(st, r.param("user_id")) == null) return expired();
            String names = r.param("img_names").trim();
            List<String> list = names.startsWith("[") ? s.gson.fromJson(names, new TypeToken<List<String>>() {}.getType())
                    : names.isEmpty() ? new ArrayList<>(r.files.keySet()) : java.util.Arrays.asList(names.split(","));
            List<Map<String, Object>> rs = new ArrayList<>();
            for (String name : list) {
                byte[] data = r.files.get(name.trim());
                if (data == null) return Reply.error(10501, "缺少图片: " + name);
                String url = s.saveUpload(name.trim() + ".jpg", data);
                rs.add(map("img_path", url.substring(s.url().length()), "complete_img_path", url));
            }
            return rs.isEmpty() ? Reply.error(10501, "缺少图片") : Reply.ok(rs);
        });

        // The anchor's watermark (saved on the anchor row by save_watermark) and the platform's.
        s.on("get_watermark", r -> {
            Map<String, Object> a = anchorOf(st, r.param("user_id"));
            if (a == null) return expired();
            return Reply.ok(map("is_anchor_open", num(a.get("is_anchor_open")), "watermark_img", str(a, "watermark_img"),
                    "watermark_location", num(a.get("watermark_location")),
                    "is_platform_open", num(st.setting("is_platform_open", 0)),
                    "platform_watermark_img", st.setting("platform_watermark_img", ""),
                    "platform_watermark_location", num(st.setting("platform_watermark_location", 0))));
        });
        // The newest version in "app_versions" (rows a test adds), else the app's own one.
        s.on("get_app_version", r -> {
            Map<String, Object> data = map("download_type", "1", "version", BuildConfig.VERSION_CODE,
                    "version_name", BuildConfig.VERSION_NAME, "version_des", "", "download_url", "");
            for (Map<String, Object> v : st.find("app_versions", v -> true)) {
                if (num(v.get("version")) > num(data.get("version"))) {
                    data = map("download_type", str(v, "download_type", "1"), "version", num(v.get("version")),
                            "version_name", str(v, "version_name"), "version_des", str(v, "version_des"),
                            "download_url", str(v, "download_url"));
                }
            }
            return Reply.ok(null).with("data", data);
        });
        s.on("share_mini", r -> {
            Reply bad = need(r, "res_id");
            if (bad != null) return bad;
            return Reply.ok(null).with("info", st.setting("mini_share_info", "config"))
                    .with("path", "pages/live/live?res_id=" + r.param("res_id"))
                    .with("user_name", st.setting("mini_user_name", "gh_livecloud"))
                    .with("pic_url", st.setting("mini_pic_url", ""));
        });

        // Chat moderation from the live screens: status 1 mutes, 2 lifts; rows in "banned".
        s.on("set_power_say", r -> {
            Reply bad = need(r, "member_id", "status");
            if (bad != null) return bad;
            String uid = r.param("user_id");
            if (anchorOf(st, uid) == null) return expired();
            String mid = r.param("member_id");
            for (Map<String, Object> b : st.find("banned", b -> uid.equals(b.get("user_id")) && mid.equals(b.get("member_id")))) {
                st.delete("banned", (Long) b.get("id"));
            }
            if ("1".equals(r.param("status"))) {
                Map<String, Object> m = member(st, "member_id", mid);
                st.insert("banned", map("user_id", uid, "member_id", mid, "member_type", r.param("member_type"),
                        "name", m == null ? "" : str(m, "name"), "headimgurl", m == null ? "" : str(m, "headimgurl")));
            }
            return Reply.ok(null).with("msg", "1".equals(r.param("status")) ? "已禁言" : "已解除禁言");
        });
        s.on("delete_comment", r -> {
            Reply bad = need(r, "res_id");
            if (bad != null) return bad;
            if (anchorOf(st, r.param("user_id")) == null) return expired();
            // The line is found by comment_index, or by saying_id when no comment_index is sent.
            String key = r.param("comment_index").isEmpty() ? "saying_id" : "comment_index";
            for (Map<String, Object> c : st.find("comments", c -> r.param("res_id").equals(String.valueOf(c.get("res_id")))
                    && r.param(key).equals(String.valueOf(c.get(key))))) {
                st.delete("comments", (Long) c.get("id"));
            }
            st.insert("deleted_comments", new LinkedHashMap<String, Object>(r.params));
            return Reply.ok(null).with("msg", "已删除");
        });

        // WeChat's OAuth endpoints (the app is pointed here for api.weixin.qq.com), WeChat's shapes.
        s.onPath("/sns/oauth2/access_token", r -> {
            // grant_type is never read here, while WeChat's own endpoint requires
            // grant_type=authorization_code.
            if (r.param("appid").isEmpty()) return map("errcode", 41002, "errmsg", "appid missing");
            // Only the presence of a secret is checked. WeChat rejects a secret that does not
            // belong to the appid, but this stub accepts any non-empty pair.
            if (r.param("secret").isEmpty()) return map("errcode", 41004, "errmsg", "appsecret missing");
            String code = r.param("code");
            if (code.isEmpty()) return map("errcode", 41008, "errmsg", "missing code");
            Map<String, Object> u;
            synchronized (st) {
                // Any non-empty code works once. WeChat also rejects codes it never issued, which
                // this stub never does.
                if (st.findFirst("wx_codes", c -> code.equals(c.get("code"))) != null) {
                    return map("errcode", 40163, "errmsg", "code been used");
                }
                st.insert("wx_codes", map("code", code));
                u = wxUser(st, r.param("appid"));
            }
            String token = st.token();
            st.insert("wx_tokens", map("access_token", token, "openid", u.get("openid")));
            // expires_in reports 7200 seconds, but the token is stored in wx_tokens with no time
            // attached, so /sns/userinfo keeps accepting it. WeChat stops accepting it once that
            // time has passed.
            return map("access_token", token, "expires_in", 7200, "refresh_token", st.token(),
                    "openid", u.get("openid"), "scope", "snsapi_userinfo", "unionid", u.get("unionid"));
        });
        s.onPath("/sns/userinfo", r -> {
            if (st.findFirst("wx_tokens", t -> r.param("access_token").equals(t.get("access_token"))
                    && r.param("openid").equals(t.get("openid"))) == null) {
                return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            Map<String, Object> info = new LinkedHashMap<>(st.findFirst("wx_users", u -> r.param("openid").equals(u.get("openid"))));
            info.remove("id");
            info.put("privilege", new ArrayList<>());
            return info;
        });

        s.onPath("/pages", r -> page(st, r.path));
    }

    /** The anchor whose user_id a request carries, or null. */
    static Map<String, Object> anchorOf(Store st, String userId) {
        return userId == null || userId.isEmpty() ? null : st.findFirst("anchors", a -> userId.equals(a.get("user_id")));
    }

    /**
     * Adds an anchor account, as the platform's admin does: one row per server (default "1"), each
     * with its own user_id. Returns the first row; a phone-number account is also its phone.
     */
    public static Map<String, Object> addAnchor(Store st, String account, String password, String... serverIds) {
        Map<String, Object> first = null;
        for (String sid : serverIds.length == 0 ? new String[]{"1"} : serverIds) {
            Map<String, Object> a = st.insert("anchors", map("account", account, "login_name", account, "password", password,
                    "server_id", sid, "uuid", st.token(), "name", account, "headimgurl", "", "sex", "0",
                    "phone", account.matches("\\d{5,}") ? account : "", "prefix", "86"));
            a.put("user_id", String.valueOf(a.get("id")));
            if (first == null) first = a;
        }
        return first;
    }

    /** The admin's bar on an anchor row ("state": "locked" or "abnormal"), as the app's session codes; else null. */
    private static Reply barred(Map<String, Object> a) {
        if ("locked".equals(a.get("state"))) return Reply.error(-11, "账号已被锁定");
        return "abnormal".equals(a.get("state")) ? Reply.error(10106, "账号异常，请重新登录") : null;
    }

    private static Reply sendCode(Store st, Request r, String field, Function<Map<String, Object>, Reply> rule) {
        Reply bad = signed(st, r, field, "timestamp");
        if (bad == null) bad = rule.apply(member(st, field, r.param(field)));
        if (bad != null) return bad;
        st.sendCode(r.param(field));
        return Reply.ok(null).with("msg", "验证码已发送");
    }

    private static Reply registered(Store st, Map<String, Object> m, int taken) {
        if (!registerOpen(st)) return Reply.error(10702, "暂未开放注册");
        return m == null ? null : Reply.error(taken, "该账号已注册，请直接登录");
    }

    private static Reply register(BackendServer s, Request r, String field, int taken) {
        Reply bad = need(r, field, "code", "password");
        if (bad == null) bad = registered(s.store, member(s.store, field, r.param(field)), taken);
        if (bad == null) bad = code(s.store, r.param(field), r.param("code"));
        if (bad != null) return bad;
        Map<String, Object> m = newMember(s.store, field, r.param(field), prefix(r), md5(r.param("password")),
                "email".equals(field) ? r.param(field).replaceAll("@.*", "") : r.param(field));
        m.put("pid", r.params.containsKey("pid") ? r.param("pid") : r.param("Pid"));
        return Reply.ok(map("jump_url", jumpUrl(s, m))).with("msg", "注册成功");
    }

    private static Reply reset(Store st, Request r, String table, String field) {
        Reply bad = need(r, field, "code", "password");
        if (bad != null) return bad;
        List<Map<String, Object>> rows = st.find(table, x -> r.param(field).equals(x.get(field)));
        if (rows.isEmpty()) return Reply.error(11001, "账号不存在");
        bad = code(st, r.param(field), r.param("code"));
        if (bad != null) return bad;
        for (Map<String, Object> x : rows) {
            if ("anchors".equals(table)) x.put("password", r.param("password"));
            else x.put("password_md5", md5(r.param("password")));
        }
        return Reply.ok(null).with("msg", "密码已重置");
    }

    private static Reply memberReply(BackendServer s, Map<String, Object> m, int errcode) {
        return Reply.ok(map("uuid", m.get("uuid"), "member_id", m.get("member_id"), "phone", str(m, "phone"),
                "prefix", str(m, "prefix"), "email", str(m, "email"), "login_name", str(m, "login_name"),
                "login_pwd_md5", str(m, "password_md5"), "name", str(m, "name"), "headimgurl", str(m, "headimgurl"),
                "jump_url", jumpUrl(s, m))).with("errcode", errcode).with("msg", "登录成功");
    }

    private static Map<String, Object> newMember(Store st, String field, String value, String prefix, String md5, String name) {
        Map<String, Object> m = st.insert("members", map(field, value, "uuid", st.token(), "prefix", prefix,
                "password_md5", md5, "name", name));
        m.put("member_id", String.valueOf(m.get("id")));
        if (!"weixin_unionid".equals(field)) {
            m.put("login_name", value);
            m.put("account", value);
        }
        return m;
    }

    private static Map<String, Object> member(Store st, String field, String value) {
        return value.isEmpty() ? null : st.findFirst("members", m -> value.equals(m.get(field)));
    }

    private static String jumpUrl(BackendServer s, Map<String, Object> m) {
        return s.url() + "/pages/member/" + m.get("uuid");
    }

    private static boolean registerOpen(Store st) {
        return "1".equals(String.valueOf(st.setting("is_allow_register", "1")));
    }

    /** The profile personalcenter and set_user_ext_info answer (PersonalInifoBean). */
    private static Map<String, Object> profile(BackendServer s, Map<String, Object> a) throws Exception {
        String uid = str(a, "user_id");
        Object intro = a.get("brief_intro_json");
        return map("name", str(a, "name"), "headimgurl", str(a, "headimgurl"), "agency_name", str(a, "agency_name"),
                "sex", str(a, "sex", "0"), "birthday", str(a, "birthday"), "brief_intro", str(a, "brief_intro"),
                "brief_intro_json", intro != null ? intro : map("head_content", str(a, "brief_intro"), "contents", new ArrayList<>()),
                "is_edit_intro", str(a, "is_edit_intro", "1"), "focus_num", str(a, "focus_num", "0"),
                "earnings", str(a, "earnings", "0.00"), "user_money", str(a, "user_money", "0.00"),
                "rewards_money", str(a, "rewards_money", "0.00"),
                "unread_count", s.store.find("notices", n -> uid.equals(String.valueOf(n.get("user_id")))
                        && !Boolean.TRUE.equals(n.get("read"))).size(),
                "focus_h5_url", URLEncoder.encode(s.url() + "/pages/fans/" + uid, "UTF-8"),
                "assets_h5_url", URLEncoder.encode(s.url() + "/pages/assets/" + uid, "UTF-8"));
    }

    /** One WeChat user per wx_user setting; its openid differs per appid, its unionid does not. */
    private static Map<String, Object> wxUser(Store st, String appid) {
        String user = String.valueOf(st.setting("wx_user", "wechat_user"));
        String openid = "o" + md5(appid + "/" + user).substring(0, 27);
        Map<String, Object> u = st.findFirst("wx_users", x -> openid.equals(x.get("openid")));
        if (u == null) {
            // Users made here always get the same sex, language and location values and a nickname
            // from a setting, whereas WeChat returns the real account's profile.
            u = st.insert("wx_users", map("openid", openid, "unionid", "u" + md5(user).substring(0, 27),
                    "nickname", st.setting("wx_nickname", "微信用户"), "sex", 1, "language", "zh_CN",
                    "province", "Guangdong", "city", "Shenzhen", "country", "CN", "headimgurl", ""));
        }
        return u;
    }

    private static Raw page(Store st, String path) {
        String[] parts = path.split("/");
        String name = parts.length > 2 ? parts[2] : "";
        String arg = parts.length > 3 ? parts[3] : "";
        Map<String, Object> a = anchorOf(st, arg);
        Map<String, Object> m = arg.isEmpty() ? null : st.findFirst("members", x -> arg.equals(x.get("uuid")));
        String title;
        String text;
        switch (name) {
            case "service_protocol": title = "服务协议"; text = "使用本平台的直播与课程服务，即表示您同意本协议。"; break;
            case "privacy_protocol": title = "隐私协议"; text = "我们只为提供服务收集必要的信息，不会向第三方出售。"; break;
            case "register_protocol": title = "注册协议"; text = "注册账号即表示您同意遵守平台的各项规则。"; break;
            case "master_protocol": title = "主播协议"; text = "主播应遵守法律法规，对直播内容负责。"; break;
            case "index":
            case "custom_index": title = "首页"; text = "欢迎来到直播云。"; break;
            case "member": title = "会员中心"; text = m == null ? "请先登录。" : "欢迎您，" + str(m, "name") + "。"; break;
            case "fans": title = "我的粉丝"; text = a == null ? "主播不存在。" : "粉丝数：" + str(a, "focus_num", "0"); break;
            case "assets": title = "我的资产"; text = a == null ? "主播不存在。" : "余额：" + str(a, "user_money", "0.00"); break;
            default: title = "页面不存在"; text = "找不到页面 " + path;
        }
        return new Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;")
                + "</p></body></html>");
    }

    /** Checks the HMAC-SHA1 signature the app makes with MyUtil.getSignature over the other fields. */
    private static Reply signed(Store st, Request r, String... fields) {
        Reply bad = need(r, fields);
        if (bad == null) bad = need(r, "signature");
        if (bad != null) return bad;
        Map<String, String> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("signature") && !e.getKey().equals("version")) sorted.put(e.getKey(), enc(e.getValue()));
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(signingKey(st).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String b64 = Base64.getEncoder().encodeToString(mac.doFinal(enc(joined.toString()).getBytes(StandardCharsets.UTF_8)));
            String sig = r.param("signature");
            if (sig.equals(enc(b64)) || sig.equals(b64)) return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Reply.error(40027, "签名错误，非法访问");
    }

    /** The app's key (ConfigInfo.get_signing_key()), unless the setting "signing_key" overrides it. */
    private static String signingKey(Store st) {
        Object key = st.settings.get("signing_key");
        if (key != null) return key.toString();
        try {
            return (String) Class.forName("org.selrivo.base.ConfigInfo").getMethod("get_signing_key").invoke(null);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static Reply code(Store st, String to, String typed) {
        int c = st.checkCode(to, typed);
        return c == 0 ? null : Reply.error(40001, c == 2 ? "验证码已过期，请重新获取" : "验证码错误");
    }

    private static Reply need(Request r, String... keys) {
        for (String k : keys) {
            if (r.param(k).trim().isEmpty()) return Reply.error(10501, "缺少参数: " + k);
        }
        return null;
    }

    private static Reply expired() {
        return Reply.error(10104, "身份认证已失效，请重新登录");
    }

    private static String prefix(Request r) {
        String p = r.param("prefix").replace("+", "").trim();
        return p.isEmpty() ? "86" : p;
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, Object> row, String key) {
        return str(row, key, "");
    }

    private static String str(Map<String, Object> row, String key, String fallback) {
        Object v = row.get(key);
        return v == null ? fallback : String.valueOf(v);
    }

    private static int num(Object v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
