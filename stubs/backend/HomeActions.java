/*
 * Part of the backend stand-in: home lists, resources, courses and their sorting, notices, rooms and
 * their settings, categories, the room defaults, backgrounds, the anchor's watermark and the ban list.
 *
 * Rooms ("rooms"): res_id, user_id, title, type ("2" video live, "8" voice live; 3/4/9/10 recorded
 * kinds), live_type ("1" video, "2" audio), if_livelink ("1" connect-mic), status (live state: "0" not
 * started, "1" live, "2" ended, "3" banned, "4" cancelled, "5" paused), cover, fall_cover, label1/2,
 * needpay, price, res_pwd, canseetime, cantry, is_open, is_privacy, liveintro (JSON text), starttime,
 * screen_type, replay_type, user_watch, maibei_ids, course_id ("0" = none), self_sort, readings, likes,
 * intime, rtmpurl (push), pull_url, videourl (replay). A course's lessons are the rooms whose course_id
 * is its id, in self_sort order.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class HomeActions {

    /** Room fields a save copies from the request when given (res_pwd and liveintro also when empty), with their defaults. */
    private static final String[] ROOM_FIELDS = {"title", "label1", "label2", "res_pwd", "liveintro", "needpay", "price",
            "canseetime", "cantry", "is_open", "is_privacy", "screen_type", "if_livelink", "replay_type", "user_watch"};
    private static final String[] ROOM_DEFAULTS = {"", "", "", "", "", "0", "0", "0", "0", "1", "0", "1", "0", "1", "0"};
    /** Room fields a detail reply gives back as strings. */
    private static final String[] DETAIL_FIELDS = {"title", "label1", "label2", "needpay", "price", "cover",
            "fall_cover", "res_pwd", "is_open", "is_privacy", "liveintro", "starttime", "type", "rtmpurl",
            "screen_type", "readings", "likes", "cantry", "canseetime", "course_id", "status", "videourl",
            "maibei_ids"};

    static void register(BackendServer s) {
        Store st = s.store;
        if (st.table("labels").isEmpty()) {
            label(st, "教育", "语言学习", "职业技能", "中小学");
            label(st, "生活", "美食", "旅行", "健身");
            label(st, "娱乐", "音乐", "游戏");
        }

        // Rooms and resources (home list, sorting, preview, create/edit, delete).
        s.on("class_resource_list", r -> {
            String uid = user(st, r), kind = r.param("res_type");
            List<Map<String, Object>> rows = st.find("rooms", m -> uid.equals(m.get("user_id")) && ofKind(m, kind));
            rows.sort(Comparator.comparingInt((Map<String, Object> m) -> num(m.get("self_sort"))).thenComparingInt(m -> -num(m.get("id"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : page(rows, r)) list.add(item(s, m));
            return ok().with("res_list", list).with("total_num", String.valueOf(rows.size()));
        });
        s.on("get_resource_data", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            // Another anchor may read a room that is live and open for connect-mic (the co-host list).
            boolean open = m != null && "1".equals(m.get("status")) && num(m.containsKey("link_onoff") ? m.get("link_onoff") : m.get("if_livelink")) == 1;
            if (m == null || (!open && !r.param("user_id").isEmpty() && !r.param("user_id").equals(m.get("user_id")))) {
                return Reply.error(11201, "该用户下不存在此直播");
            }
            return ok().with("res_data", detail(s, m));
        });
        s.on("save_resource", r -> saveRoom(s, r));
        s.on("fast_create_room", r -> saveRoom(s, r));
        s.on("del_resource", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            if (m == null) return Reply.error(11201, "该用户下不存在此直播");
            st.delete("rooms", num(m.get("id")));
            return ok();
        });
        s.on("set_multiple_resource_sort", r -> sort(st, "rooms", r.param("res_ids"), r));
        s.on("set_multiple_course_sort", r -> sort(st, "courses", r.param("ids"), r));

        // Courses and their lessons.
        s.on("get_course_list", r -> {
            String uid = user(st, r);
            List<Map<String, Object>> rows = st.find("courses", c -> uid.equals(c.get("user_id")));
            rows.sort(Comparator.comparingInt((Map<String, Object> c) -> num(c.get("sort"))).thenComparingInt(c -> -num(c.get("id"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : page(rows, r)) list.add(course(s, c));
            return ok().with("course_list", list);
        });
        s.on("get_course_data", r -> {
            Map<String, Object> c = st.get("courses", num(r.param("id")));
            if (c == null) return Reply.error(10501, "课程不存在");
            return ok().with("course_data", course(s, c));
        });
        s.on("get_course_resource_list", r -> {
            String cid = r.param("id");
            List<Map<String, Object>> rows = st.find("rooms", m -> cid.equals(m.get("course_id")));
            rows.sort(Comparator.comparingInt((Map<String, Object> m) -> num(m.get("self_sort"))).thenComparingInt(m -> num(m.get("id"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : page(rows, r)) list.add(item(s, m));
            return ok(list);
        });
        s.on("add_course_list", r -> {
            String uid = user(st, r);
            Map<String, Object> m = room(st, r.param("res_id"));
            Object current = m == null ? "" : m.get("course_id");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : page(st.find("courses", c -> uid.equals(c.get("user_id"))
                    && "1".equals(c.get("status")) && !String.valueOf(c.get("id")).equals(current)), r)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("course_id", String.valueOf(c.get("id")));
                row.put("title", c.get("title"));
                list.add(row);
            }
            return ok().with("course_list", list);
        });
        s.on("push_to_course", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            Map<String, Object> c = st.get("courses", num(r.param("course_id")));
            if (m == null) return Reply.error(11201, "该用户下不存在此直播");
            if (c == null) return Reply.error(10501, "课程不存在");
            m.put("course_id", String.valueOf(c.get("id")));
            return ok();
        });
        s.on("remove_class", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            if (m == null || !r.param("id").equals(m.get("course_id"))) return Reply.error(11201, "该课程下不存在此直播");
            m.put("course_id", "0");
            return ok();
        });
        s.on("save_course_list", r -> {
            String uid = user(st, r);
            if (anchor(st, uid) == null) return expired();
            if (r.param("title").trim().isEmpty() || r.param("label1").isEmpty() || r.param("label2").isEmpty()) {
                return Reply.error(10501, "缺少参数");
            }
            Map<String, Object> c = r.param("id").isEmpty() ? null : st.get("courses", num(r.param("id")));
            if (!r.param("id").isEmpty() && (c == null || !uid.equals(c.get("user_id")))) return Reply.error(10501, "课程不存在");
            String cover = upload(s, r.param("cover"), "course");
            if (c == null) {
                if (cover == null) return Reply.error(10501, "请上传封面");
                c = new LinkedHashMap<>();
                c.put("user_id", uid);
                c.put("status", "1");
                c.put("sort", 0);
                c.put("people_num", "0");
                c.put("createtime", now());
                st.insert("courses", c);
                message(st, uid, "课程《" + r.param("title").trim() + "》创建成功");
            }
            c.put("title", r.param("title").trim());
            c.put("label1", r.param("label1"));
            c.put("label2", r.param("label2"));
            c.put("needpay", num(r.param("needpay")));
            c.put("pay", c.get("needpay").equals(1) ? num(r.param("pay")) : 0);
            c.put("money", c.get("needpay").equals(1) ? r.param("money") : "");
            if (r.params.containsKey("brief_intro")) c.put("brief_intro", r.param("brief_intro"));
            if (cover != null) c.put("pic_cover", cover);
            return ok().with("id", String.valueOf(c.get("id")));
        });
        s.on("shutdown_courselist", r -> {
            Map<String, Object> c = st.get("courses", num(r.param("id")));
            if (c == null) return Reply.error(10501, "课程不存在");
            c.put("status", "2");
            message(st, String.valueOf(c.get("user_id")), "课程《" + c.get("title") + "》已结束连载");
            return ok();
        });
        s.on("del_course", r -> {
            String cid = r.param("id");
            if (!st.delete("courses", num(cid))) return Reply.error(10501, "课程不存在");
            for (Map<String, Object> m : st.find("rooms", m -> cid.equals(m.get("course_id")))) m.put("course_id", "0");
            return ok();
        });

        // Messages, the audience side of the anchor, and chat bans.
        s.on("message_list", r -> {
            String uid = user(st, r);
            List<Map<String, Object>> rows = st.find("notices", m -> uid.equals(m.get("user_id")));
            rows.sort(Comparator.comparingInt(m -> -num(m.get("id"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : page(rows, r)) {
                m.put("read", true);
                list.add(pick(m, "id", "time", "content"));
            }
            return ok(list);
        });
        // Bans are the "banned" rows AccountActions' set_power_say keeps; say_status "1" means muted.
        s.on("get_member_msg_status", r -> {
            String uid = user(st, r), mid = r.param("member_id");
            boolean banned = st.findFirst("banned", b -> uid.equals(b.get("user_id")) && mid.equals(b.get("member_id"))) != null;
            return ok().with("delete_status", "1").with("say_status", banned ? "1" : "2");
        });
        s.on("banned_list", r -> {
            String uid = user(st, r);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> b : page(st.find("banned", b -> uid.equals(b.get("user_id"))), r)) {
                list.add(pick(b, "member_id", "member_type", "name", "headimgurl"));
            }
            return ok(list);
        });
        s.on("master_member_login", r -> {
            String uid = user(st, r);
            Map<String, Object> a = anchor(st, uid);
            if (a == null) return expired();
            Map<String, Object> m = st.findFirst("members", x -> uid.equals(x.get("anchor_user_id")));
            if (m == null) {
                m = new LinkedHashMap<>();
                m.put("anchor_user_id", uid);
                m.put("uuid", st.token());
                m.put("account", str(a, "account"));
                m.put("login_name", str(a, "account"));
                m.put("phone", str(a, "phone"));
                m.put("prefix", str(a, "prefix"));
                m.put("name", str(a, "name"));
                m.put("headimgurl", str(a, "headimgurl"));
                m.put("password_md5", md5(str(a, "password")));
                st.insert("members", m);
                m.put("member_id", String.valueOf(m.get("id")));
            }
            Map<String, Object> rs = pick(m, "uuid", "member_id", "login_name", "phone", "prefix", "name", "headimgurl");
            rs.put("login_pwd_md5", m.get("password_md5"));
            rs.put("jump_url", s.url() + "/pages/member/" + m.get("uuid"));
            return ok(rs);
        });

        // Categories, the anchor's room defaults, background and watermark.
        s.on("get_video_pros", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : st.find("labels", l -> "0".equals(l.get("parent_id")))) {
                Map<String, Object> row = pick(p, "id", "name");
                List<Object> kids = new ArrayList<>();
                for (Map<String, Object> k : st.find("labels", l -> p.get("id").toString().equals(l.get("parent_id")))) kids.add(pick(k, "id", "name"));
                row.put("child_label", kids);
                list.add(row);
            }
            return ok().with("label_list", list);
        });
        s.on("get_default_set", r -> {
            String uid = user(st, r);
            Map<String, Object> a = anchor(st, uid);
            if (a == null) return expired();
            Map<String, Object> d = new LinkedHashMap<>();
            List<Map<String, Object>> first = st.find("labels", l -> true);
            Object l1 = a.containsKey("default_label1") ? a.get("default_label1") : first.isEmpty() ? 0 : first.get(0).get("id");
            Object l2 = a.containsKey("default_label2") ? a.get("default_label2") : first.size() < 2 ? 0 : first.get(1).get("id");
            d.put("user_id", uid);
            d.put("title", a.containsKey("default_title") ? a.get("default_title") : str(a, "name") + "的直播间");
            d.put("cover", str(a, "default_cover"));
            d.put("waterfall_cover", str(a, "default_waterfall_cover"));
            d.put("label1", num(l1));
            d.put("label1_name", labelName(st, l1));
            d.put("label2", num(l2));
            d.put("label2_name", labelName(st, l2));
            return ok().with("data", d).with("qrcode_url", s.url() + "/pages/room?user_id=" + uid);
        });
        s.on("save_default_data", r -> {
            Map<String, Object> a = anchor(st, user(st, r));
            if (a == null) return expired();
            switch (r.param("type")) {
                case "1":
                    a.put("default_title", r.param("title"));
                    break;
                case "2":
                case "3":
                    String url = upload(s, r.param("cover"), "default");
                    if (url == null) return Reply.error(10501, "请上传封面");
                    a.put("2".equals(r.param("type")) ? "default_cover" : "default_waterfall_cover", url);
                    break;
                case "4":
                    if (labelName(st, r.param("label1")).isEmpty() || labelName(st, r.param("label2")).isEmpty()) {
                        return Reply.error(10501, "请选择分类");
                    }
                    a.put("default_label1", r.param("label1"));
                    a.put("default_label2", r.param("label2"));
                    break;
                default:
                    return Reply.error(10501, "缺少参数");
            }
            return ok().with("msg", "保存成功");
        });
        s.on("get_backgroundimage", r -> {
            Map<String, Object> rs = new LinkedHashMap<>();
            rs.put("img", backgrounds(s));
            return ok(rs);
        });
        s.on("add_cover", r -> {
            Map<String, Object> a = anchor(st, user(st, r));
            if (a == null) return expired();
            String url = upload(s, r.param("cover"), "background");
            if (url != null) a.put("vertical_cover_url", url);
            return ok().with("vertical_cover_url", str(a, "vertical_cover_url"));
        });
        s.on("save_watermark", r -> {
            Map<String, Object> a = anchor(st, user(st, r));
            if (a == null) return expired();
            String url = upload(s, r.param("watermark_img"), "watermark");
            if (url != null) a.put("watermark_img", url);
            if (!r.param("watermark_location").isEmpty()) a.put("watermark_location", num(r.param("watermark_location")));
            if (!r.param("watermark_open").isEmpty()) a.put("is_anchor_open", num(r.param("watermark_open")));
            return ok().with("msg", "保存成功");
        });

        // The web pages the app opens for data reports, evaluations, intros and shares.
        s.onPath("/pages/room", r -> {
            Map<String, Object> m = room(st, r.param("id")), f = new LinkedHashMap<>();
            if (m == null) {
                Map<String, Object> a = anchor(st, r.param("user_id"));
                for (Map<String, Object> x : st.find("rooms", x -> r.param("user_id").equals(x.get("user_id")))) f.put(str(x, "title"), x.get("starttime"));
                return html(a == null ? "" : str(a, "name") + "的直播间", a == null ? "" : str(a, "vertical_cover_url"), "", f);
            }
            Map<String, Object> d = detail(s, m);
            for (String k : new String[]{"starttime", "status", "readings", "likes", "evaluate_num", "avg_score", "maibei_num"}) f.put(k, d.get(k));
            f.put("banned", st.find("banned", b -> m.get("user_id").equals(b.get("user_id"))).size());
            return html(str(m, "title"), str(m, "cover"), d.get("liveintro_json"), f);
        });
        s.onPath("/pages/course", r -> {
            Map<String, Object> c = st.get("courses", num(r.param("id"))), f = new LinkedHashMap<>();
            if (c == null) return Reply.error(10501, "课程不存在");
            Map<String, Object> d = course(s, c);
            for (String k : new String[]{"status", "class_num", "people_num"}) f.put(k, d.get(k));
            for (Map<String, Object> m : st.find("rooms", m -> r.param("id").equals(m.get("course_id")))) f.put(str(m, "title"), m.get("starttime"));
            return html(str(c, "title"), str(c, "pic_cover"), d.get("brief_info_json"), f);
        });
    }

    /** save_resource and fast_create_room: creates a room (no res_id) or edits the anchor's own one. */
    private static Object saveRoom(BackendServer s, Request r) throws IOException {
        Store st = s.store;
        String uid = user(st, r), resId = r.param("res_id");
        Map<String, Object> a = anchor(st, uid);
        if (a == null) return expired();
        if (r.param("title").trim().isEmpty() || labelName(st, r.param("label1")).isEmpty()
                || labelName(st, r.param("label2")).isEmpty()) {
            return Reply.error(40107, "请填写直播标题并选择分类");
        }
        Map<String, Object> m = resId.isEmpty() ? null : room(st, resId);
        if (!resId.isEmpty() && (m == null || !uid.equals(m.get("user_id")))) return Reply.error(11201, "该用户下不存在此直播");
        String start = m != null && r.param("starttime").trim().isEmpty() ? str(m, "starttime") : time(r.param("starttime"));
        if (start == null) return Reply.error(40125, "直播时间非法");
        String cover = upload(s, r.param("cover"), "cover"), fall = upload(s, r.param("fall_cover"), "fall_cover");
        if (m == null) {
            boolean audio = "2".equals(r.param("live_type"));
            m = new LinkedHashMap<>();
            m.put("user_id", uid);
            m.put("live_type", audio ? "2" : "1");
            m.put("type", audio ? "8" : "2");
            m.put("status", "0");
            m.put("course_id", "0");
            m.put("self_sort", 0);
            m.put("readings", 0);
            m.put("likes", 0);
            m.put("videourl", "");
            m.put("intime", now());
            m.put("cover", cover != null ? cover : str(a, "default_cover"));
            m.put("fall_cover", fall != null ? fall : str(a, "default_waterfall_cover"));
            st.insert("rooms", m);
            String id = String.valueOf(m.get("id"));
            m.put("res_id", id);
            m.put("rtmpurl", "rtmp://127.0.0.1/live/" + id);
            m.put("pull_url", "http://127.0.0.1/live/" + id + ".flv");
            message(st, uid, "直播间《" + r.param("title").trim() + "》创建成功");
        } else {
            if (cover != null) m.put("cover", cover);
            if (fall != null) m.put("fall_cover", fall);
        }
        for (int k = 0; k < ROOM_FIELDS.length; k++) {
            String v = r.param(ROOM_FIELDS[k]).trim();
            if (!v.isEmpty() || (k >= 3 && k < 5 && r.params.containsKey(ROOM_FIELDS[k]))) m.put(ROOM_FIELDS[k], v);
            else m.putIfAbsent(ROOM_FIELDS[k], ROOM_DEFAULTS[k]);
        }
        m.put("starttime", start);
        Map<String, Object> c = st.get("courses", num(r.param("course_id")));
        if (c != null && uid.equals(c.get("user_id"))) m.put("course_id", String.valueOf(c.get("id")));
        if (!r.param("maibei_ids").isEmpty()) m.put("maibei_ids", r.param("maibei_ids"));
        String share = s.url() + "/pages/room?id=" + m.get("res_id");
        return ok().with("id", m.get("res_id")).with("title", m.get("title")).with("cover", m.get("cover"))
                .with("rtmpurl", m.get("rtmpurl")).with("liveintro", str(m, "liveintro"))
                .with("qrcode_url", share).with("mini_qrcode", share);
    }

    /** A row of the home list, a course's catalogue or the sort screens (ResListBean). */
    private static Map<String, Object> item(BackendServer s, Map<String, Object> m) {
        Map<String, Object> i = pick(m, "title", "intime", "type", "readings", "needpay", "cover", "videourl");
        i.put("id", m.get("res_id"));
        i.put("live_status", str(m, "status"));
        i.put("status", "1");
        i.put("data_report_url", s.url() + "/pages/room?view=report&id=" + m.get("res_id"));
        i.put("live_type", liveType(m));
        i.put("self_sort", num(m.get("self_sort")));
        return i;
    }

    /** A room's full data (DetailCorseBean). */
    private static Map<String, Object> detail(BackendServer s, Map<String, Object> m) {
        Store st = s.store;
        String id = str(m, "res_id"), page = s.url() + "/pages/room?id=" + id;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        for (String k : DETAIL_FIELDS) d.put(k, str(m, k));
        d.put("label1_name", labelName(st, m.get("label1")));
        d.put("label2_name", labelName(st, m.get("label2")));
        d.put("liveintro_json", json(s, str(m, "liveintro")));
        Map<String, Object> c = st.get("courses", num(m.get("course_id")));
        d.put("course_needpay", c == null ? "0" : String.valueOf(c.get("needpay")));
        List<Map<String, Object>> ev = st.find("evaluations", e -> id.equals(String.valueOf(e.get("res_id"))));
        double sum = 0;
        for (Map<String, Object> e : ev) sum += Double.parseDouble(str(e, "score").isEmpty() ? "0" : str(e, "score"));
        d.put("avg_score", String.valueOf(ev.isEmpty() ? 0 : Math.round(sum * 2 / ev.size()) / 2.0));
        d.put("evaluate_num", String.valueOf(ev.size()));
        boolean shareable = !"3".equals(m.get("status")) && !"4".equals(m.get("status"));
        d.put("res_status", shareable ? "1" : "0");
        Map<String, Object> a = anchor(st, str(m, "user_id"));
        d.put("share_intro", (a == null ? "" : str(a, "name")) + "邀请你观看《" + m.get("title") + "》");
        d.put("share_url", page);
        d.put("mini_qrcode", page);
        d.put("evaluate_url", page + "&view=evaluate");
        d.put("show_intro_url", page + "&view=intro");
        d.put("manage_url", page + "&view=manage");
        d.put("default_cover", a == null ? "" : str(a, "default_cover"));
        d.put("vertical_bgcover", a == null ? "" : str(a, "vertical_cover_url"));
        d.put("videourl1", str(m, "pull_url"));
        int products = str(m, "maibei_ids").isEmpty() ? 0 : str(m, "maibei_ids").split(",").length;
        d.put("maibei_num", products);
        d.put("only_maibei_num", products);
        d.put("is_edit_intro", 1);
        d.put("record_status", num(m.get("replay_type")));
        d.put("user_watch", num(m.get("user_watch")));
        d.put("live_type", liveType(m));
        d.put("link_onoff", m.containsKey("link_onoff") ? num(m.get("link_onoff")) : num(m.get("if_livelink")));
        return d;
    }

    /** A course (CourseListInfoBean / CourseDataBean). */
    private static Map<String, Object> course(BackendServer s, Map<String, Object> c) {
        Store st = s.store;
        String id = String.valueOf(c.get("id")), page = s.url() + "/pages/course?id=" + id;
        Map<String, Object> d = pick(c, "title", "pic_cover", "status", "label1", "label2", "people_num", "user_id", "createtime");
        List<Map<String, Object>> lessons = st.find("rooms", m -> id.equals(m.get("course_id")));
        d.put("id", id);
        d.put("label1_name", labelName(st, c.get("label1")));
        d.put("label2_name", labelName(st, c.get("label2")));
        d.put("sort", num(c.get("sort")));
        d.put("needpay", num(c.get("needpay")));
        d.put("money_type", String.valueOf(c.get("needpay")));
        d.put("pay", num(c.get("pay")));
        d.put("money", json(s, str(c, "money")));
        d.put("brief_intro", str(c, "brief_intro"));
        d.put("brief_info_json", json(s, str(c, "brief_intro")));
        d.put("class_num", String.valueOf(lessons.size()));
        d.put("live_num", String.valueOf(lessons.stream().filter(m -> "2".equals(m.get("type")) || "8".equals(m.get("type"))).count()));
        d.put("video_num", String.valueOf(lessons.size() - Integer.parseInt(d.get("live_num").toString())));
        d.put("is_edit_intro", 1);
        d.put("avg_score", "0");
        d.put("evaluate_num", "0");
        Map<String, Object> a = anchor(st, str(c, "user_id"));
        d.put("share_intro", (a == null ? "" : str(a, "name")) + "邀请你学习《" + c.get("title") + "》");
        d.put("share_url", page);
        d.put("show_intro_url", page + "&view=intro");
        d.put("evaluate_url", page + "&view=evaluate");
        d.put("data_report_url", page + "&view=report");
        return d;
    }

    /** Applies edited sort numbers: ids and sort_ids are parallel comma lists (a trailing comma is allowed). */
    private static Object sort(Store st, String table, String ids, Request r) {
        String[] i = ids.split(","), n = r.param("sort_ids").split(",");
        if (ids.trim().isEmpty() || r.param("sort_ids").trim().isEmpty() || i.length != n.length) return Reply.error(10501, "缺少参数");
        for (int k = 0; k < i.length; k++) {
            Map<String, Object> row = st.get(table, num(i[k]));
            if (row == null) return Reply.error(10501, "不存在: " + i[k]);
            row.put("rooms".equals(table) ? "self_sort" : "sort", num(n[k]));
        }
        return ok();
    }

    /** The preset backgrounds: kept in settings "background_images" (comma list), drawn once if unset. */
    private static String backgrounds(BackendServer s) throws IOException {
        Object set = s.store.settings.get("background_images");
        if (set != null) return set.toString();
        StringBuilder urls = new StringBuilder();
        Color[] colors = {new Color(0x1e3c72), new Color(0x8e2de2), new Color(0x11998e), new Color(0xf7971e)};
        for (int k = 0; k < colors.length; k++) {
            BufferedImage im = new BufferedImage(375, 667, BufferedImage.TYPE_INT_RGB);
            Graphics g = im.getGraphics();
            g.setColor(colors[k]);
            g.fillRect(0, 0, 375, 667);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            urls.append(k == 0 ? "" : ",").append(s.saveUpload("background" + (k + 1) + ".png", out.toByteArray()));
        }
        s.store.settings.put("background_images", urls.toString());
        return urls.toString();
    }

    /** A plain web page: title, cover, the intro (head_content and captioned pictures) and a table of facts. */
    private static Object html(String title, String cover, Object intro, Map<String, Object> facts) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h2>").append(esc(title)).append("</h2>");
        if (!cover.isEmpty()) h.append("<img style=\"width:100%\" src=\"").append(esc(cover)).append("\">");
        if (intro instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) intro;
            h.append("<p>").append(esc(String.valueOf(in.get("head_content")))).append("</p>");
            for (Object o : in.get("contents") instanceof List ? (List<?>) in.get("contents") : new ArrayList<>()) {
                Map<?, ?> c = (Map<?, ?>) o;
                h.append("<p>").append(esc(String.valueOf(c.get("content")))).append("</p><img style=\"width:100%\" src=\"")
                        .append(esc(String.valueOf(c.get("complete_img_path")))).append("\">");
            }
        }
        h.append("<table>");
        for (Map.Entry<String, Object> e : facts.entrySet()) {
            h.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(String.valueOf(e.getValue()))).append("</td></tr>");
        }
        return new BackendServer.Raw("text/html; charset=utf-8", h.append("</table></body></html>").toString());
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Keeps an image sent as Base64 (optionally a data: URL) and returns its address; a URL is kept as it is. */
    private static String upload(BackendServer s, String value, String name) throws IOException {
        if (value == null || value.trim().isEmpty()) return null;
        if (value.startsWith("http://") || value.startsWith("https://")) return value;
        String ext = value.startsWith("data:image/") && value.contains(";") ? value.substring(11, value.indexOf(';')) : "jpg";
        byte[] data = Base64.getMimeDecoder().decode(value.substring(value.indexOf(',') + 1).replace(' ', '+'));
        return data.length == 0 ? null : s.saveUpload(name + "." + ext, data);
    }

    private static void label(Store st, String name, String... children) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("name", name);
        p.put("parent_id", "0");
        st.insert("labels", p);
        for (String child : children) {
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("name", child);
            k.put("parent_id", String.valueOf(p.get("id")));
            st.insert("labels", k);
        }
    }

    private static String labelName(Store st, Object id) {
        Map<String, Object> l = st.get("labels", num(id));
        return l == null ? "" : str(l, "name");
    }

    private static void message(Store st, String uid, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", uid);
        m.put("time", now());
        m.put("content", content);
        m.put("read", false);
        st.insert("notices", m);
    }

    private static boolean ofKind(Map<String, Object> m, String kind) {
        String t = str(m, "type");
        switch (kind) {
            case "1": return "2".equals(t);
            case "2": return "8".equals(t);
            case "3": return "3".equals(t) || "4".equals(t);
            case "4": return "9".equals(t) || "10".equals(t);
            default: return true;
        }
    }

    /** The app's live_type: 2 for a connect-mic room (opened in the RTC screen), else 1. */
    private static int liveType(Map<String, Object> m) {
        return num(m.get("if_livelink")) == 1 ? 2 : 1;
    }

    /** The request's anchor user_id; requests without one (default settings, categories) act for the last anchor seen. */
    private static String user(Store st, Request r) {
        String u = r.param("user_id");
        if (!u.isEmpty()) {
            st.settings.put("current_user_id", u);
            return u;
        }
        Object last = st.settings.get("current_user_id");
        if (last != null) return last.toString();
        Map<String, Object> a = st.findFirst("anchors", x -> true);
        return a == null ? "" : str(a, "user_id");
    }

    private static Map<String, Object> anchor(Store st, String uid) {
        return AccountActions.anchorOf(st, uid);
    }

    private static Reply expired() {
        return Reply.error(10104, "身份认证已失效，请重新登录");
    }

    private static Map<String, Object> room(Store st, String resId) {
        return resId.isEmpty() ? null : st.findFirst("rooms", m -> resId.equals(m.get("res_id")));
    }

    private static <T> List<T> page(List<T> rows, Request r) {
        int size = Math.max(1, r.intParam("pagesize", 20)), from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Success as the app's screens test it (several accept only errcode 1). */
    private static Reply ok() {
        return Reply.ok(null).with("errcode", 1);
    }

    private static Reply ok(Object rs) {
        return Reply.ok(rs).with("errcode", 1);
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k) == null ? "" : row.get(k) instanceof Number ? row.get(k) : str(row, k));
        return m;
    }

    private static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Object v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON text kept as sent, given back parsed (an object or list), or "" when there is none. */
    private static Object json(BackendServer s, String text) {
        try {
            Object o = text.trim().isEmpty() ? null : s.gson.fromJson(text, Object.class);
            return o instanceof Map || o instanceof List ? o : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Reads "yyyy-MM-dd HH:mm[:ss]" (day and month may be unpadded); empty means now, null means invalid. */
    private static String time(String text) {
        if (text.trim().isEmpty()) return now();
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(text.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
