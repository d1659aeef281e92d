/*
 * Part of the backend stand-in: live push, live state, chat moderation, statistics, replays, connect-mic lists and RTC tokens.
 *
 * A room's live state is its "status" ("1" live, "2" ended; see HomeActions); while it is live its
 * videourl is the pull address. The room socket (RoomSocketServer) keeps the audience ("audience"),
 * the chat log ("comments"), likes and rewards on the room, and the RTC grants ("rtc_links": a
 * co-host let into the channel is "granted"/"invited", then "online" once it has its token). Who is
 * really in a channel, and removing a guest from it, go to the RTC service (the AliRTC stand-in).
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.alivc.rtc.AliRtcEngine;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LiveActions {

    static void register(BackendServer s) {
        Store st = s.store;

        // The anchor starts (play_type 1) or stops (0) the live of one of the anchor's rooms.
        s.on("live", r -> {
            String uid = r.param("user_id"), id = r.param("live_id");
            if (id.isEmpty()) return Reply.error(10501, "缺少参数");
            Map<String, Object> m = room(st, id), a = AccountActions.anchorOf(st, uid);
            if (m == null || !uid.equals(m.get("user_id"))) return Reply.error(11201, "该用户下不存在此直播");
            if ("1".equals(r.param("play_type"))) {
                if ("3".equals(m.get("status")) || a != null && "1".equals(a.get("frozen"))) {
                    return Reply.error(10408, "权限不足，无此操作权限");
                }
                m.put("status", "1");
                m.put("is_record", r.param("is_record"));
                m.put("live_starttime", now());
                if (!str(m, "pull_url").isEmpty()) m.put("videourl", m.get("pull_url"));
            } else {
                boolean wasLive = !"2".equals(m.get("status"));
                boolean record = "1".equals(r.param("is_record")) || "1".equals(m.get("is_record"));
                m.put("status", "2");
                m.put("live_endtime", now());
                m.put("videourl", record ? "http://127.0.0.1/vod/" + id + ".mp4" : "");
                for (Map<String, Object> l : st.find("rtc_links", l -> id.equals(l.get("res_id")))) st.delete("rtc_links", num(l.get("id")));
                if (wasLive && s.socket != null) s.socket.liveEnded(id, uid);
            }
            return Reply.ok(null);
        });

        // RTC: the channel is the room id; the caller is the co-host the room socket let in, else the anchor.
        s.on("get_livelink_token", r -> {
            String id = r.param("res_id");
            Map<String, Object> m = room(st, id);
            if (m == null) return Reply.ok(null).with("errcode", 11201).with("msg", "该用户下不存在此直播");
            if ("3".equals(m.get("status"))) return Reply.ok(null).with("errcode", 10408).with("msg", "直播已被禁止");
            List<Map<String, Object>> grants = st.find("rtc_links", l -> id.equals(l.get("res_id")) && !"online".equals(l.get("state")));
            grants.sort(Comparator.comparing(l -> "invited".equals(l.get("state"))));
            String userId = str(m, "user_id");
            if (!grants.isEmpty()) {
                Map<String, Object> g = grants.get(0);
                g.put("state", "online");
                if (!r.param("join_type").isEmpty()) g.put("join_type", num(r.param("join_type")));
                userId = str(g, "rtc_user_id");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appid", "livecloud");
            data.put("userid", userId);
            data.put("nonce", "AK-" + st.token());
            data.put("gslb", new String[]{s.url() + "/rtc/gslb"});
            data.put("token", st.token());
            data.put("timestamp", System.currentTimeMillis() / 1000 + 24 * 3600);
            return Reply.ok(null).with("errcode", 1).with("msg", "已加入连麦房间").with("data", data);
        });
        s.on("get_rtc_online", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> l : st.find("rtc_links", l -> r.param("res_id").equals(l.get("res_id")) && inCall(l))) {
                Map<String, Object> row = new LinkedHashMap<>(l);
                row.remove("id");
                row.remove("state");
                row.put("status", 1);
                list.add(row);
            }
            return Reply.ok(null).with("errcode", 1).with("data", list).with("allcount", list.size());
        });
        s.on("set_livelink_onoff", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            if (m == null) return Reply.error(11201, "该用户下不存在此直播");
            m.put("link_onoff", num(r.param("link_onoff")) == 1 ? 1 : 0);
            return Reply.ok(null).with("errcode", 1);
        });
        s.on("livelink_remove_member", r -> {
            String id = r.param("res_id"), link = r.param("user_link_id");
            if (link.isEmpty()) return Reply.error(10501, "缺少参数");
            for (Map<String, Object> l : st.find("rtc_links", l -> id.equals(l.get("res_id")) && link.equals(l.get("user_link_id")))) {
                st.delete("rtc_links", num(l.get("id")));
                AliRtcEngine.removeUser(id, str(l, "rtc_user_id"));
            }
            return Reply.ok(null);
        });

        // Co-host side: the live rooms that take connect-mic guests.
        s.on("get_linklive_list", r -> {
            String key = r.param("search").trim();
            List<Map<String, Object>> rows = st.find("rooms", m -> "1".equals(m.get("status"))
                    && num(m.containsKey("link_onoff") ? m.get("link_onoff") : m.get("if_livelink")) == 1
                    && (key.isEmpty() || str(m, "title").contains(key) || anchorName(st, m).contains(key)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : page(rows, r, 20)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.get("res_id"));
                for (String k : new String[]{"title", "cover", "user_id", "label1", "label2"}) row.put(k, str(m, k));
                row.put("user_name", anchorName(st, m));
                row.put("label1_name", labelName(st, m.get("label1")));
                row.put("label2_name", labelName(st, m.get("label2")));
                list.add(row);
            }
            return Reply.ok(null).with("errcode", 1).with("data", list).with("allcount", rows.size());
        });

        // Who came into the room (kept by the room socket), with the anchor's chat bans.
        s.on("get_audience_list", r -> {
            String id = r.param("res_id");
            Map<String, Object> m = room(st, id);
            String owner = m == null ? r.param("user_id") : str(m, "user_id");
            List<Map<String, Object>> rows = st.find("audience", a -> id.equals(a.get("res_id")));
            rows.sort(Comparator.comparing(a -> !Boolean.TRUE.equals(a.get("online"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : page(rows, r, 20)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"member_id", "member_type", "name", "headimgurl"}) row.put(k, str(a, k));
                String say = banned(st, owner, str(a, "member_id"), str(a, "member_type")) ? "2" : "1";
                row.put("say_status", say);
                row.put("status", say);
                list.add(row);
            }
            return Reply.ok(null).with("total_num", String.valueOf(rows.size())).with("audience_list", list);
        });

        // The room's rankings, from what the room socket counted per visitor: rewards, likes, visitors brought in.
        s.on("live_reward_ranking", r -> Reply.ok(null).with("errcode", 1).with("invoke", ranking(st, r, "reward_money")));
        s.on("live_like_ranking", r -> Reply.ok(null).with("errcode", 1).with("data", ranking(st, r, "like_num")));
        s.on("live_invite_ranking", r -> Reply.ok(null).with("errcode", 1).with("data", ranking(st, r, "invite_num")));

        // After the live: the counts kept on the room.
        s.on("class_statistics", r -> {
            Map<String, Object> m = room(st, r.param("res_id"));
            if (m == null || !r.param("user_id").equals(m.get("user_id"))) return Reply.error(11201, "该用户下不存在此直播");
            Map<String, Object> rs = new LinkedHashMap<>();
            rs.put("read_num", String.valueOf(num(m.get("readings"))));
            rs.put("zan_num", String.valueOf(num(m.get("likes"))));
            rs.put("reward_money", String.format("%.2f", dbl(str(m, "reward_money"))));
            return Reply.ok(rs);
        });

        // Replays: the room's chat log, oldest first, 10 a page.
        for (String type : new String[]{"get_log_by_liveroom", "get_log_by_videoroom"}) {
            String key = type.endsWith("liveroom") ? "live_room" : "video_room";
            s.on(type, r -> {
                String id = r.param(key);
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> c : page(st.find("comments", c -> id.equals(c.get("res_id"))), r, 10)) {
                    Map<String, Object> row = new LinkedHashMap<>(c);
                    row.remove("id");
                    list.add(row);
                }
                Map<String, Object> rs = new LinkedHashMap<>();
                rs.put("type", type);
                rs.put("live_room", id);
                rs.put("content", list);
                return Reply.ok(rs);
            });
        }
    }

    /** The room's visitors with a count above 0 under key, highest first; money as "0.00", counts as strings. */
    private static List<Object> ranking(Store st, Request r, String key) {
        List<Map<String, Object>> rows = st.find("audience", a -> r.param("res_id").equals(a.get("res_id")) && dbl(str(a, key)) > 0);
        rows.sort(Comparator.comparingDouble(a -> -dbl(str(a, key))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : new String[]{"member_id", "name", "headimgurl"}) row.put(k, str(a, k));
            double v = dbl(str(a, key));
            row.put("reward_money".equals(key) ? "money" : "count_num", "reward_money".equals(key) ? String.format("%.2f", v) : String.valueOf((int) v));
            list.add(row);
        }
        return list;
    }

    /** The room whose res_id (the app's live id) is given, or null. */
    static Map<String, Object> room(Store st, String resId) {
        return resId == null || resId.isEmpty() ? null : st.findFirst("rooms", m -> resId.equals(String.valueOf(m.get("res_id"))));
    }

    /** Whether anchor userId has banned a viewer from chat (set_power_say's "banned" rows; member_type "2" = an anchor, else a member). */
    static boolean banned(Store st, String userId, String memberId, String memberType) {
        String type = "2".equals(memberType) ? "2" : "1";
        return st.findFirst("banned", b -> userId.equals(String.valueOf(b.get("user_id"))) && memberId.equals(String.valueOf(b.get("member_id")))
                && type.equals("2".equals(String.valueOf(b.get("member_type"))) ? "2" : "1")) != null;
    }

    private static String anchorName(Store st, Map<String, Object> m) {
        Map<String, Object> a = AccountActions.anchorOf(st, str(m, "user_id"));
        return a == null ? "" : str(a, "name");
    }

    private static String labelName(Store st, Object id) {
        Map<String, Object> l = st.get("labels", num(id));
        return l == null ? "" : str(l, "name");
    }

    private static <T> List<T> page(List<T> rows, Request r, int size) {
        size = Math.max(1, r.intParam("pagesize", size));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A connect-mic link that is online and whose user is still in the room's RTC channel. */
    static boolean inCall(Map<String, Object> link) {
        return "online".equals(link.get("state")) && AliRtcEngine.channelUsers(str(link, "res_id")).contains(str(link, "rtc_user_id"));
    }

    static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A whole number from a row value or a JSON value; 0 when there is none. */
    static int num(Object v) {
        String t = v instanceof JsonElement && ((JsonElement) v).isJsonPrimitive() ? ((JsonElement) v).getAsString() : String.valueOf(v);
        try {
            return v == null ? 0 : (int) Double.parseDouble(t.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
