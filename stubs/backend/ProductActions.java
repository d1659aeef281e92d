/*
 * Part of the backend stand-in: products, coupons and their links, short videos and comments, uploads' signatures.
 *
 * Products ("products"): user_id, type ("2" the anchor's own external-link product, "1" from a platform
 * source), yuan_id ("0" own, else a "product_sources" id), pname, price, oprice, link, img, createtime.
 * Coupons ("coupons", added by the platform: addCoupon): user_id, cid (the id the app sees, above
 * COUPON_IDS so one "pids" value names either a product or a coupon), class_type, needmoney, maxmoney,
 * minmoney, moneytype, storenum (-1 no limit), getstarttime, getendtime; sends in "coupon_sends".
 * Links: the comma list "maibei_ids" of a room (as HomeActions keeps it) or of a short video, plus the
 * room's pushed product "maibei_push". Short videos ("videos"): own_id, title, type_id, sv_status (0 draft,
 * 1 in review, 2/3 rejected, 4 published, 5 frozen, 6 off shelf), open_onoff, cover_url, video_url, ...;
 * categories in "video_types", audience comments in "video_comments".
 */
package backend;

import static backend.Store.map;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ProductActions {

    static final long COUPON_IDS = 1000000;
    /** get_my_shortvideo's status filter (草稿, 待审核, 已发布, 驳回, 冻结, 下架) in sv_status values. */
    private static final int[][] FILTER = {{0}, {1}, {4}, {2, 3}, {5}, {6}};
    private static final String[] VIDEO_COUNTS = {"like_num", "watch_num", "buy_num", "sort_weight"};

    static void register(BackendServer s) {
        Store st = s.store;
        if (st.table("video_types").isEmpty()) {
            for (String n : new String[]{"生活", "教育", "美食", "娱乐"}) addVideoType(st, n);
        }

        // Product sources (the picker's tabs): own products, platform sources, coupons.
        s.on("get_maibei_yuan", r -> {
            String uid = r.param("user_id");
            if (AccountActions.anchorOf(st, uid) == null) return expired();
            List<Object> list = new ArrayList<>();
            list.add(map("id", "0", "customer_name", "手工添加", "type", "2"));
            for (Map<String, Object> y : st.find("product_sources", y -> !st.find("products",
                    p -> uid.equals(p.get("user_id")) && id(y).equals(p.get("yuan_id"))).isEmpty())) {
                list.add(map("id", id(y), "customer_name", y.get("name"), "type", "1"));
            }
            list.add(map("id", "-4", "customer_name", "优惠券", "type", "-4"));
            return ok().with("maibei_yuan", list);
        });
        s.on("get_maibei_list", r -> products(st, r, r.param("user_id"), room(st, r.param("res_id")), false));
        s.on("get_maibei_list2", r -> products(st, r, r.param("user_id"), room(st, r.param("res_id")), true));
        s.on("get_shortvideo_maibei_list", r -> products(st, r, r.param("own_id"), video(st, r.param("id")), false));
        s.on("save_maibei", r -> {
            String uid = r.param("user_id"), pid = r.param("pid");
            if (AccountActions.anchorOf(st, uid) == null) return expired();
            Reply bad = need(r, "pname", "link");
            if (bad != null) return bad;
            Map<String, Object> p = pid.isEmpty() ? null : product(st, uid, pid);
            if (!pid.isEmpty() && p == null) return Reply.error(40039, "商品不存在");
            if (p != null && !"2".equals(p.get("type"))) return Reply.error(10408, "只能编辑外链商品");
            String img = image(s, r.param("cover"));
            if (p == null && img.isEmpty()) return Reply.error(10501, "缺少参数: cover");
            if (p == null) p = st.insert("products", map("user_id", uid, "type", "2", "yuan_id", "0", "createtime", now()));
            for (String k : new String[]{"pname", "price", "oprice", "link"}) p.put(k, r.param(k).trim());
            if (!img.isEmpty()) p.put("img", img);
            return ok().with("id", id(p)).with("msg", "保存成功");
        });
        s.on("del_maibei", r -> {
            String uid = r.param("user_id");
            if (AccountActions.anchorOf(st, uid) == null) return expired();
            Map<String, Object> p = product(st, uid, r.param("pid"));
            if (p == null) return Reply.error(40039, "商品不存在");
            st.delete("products", (Long) p.get("id"));
            for (String t : new String[]{"rooms", "videos"}) {
                for (Map<String, Object> row : st.find(t, x -> ids(x).contains(id(p)))) unlink(row, id(p));
            }
            return ok().with("msg", "删除成功");
        });

        // Links of products and coupons to a room (res_id) or a short video (id / own_id).
        s.on("maibei_link_do", r -> link(st, r.param("user_id"), room(st, r.param("res_id")), r.param("pids"), true));
        s.on("maibei_link_cancel", r -> link(st, r.param("user_id"), room(st, r.param("res_id")), r.param("pids"), false));
        s.on("shortvideo_maibei_link_do", r -> link(st, r.param("own_id"), video(st, r.param("id")), r.param("pids"), true));
        s.on("shortvideo_maibei_link_cancel", r -> link(st, r.param("own_id"), video(st, r.param("id")), r.param("pids"), false));
        s.on("maibei_push_operation", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            Reply bad = owned(st, r.param("user_id"), m);
            if (bad != null) return bad;
            String pid = r.param("pid");
            if (!ids(m).contains(pid)) return Reply.error(40039, "商品未关联到此直播");
            if ("1".equals(r.param("operation"))) m.put("maibei_push", pid);
            else if (pid.equals(m.get("maibei_push"))) m.remove("maibei_push");
            return ok().with("msg", "1".equals(r.param("operation")) ? "已推送" : "已取消推送");
        });
        // The room's linked products in link order, with the pushed one marked.
        s.on("get_res_maibei_list", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            List<Object> list = new ArrayList<>();
            for (String pid : m == null ? new ArrayList<String>() : ids(m)) {
                Map<String, Object> p = product(st, str(m, "user_id"), pid);
                if (p != null) list.add(productOut(p, m));
            }
            return ok().with("maibei_list", page(list, r)).with("maibei_num", list.size());
        });

        // Coupons: the anchor's (with is_link for the room), the room's linked ones, sending.
        s.on("get_coupons_list", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            String uid = m != null ? str(m, "user_id") : user(st, r);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : st.find("coupons", c -> uid.equals(c.get("user_id")))) list.add(couponOut(c, m));
            return ok().with("coupons_list", page(list, r)).with("maibei_num", m == null ? 0 : ids(m).size())
                    .with("coupon_num", list.size());
        });
        s.on("get_res_coupons_list", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            List<Object> list = new ArrayList<>();
            for (String cid : m == null ? new ArrayList<String>() : ids(m)) {
                Map<String, Object> c = coupon(st, str(m, "user_id"), cid);
                if (c != null) list.add(couponOut(c, m));
            }
            return ok().with("coupons_list", page(list, r)).with("coupon_num", list.size());
        });
        s.on("send_coupon", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            if (m == null) return Reply.error(11201, "该用户下不存在此直播");
            Map<String, Object> c = coupon(st, str(m, "user_id"), r.param("coupon_id"));
            if (c == null || !ids(m).contains(r.param("coupon_id"))) return Reply.error(40039, "优惠券未关联到此直播");
            int n = r.intParam("coupon_num", 0), store = (int) num(c.get("storenum"));
            if (n < 1) return Reply.error(10501, "缺少参数: coupon_num");
            synchronized (st) {
                if (store != -1 && store < n) return Reply.error(40039, "优惠券库存不足");
                if (store != -1) c.put("storenum", store - n);
            }
            Map<String, Object> sent = st.insert("coupon_sends", map("res_id", r.param("res_id"), "coupon_id", c.get("cid"),
                    "coupon_num", n, "createtime", now()));
            return ok().with("id", id(sent)).with("msg", "优惠券已发放");
        });

        // Short videos of the anchor (the request carries no user_id: the last anchor seen).
        s.on("get_shortvideo_type", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : st.find("video_types", t -> true)) list.add(map("id", id(t), "name", t.get("name"), "classid", t.get("classid")));
            return ok().with("data", list);
        });
        s.on("get_my_shortvideo", r -> {
            String uid = user(st, r), open = r.param("open_onoff"), type = r.param("type_id");
            int status = r.intParam("status", -1);
            List<Map<String, Object>> rows = st.find("videos", v -> uid.equals(v.get("own_id"))
                    && (status < 0 || status >= FILTER.length || Arrays.stream(FILTER[status]).anyMatch(x -> x == num(v.get("sv_status"))))
                    && (open.isEmpty() || "-1".equals(open) || open.equals(v.get("open_onoff")))
                    && (type.isEmpty() || "-1".equals(type) || type.equals(v.get("type_id"))));
            Collections.reverse(rows);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> v : page(rows, r)) list.add(videoOut(st, v));
            int size = Math.max(1, r.intParam("pagesize", 20));
            return ok().with("data", list).with("allcount", rows.size()).with("totalpage", (rows.size() + size - 1) / size);
        });
        s.on("app_get_one_shortvideo", r -> {
            Map<String, Object> v = video(st, r.param("id"));
            return v == null ? Reply.error(40039, "视频不存在") : ok().with("data", videoOut(st, v));
        });
        s.on("app_shortvideo_operate", r -> {
            Map<String, Object> v = video(st, r.param("id"));
            if (v == null) return Reply.error(40039, "视频不存在");
            int type = r.intParam("type", 0), state = (int) num(v.get("sv_status"));
            switch (type) {
                case 1:
                case 4:
                    if (type == 1 ? state != 6 : state != 0 && state != 2 && state != 3) return Reply.error(10408, "当前状态不能上架");
                    publish(st, v);
                    return ok().with("msg", num(v.get("sv_status")) == 1 ? "已提交审核" : "上架成功");
                case 2:
                    if (state != 4) return Reply.error(10408, "只有已发布的视频可以下架");
                    v.put("sv_status", 6);
                    return ok().with("msg", "下架成功");
                case 3:
                    st.delete("videos", (Long) v.get("id"));
                    for (Map<String, Object> c : st.find("video_comments", c -> id(v).equals(c.get("video_id")))) {
                        st.delete("video_comments", (Long) c.get("id"));
                    }
                    return ok().with("msg", "删除成功");
                default:
                    return Reply.error(10501, "缺少参数: type");
            }
        });
        // Comments newest first, 20 at a time below the cursor last_id ("0" = from the newest).
        s.on("app_get_shortvideo_comment", r -> {
            Map<String, Object> v = video(st, r.param("id"));
            if (v == null) return Reply.error(40039, "视频不存在");
            long last = r.intParam("last_id", 0);
            List<Map<String, Object>> rows = st.find("video_comments", c -> id(v).equals(c.get("video_id"))
                    && (last <= 0 || (Long) c.get("id") < last));
            Collections.reverse(rows);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : rows.subList(0, Math.min(20, rows.size()))) {
                list.add(map("id", id(c), "name", c.get("name"), "weixin_headimgurl", c.get("weixin_headimgurl"),
                        "content", c.get("content"), "createtime", c.get("createtime")));
            }
            return ok().with("data", list).with("comment_num", String.valueOf(comments(st, v)));
        });
        s.on("get_shortvideo_product", r -> {
            Map<String, Object> v = video(st, r.param("id"));
            if (v == null) return Reply.error(40039, "视频不存在");
            List<Object> list = new ArrayList<>();
            for (String pid : ids(v)) {
                Map<String, Object> p = product(st, str(v, "own_id"), pid);
                if (p != null) list.add(productOut(p, v));
            }
            return ok().with("is_open", list.isEmpty() ? 0 : 1).with("pro_num", list.size()).with("data", list);
        });
        // The upload signature for the video cloud: Base64(HMAC-SHA1(original) + original).
        s.on("app_get_signature", r -> {
            long t = System.currentTimeMillis() / 1000;
            String orig = "secretId=" + st.settings.computeIfAbsent("vod_secret_id", k -> st.token()) + "&currentTimeStamp=" + t
                    + "&expireTime=" + (t + 86400) + "&random=" + (int) (Math.random() * Integer.MAX_VALUE);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(st.settings.computeIfAbsent("vod_secret_key", k -> st.token()))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(orig.getBytes(StandardCharsets.UTF_8)), o = orig.getBytes(StandardCharsets.UTF_8);
            byte[] all = Arrays.copyOf(h, h.length + o.length);
            System.arraycopy(o, 0, all, h.length, o.length);
            String sig = Base64.getEncoder().encodeToString(all);
            return ok().with("signature", sig).with("data", map("signature", sig));
        });
        // New (no id: published, or in review when the setting sv_review is "1") or edited video.
        s.on("app_shortvideo_save", r -> {
            String uid = user(st, r);
            Map<String, Object> v = r.param("id").isEmpty() ? null : video(st, r.param("id"));
            if (!r.param("id").isEmpty() && v == null) return Reply.error(40039, "视频不存在");
            Reply bad = v != null ? null : need(r, "title", "video_url", "type_id");
            if (bad != null) return bad;
            Map<String, Object> t = r.param("type_id").isEmpty() ? null : st.get("video_types", num(r.param("type_id")));
            if (!r.param("type_id").isEmpty() && t == null) return Reply.error(10501, "分类不存在");
            if (v == null) {
                Map<String, Object> a = AccountActions.anchorOf(st, uid);
                v = st.insert("videos", map("own_id", uid, "server_id", a == null ? "" : str(a, "server_id"), "sv_status", 0,
                        "open_onoff", "1", "createtime", now(), "publishtime", "", "freezetime", "", "is_master", "1",
                        "isvalid", "1", "maibei_ids", "", "cover_url", ""));
                for (String k : VIDEO_COUNTS) v.put(k, "0");
                v.put("qrcode_url", s.url() + "/pages/shortvideo?id=" + id(v));
                publish(st, v);
            }
            for (String k : new String[]{"title", "video_url", "fileid", "type"}) {
                if (!r.param(k).trim().isEmpty()) v.put(k, r.param(k).trim());
            }
            if (!r.param("fileId").isEmpty()) v.put("fileid", r.param("fileId"));
            if (r.params.containsKey("open_onoff")) v.put("open_onoff", "0".equals(r.param("open_onoff")) ? "0" : "1");
            if (!r.param("video_url").isEmpty()) {
                v.put("hd_video_url", r.param("video_url"));
                v.put("fhd_video_url", r.param("video_url"));
            }
            String cover = image(s, r.param("cover_url").isEmpty() ? r.param("cover") : r.param("cover_url"));
            if (!cover.isEmpty()) v.put("cover_url", cover);
            if (t != null) {
                v.put("type_id", id(t));
                v.put("type_name", t.get("name"));
                v.put("classid", t.get("classid"));
            }
            return ok().with("id", id(v)).with("data", map("id", id(v))).with("msg", "保存成功");
        });

        // The audience page a short video's qrcode_url opens.
        s.onPath("/pages/shortvideo", r -> {
            Map<String, Object> v = video(st, r.param("id"));
            String t = v == null ? "视频不存在" : str(v, "title").replace("&", "&amp;").replace("<", "&lt;");
            return new BackendServer.Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                    + "</title></head><body><h3>" + t + "</h3>" + (v == null || num(v.get("sv_status")) != 4 ? "" : "<video controls src=\""
                    + str(v, "video_url") + "\" poster=\"" + str(v, "cover_url") + "\"></video>") + "</body></html>");
        });

        // The mini-program code of a room or short video: a QR image of its mini-program path.
        s.on("mini_qrcode", r -> {
            String key = r.param("res_id") + "/" + r.param("width");
            Map<String, Object> q = st.findFirst("mini_qrcodes", x -> key.equals(x.get("key")));
            if (q == null) {
                int w = Math.min(1000, Math.max(100, r.intParam("width", 200)));
                BitMatrix bits = new QRCodeWriter().encode("pages/live/live?res_id=" + r.param("res_id"), BarcodeFormat.QR_CODE, w, w);
                BufferedImage img = new BufferedImage(w, w, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < w; y++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                q = st.insert("mini_qrcodes", map("key", key, "pic_url", s.saveUpload("mini_qrcode.png", png.toByteArray())));
            }
            return ok().with("pic_url", q.get("pic_url"));
        });

        // Audience to anchor: the anchor account bound to the member (by master_member_login, or
        // the same phone); none answers 40500 with the page about becoming an anchor.
        s.on("master_oauth_login", r -> {
            Map<String, Object> m = r.param("uuid").isEmpty() ? null : st.findFirst("members", x -> r.param("uuid").equals(x.get("uuid")));
            if (m == null) return Reply.error(11001, "用户不存在");
            Map<String, Object> a = AccountActions.anchorOf(st, str(m, "anchor_user_id"));
            if (a == null && !str(m, "phone").isEmpty()) a = st.findFirst("anchors", x -> str(m, "phone").equals(x.get("phone")));
            if (a == null) return ok().with("errcode", 40500).with("msg", "您还不是主播").with("url", s.url() + "/pages/master_protocol");
            a.put("oauthToken", st.token());
            a.put("cid", r.param("cid"));
            st.settings.put("current_user_id", str(a, "user_id"));
            Map<String, Object> rs = map("uuid", a.get("uuid"), "user_id", a.get("user_id"), "login_name", a.get("account"),
                    "name", str(a, "name"), "headimgurl", str(a, "headimgurl"), "phone", str(a, "phone"), "payPwd", "",
                    "oauthToken", a.get("oauthToken"), "realMoney", str(a, "user_money").isEmpty() ? "0.00" : str(a, "user_money"),
                    "status", "1", "live_type", str(a, "live_type").isEmpty() ? "1" : str(a, "live_type"),
                    "m_type", str(a, "m_type").isEmpty() ? "1" : str(a, "m_type"), "ws_name", s.socket == null ? "" : s.socket.url(),
                    "is_set_watermark", "1".equals(str(a, "is_anchor_open")) ? "1" : "0", "vertical_cover_url", str(a, "vertical_cover_url"));
            return ok().with("rs", rs).with("server_id", a.get("server_id")).with("msg", "登录成功");
        });
    }

    /** Adds a coupon for an anchor, as the platform does: class_type 1 普通, 2 首次领取, 3 团长免单; storenum -1 = no limit. */
    public static Map<String, Object> addCoupon(Store st, String userId, int classType, String needmoney, String maxmoney,
                                                int storenum, String getstarttime, String getendtime) {
        Map<String, Object> c = st.insert("coupons", map("user_id", userId, "class_type", classType, "type", classType == 3 ? "0" : "1",
                "moneytype", 1, "needmoney", needmoney, "maxmoney", maxmoney, "minmoney", needmoney, "storenum", storenum,
                "getstarttime", getstarttime, "getendtime", getendtime, "createtime", now()));
        c.put("cid", COUPON_IDS + (Long) c.get("id"));
        return c;
    }

    /** Adds a product from a platform source (named; the source becomes a picker tab) to an anchor's selection. */
    public static Map<String, Object> addProduct(Store st, String userId, String source, String pname, String price,
                                                 String oprice, String img, String link) {
        Map<String, Object> y = st.findFirst("product_sources", x -> source.equals(x.get("name")));
        if (y == null) y = st.insert("product_sources", map("name", source));
        return st.insert("products", map("user_id", userId, "type", "1", "yuan_id", id(y), "pname", pname, "price", price,
                "oprice", oprice, "link", link, "img", img, "createtime", now()));
    }

    public static Map<String, Object> addVideoType(Store st, String name) {
        Map<String, Object> t = st.insert("video_types", map("name", name));
        t.put("classid", id(t));
        return t;
    }

    /** An audience comment on a short video. */
    public static Map<String, Object> addComment(Store st, long videoId, String name, String headimgurl, String content) {
        return st.insert("video_comments", map("video_id", String.valueOf(videoId), "name", name,
                "weixin_headimgurl", headimgurl, "content", content, "createtime", now()));
    }

    /** The platform's review of a video in review: published, or rejected. */
    public static void reviewVideo(Store st, long videoId, boolean pass) {
        Map<String, Object> v = st.get("videos", videoId);
        if (v != null && num(v.get("sv_status")) == 1) {
            v.put("sv_status", pass ? 4 : 2);
            if (pass) v.put("publishtime", now());
        }
    }

    /** How many of a room's linked ids are coupons (the rest are products). */
    public static int couponCount(Map<String, Object> row) {
        int n = 0;
        for (String pid : ids(row)) n += num(pid) > COUPON_IDS ? 1 : 0;
        return n;
    }

    private static void publish(Store st, Map<String, Object> v) {
        boolean review = "1".equals(String.valueOf(st.setting("sv_review", "0")));
        v.put("sv_status", review ? 1 : 4);
        if (!review) v.put("publishtime", now());
    }

    /** A product list (get_maibei_list: status 1 linked only; get_maibei_list2: status 0 unlinked, 1 linked, page = cursor). */
    private static Object products(Store st, Request r, String uid, Map<String, Object> target, boolean cursor) {
        if (AccountActions.anchorOf(st, uid) == null) return expired();
        st.settings.put("current_user_id", uid);
        List<String> linked = target == null ? new ArrayList<>() : ids(target);
        int status = r.intParam("status", 0);
        String yuan = r.param("yuan_id"), name = r.param("p_name").trim().toLowerCase();
        List<Object> list = new ArrayList<>(), coupons = new ArrayList<>();
        if ("-4".equals(yuan)) {
            for (Map<String, Object> c : st.find("coupons", c -> uid.equals(c.get("user_id"))
                    && (status != 1 || linked.contains(str(c, "cid"))))) {
                coupons.add(couponOut(c, target));
            }
        } else {
            long after = cursor ? r.intParam("page", 0) : 0;
            List<Map<String, Object>> rows = st.find("products", p -> uid.equals(p.get("user_id"))
                    && (yuan.isEmpty() || yuan.equals(p.get("yuan_id"))) && str(p, "pname").toLowerCase().contains(name)
                    && (status == 1 ? linked.contains(id(p)) : !cursor || !linked.contains(id(p)))
                    && (after <= 0 || (Long) p.get("id") < after));
            Collections.reverse(rows);
            for (Map<String, Object> p : rows) list.add(productOut(p, target));
            if (cursor) list = list.subList(0, Math.min(list.size(), Math.max(1, r.intParam("pagesize", 20))));
        }
        return ok().with("maibei_list", cursor ? list : page(list, r)).with("coupons_list", page(coupons, r))
                .with("maibei_num", linked.size()).with("coupon_num", target == null ? 0 : couponCount(target));
    }

    private static Object link(Store st, String uid, Map<String, Object> target, String pids, boolean on) {
        Reply bad = owned(st, uid, target);
        if (bad != null) return bad;
        if (pids.trim().isEmpty()) return Reply.error(10501, "缺少参数: pids");
        List<String> list = new ArrayList<>();
        if ("-1".equals(pids.trim())) {
            for (Map<String, Object> p : st.find("products", p -> uid.equals(p.get("user_id")))) list.add(id(p));
        } else {
            for (String pid : pids.split(",")) {
                if (product(st, uid, pid.trim()) == null && coupon(st, uid, pid.trim()) == null) return Reply.error(40039, "商品不存在");
                list.add(pid.trim());
            }
        }
        synchronized (st) {
            List<String> ids = ids(target);
            for (String pid : list) {
                if (on && !ids.contains(pid)) ids.add(pid);
            }
            target.put("maibei_ids", String.join(",", ids));
            if (!on) list.forEach(pid -> unlink(target, pid));
        }
        return ok().with("msg", on ? "关联成功" : "已取消关联");
    }

    private static void unlink(Map<String, Object> row, String pid) {
        List<String> ids = ids(row);
        ids.remove(pid);
        row.put("maibei_ids", String.join(",", ids));
        if (pid.equals(row.get("maibei_push"))) row.remove("maibei_push");
    }

    /** An error unless the room or video exists and belongs to the anchor uid. */
    private static Reply owned(Store st, String uid, Map<String, Object> target) {
        if (AccountActions.anchorOf(st, uid) == null) return expired();
        st.settings.put("current_user_id", uid);
        if (target == null || !uid.equals(target.containsKey("own_id") ? target.get("own_id") : target.get("user_id"))) {
            return Reply.error(11201, "该用户下不存在此直播");
        }
        return null;
    }

    private static Map<String, Object> productOut(Map<String, Object> p, Map<String, Object> target) {
        Map<String, Object> o = new LinkedHashMap<>(p);
        List<String> linked = target == null ? new ArrayList<>() : ids(target);
        o.put("is_link", linked.contains(id(p)) ? "1" : "0");
        o.put("ispush", target != null && id(p).equals(target.get("maibei_push")) ? "1" : "0");
        o.put("sort_num", linked.indexOf(id(p)) + 1);
        return o;
    }

    private static Map<String, Object> couponOut(Map<String, Object> c, Map<String, Object> target) {
        Map<String, Object> o = new LinkedHashMap<>(c);
        o.put("id", c.get("cid"));
        o.put("is_link", target != null && ids(target).contains(str(c, "cid")) ? "1" : "0");
        o.put("couponNum", 1);
        return o;
    }

    private static Map<String, Object> videoOut(Store st, Map<String, Object> v) {
        Map<String, Object> o = new LinkedHashMap<>(v);
        o.put("id", id(v));
        o.put("comment_num", String.valueOf(comments(st, v)));
        return o;
    }

    private static int comments(Store st, Map<String, Object> v) {
        return st.find("video_comments", c -> id(v).equals(c.get("video_id"))).size();
    }

    /** Saves a Base64 cover (raw, or a URL-encoded data URI) and returns its address; a URL stays as it is. */
    private static String image(BackendServer s, String data) throws IOException {
        if (data.indexOf('%') >= 0) data = URLDecoder.decode(data, "UTF-8");
        if (data.isEmpty() || data.startsWith("http")) return data;
        return s.saveUpload("cover.jpg", Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
    }

    private static Map<String, Object> room(Store st, String resId) {
        return resId.isEmpty() ? null : st.findFirst("rooms", m -> resId.equals(String.valueOf(m.get("res_id"))));
    }

    private static Map<String, Object> video(Store st, String id) {
        return st.get("videos", num(id));
    }

    private static Map<String, Object> product(Store st, String uid, String pid) {
        Map<String, Object> p = st.get("products", num(pid));
        return p != null && uid.equals(p.get("user_id")) ? p : null;
    }

    private static Map<String, Object> coupon(Store st, String uid, String cid) {
        Map<String, Object> c = num(cid) > COUPON_IDS ? st.get("coupons", num(cid) - COUPON_IDS) : null;
        return c != null && uid.equals(c.get("user_id")) ? c : null;
    }

    private static List<String> ids(Map<String, Object> row) {
        String v = str(row, "maibei_ids").trim();
        List<String> ids = new ArrayList<>();
        for (String x : v.isEmpty() ? new String[0] : v.split(",")) ids.add(x.trim());
        return ids;
    }

    /** The request's anchor: its user_id, else the last anchor seen (as HomeActions keeps it). */
    private static String user(Store st, Request r) {
        if (!r.param("user_id").isEmpty()) return r.param("user_id");
        Object last = st.settings.get("current_user_id");
        Map<String, Object> a = last != null ? null : st.findFirst("anchors", x -> true);
        return last != null ? last.toString() : a == null ? "" : str(a, "user_id");
    }

    private static <T> List<T> page(List<T> rows, Request r) {
        int size = Math.max(1, r.intParam("pagesize", 20)), from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Reply need(Request r, String... keys) {
        for (String k : keys) {
            if (r.param(k).trim().isEmpty()) return Reply.error(10501, "缺少参数: " + k);
        }
        return null;
    }

    /** Success as the callers test it (several accept only errcode 1). */
    private static Reply ok() {
        return Reply.ok(null).with("errcode", 1);
    }

    private static Reply expired() {
        return Reply.error(10104, "身份认证已失效，请重新登录");
    }

    private static String id(Map<String, Object> row) {
        return String.valueOf(row.get("id"));
    }

    private static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(Object v) {
        try {
            return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
