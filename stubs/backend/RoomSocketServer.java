/*
 * Part of the backend stand-in: the live-room WebSocket (Java-WebSocket) on this machine's
 * loopback. Clients join a room with live_login (the room is live_room, the caller is found by
 * user_uuid among the anchors and members); chat, likes, gifts and the anchor's notices go to the
 * whole room, sender included; the connect-mic requests and invitations are paired between the
 * host (visitor_type 3) and the other clients. The platform's own messages (end_live,
 * block_master, offline) are sent with endLive, blockMaster and offline.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class RoomSocketServer extends WebSocketServer {

    /** One connected client: its id, its room, what it said in live_login and who it is. */
    public static class Client {
        public final String id;
        public final WebSocket conn;
        public String room = "";
        public JsonObject login;
        /** 3 the room's anchor, 4 another anchor (co-host), 2 a member, 1 an unknown visitor. */
        public int visitorType;
        public String userId = "", memberId = "", name = "", head = "", rtcId = "";
        /** join_type of a pending connect-mic request / invitation, 0 when none. */
        int applyJoin, inviteJoin;
        boolean liked;

        Client(String id, WebSocket conn) {
            this.id = id;
            this.conn = conn;
        }
    }

    private final BackendServer backend;
    private final Store store;
    private final Map<WebSocket, Client> clients = new LinkedHashMap<>();
    /** Every frame received, in order, for tests and logs. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int nextClient = 1;

    public RoomSocketServer(BackendServer backend) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.backend = backend;
        this.store = backend.store;
        setReuseAddr(true);
    }

    @Override
    public void start() {
        super.start();
        try {
            // Unlike WebSocketServer.start() in Java-WebSocket, which only launches the server
            // thread and returns at once, this override waits until onStart has run, so the server
            // socket is already bound when start() returns and url() can be used straight away. If
            // the thread is interrupted, the wait ends early and the interrupt flag is set again.
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void close() {
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        clients.put(conn, new Client("c" + (nextClient++), conn));
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client c = clients.remove(conn);
        if (c == null || c.login == null) return;
        Client host = host(c.room);
        if (c.applyJoin > 0 && host != null) send(host, link("cancel_apply_livelink", c, c.applyJoin));
        dropLinks(c);
        for (Client m : c.visitorType == 3 && host == null ? members(c.room) : new ArrayList<Client>()) {
            // The anchor left: what was pending with the anchor is over.
            if (m.inviteJoin > 0) send(m, note("cancel_invite_livelink", "主播已离开"));
            if (m.applyJoin > 0) send(m, note("refuse_livelink", "主播已离开"));
            if (m.inviteJoin > 0) dropLinks(m);
            m.inviteJoin = m.applyJoin = 0;
        }
        Map<String, Object> a = audience(c);
        if (a != null) a.put("online", false);
        JsonObject out = roomState("live_logout", c.room);
        who(out, c);
        broadcast(c.room, out);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        JsonObject msg;
        try {
            msg = new JsonParser().parse(message).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        received.add(msg.deepCopy());
        Client c = clients.get(conn);
        String type = str(msg, "type");
        if (c == null) return;
        if ("live_login".equals(type)) {
            login(c, msg);
            return;
        }
        if (c.login == null) return;
        Map<String, Object> room = LiveActions.room(store, c.room);
        boolean host = c.visitorType == 3;
        Client hostClient = host(c.room), target;
        String targetId = str(msg, "client_id");
        msg.remove("s_id");
        msg.remove("user_uuid");
        msg.addProperty("client_id", c.id);
        msg.addProperty("time", now());
        switch (type) {
            case "live_say":
            case "radio_say":
            case "radio_send_img":
                if (!str(msg, "content").trim().isEmpty() && !muted(c, room)) broadcast(c.room, say(c, msg, type, room));
                break;
            case "live_like":
            case "radio_like":
            case "live_reward":
            case "radio_reward":
                if (!host) broadcast(c.room, gift(c, msg, type, room));
                break;
            case "banned_say":
                if (!host) break;
                if (room != null) room.put("all_ban", LiveActions.num(msg.get("gag")) == 0 ? "1" : "0");
                broadcast(c.room, msg);
                break;
            case "banned_livelink":
                if (!host) break;
                int onoff = LiveActions.num(msg.get("live_onoff"));
                if (room != null) room.put("link_onoff", onoff);
                msg.addProperty("message", onoff == 0 ? "主播禁止连麦" : "主播恢复连麦");
                broadcast(c.room, msg);
                break;
            case "live_inform":
                if (!host) break;
                if (room != null) room.put("inform", str(msg, "content"));
                broadcast(c.room, msg);
                break;
            case "push_baby":
            case "coupon_send":
                if (host) broadcast(c.room, msg);
                break;
            // Connect-mic, co-host side.
            case "live_apply_livelink":
                if (host) break;
                String refusal = hostClient == null ? "主播不在线" : room != null && !linkOn(room) ? "主播已关闭连麦"
                        : room != null && LiveActions.num(room.get("user_watch")) == 1 ? "主播未开放连麦申请"
                        : c.visitorType == 1 ? "游客不能申请连麦" : null;
                if (refusal != null) {
                    send(c, note("refuse_livelink", refusal));
                } else {
                    c.applyJoin = Math.max(1, LiveActions.num(msg.get("join_type")));
                    send(hostClient, link("apply_livelink", c, c.applyJoin));
                }
                break;
            case "cancel_apply_livelink":
                if (c.applyJoin > 0 && hostClient != null) send(hostClient, link(type, c, c.applyJoin));
                c.applyJoin = 0;
                break;
            case "live_agree_invite":
            case "live_refuse_invite":
                boolean agree = "live_agree_invite".equals(type);
                if (c.inviteJoin > 0 && hostClient != null) {
                    JsonObject out = link(agree ? "agree_invite_livelink" : "refuse_invite_livelink", c, c.inviteJoin);
                    if (!agree) out.addProperty("refuse_type", 1);
                    send(hostClient, out);
                }
                if (!agree) dropLinks(c);
                c.inviteJoin = 0;
                break;
            // Connect-mic, host side.
            case "live_invite_livelink":
                if (!host) break;
                target = find(c.room, targetId, str(msg, "user_link_id"));
                String error = target == null ? "对方已离开直播间" : target == c || target.visitorType == 1 ? "该用户不能连麦"
                        : linked(target) ? "对方已在连麦中" : target.applyJoin > 0 ? "对方正在申请连麦，请在连麦管理中处理" : null;
                if (error != null) {
                    send(c, note("invite_err", error));
                } else {
                    target.inviteJoin = Math.max(1, LiveActions.num(msg.get("join_type")));
                    grant(target, target.inviteJoin, "invited");
                    JsonObject out = link("invite_livelink", c, target.inviteJoin);
                    out.addProperty("master_id", c.userId);
                    send(target, out);
                }
                break;
            case "live_cancel_invite":
                if (!host) break;
                target = find(c.room, targetId, str(msg, "user_link_id"));
                if (target != null && target.inviteJoin > 0) {
                    target.inviteJoin = 0;
                    dropLinks(target);
                    send(target, note("cancel_invite_livelink", "主播取消了连麦邀请"));
                }
                break;
            case "agree_apply_livelink":
            case "refuse_apply_livelink":
                if (!host) break;
                boolean yes = "agree_apply_livelink".equals(type);
                target = find(c.room, str(msg, yes ? "ag_client_id" : "ref_client_id"), str(msg, "user_link_id"));
                if (target == null || target.applyJoin == 0) {
                    if (yes) send(c, note("agree_apply_err", "对方已取消申请或已离开"));
                    break;
                }
                JsonObject out = link(type, c, target.applyJoin);
                out.addProperty("master_id", c.userId);
                out.addProperty("message", yes ? "主播同意了你的连麦申请" : "主播拒绝了你的连麦申请");
                if (yes) grant(target, target.applyJoin, "granted");
                target.applyJoin = 0;
                send(target, out);
                if (yes) send(c, note("agree_apply_success", "已同意" + target.name + "的连麦申请"));
                break;
            default:
                broadcast(c.room, msg);
        }
    }

    /** Ends the live of a room as the platform does: marks it ended and sends end_live to its clients. */
    public synchronized void endLive(String resId) {
        Map<String, Object> room = LiveActions.room(store, resId);
        if (room != null) room.put("status", "2");
        sendToRoom(resId, note("end_live", "直播已结束"));
    }

    /** Tells the room's clients but its anchor that the anchor ended the live (end_live). */
    synchronized void liveEnded(String resId, String anchorId) {
        for (Client m : members(resId)) {
            if (!anchorId.equals(m.userId)) send(m, note("end_live", "直播已结束"));
        }
    }

    /** Freezes an anchor's account: block_master to the rooms of that anchor and to the anchor's own clients. */
    public synchronized void blockMaster(String userId) {
        Map<String, Object> a = store.findFirst("anchors", x -> userId.equals(String.valueOf(x.get("user_id"))));
        if (a != null) a.put("frozen", "1");
        for (Client m : new ArrayList<>(clients.values())) {
            Map<String, Object> room = m.login == null ? null : LiveActions.room(store, m.room);
            if (m.login != null && (userId.equals(m.userId) || room != null && userId.equals(room.get("user_id")))) {
                send(m, note("block_master", "账号已被冻结"));
            }
        }
    }

    /** Forced logout of an anchor (logged in elsewhere): offline with user_id and msg to the anchor's clients. */
    public synchronized void offline(String userId, String msg) {
        JsonObject out = note("offline", msg);
        out.addProperty("user_id", userId);
        out.addProperty("msg", msg);
        for (Client m : new ArrayList<>(clients.values())) {
            if (m.login != null && userId.equals(m.userId)) send(m, out);
        }
    }

    /** Sends any message (an administrator's notice, say) to every client of a room. */
    public synchronized void sendToRoom(String room, JsonObject msg) {
        broadcast(room, msg);
    }

    /** The clients of a room. */
    public synchronized List<Client> members(String room) {
        List<Client> list = new ArrayList<>();
        for (Client c : clients.values()) {
            if (c.login != null && room.equals(c.room)) list.add(c);
        }
        return list;
    }

    /** Sends a message to every client of a room, the sender included. */
    public synchronized void broadcast(String room, JsonObject msg) {
        for (Client m : members(room)) send(m, msg);
    }

    private void send(Client to, JsonObject msg) {
        if (to.conn.isOpen()) to.conn.send(msg.toString());
    }

    /** live_login: finds who the caller is, records the visit and sends the room's new state to all. */
    private void login(Client c, JsonObject msg) {
        c.room = str(msg, "live_room");
        c.login = msg;
        String uuid = str(msg, "user_uuid");
        Map<String, Object> room = LiveActions.room(store, c.room);
        Map<String, Object> a = uuid.isEmpty() ? null : store.findFirst("anchors", x -> uuid.equals(String.valueOf(x.get("uuid"))));
        Map<String, Object> m = a != null || uuid.isEmpty() ? null : store.findFirst("members", x -> uuid.equals(String.valueOf(x.get("uuid"))));
        if (a != null) {
            c.userId = String.valueOf(a.get("user_id"));
            c.visitorType = room != null && c.userId.equals(room.get("user_id")) ? 3 : 4;
            c.name = LiveActions.str(a, "name");
            c.head = LiveActions.str(a, "headimgurl");
            c.rtcId = c.userId;
        } else if (m != null) {
            c.memberId = m.get("member_id") != null ? String.valueOf(m.get("member_id")) : String.valueOf(m.get("id"));
            c.visitorType = 2;
            c.name = LiveActions.str(m, "name");
            c.head = LiveActions.str(m, "headimgurl");
            c.rtcId = "m" + c.memberId;
        } else {
            c.memberId = uuid.isEmpty() ? c.id : uuid;
            c.visitorType = 1;
            c.name = "游客" + c.id;
            c.rtcId = "v" + c.memberId;
        }
        if (c.visitorType != 3) {
            Map<String, Object> row = audience(c);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("res_id", c.room);
                row.put("member_id", c.visitorType == 4 ? c.userId : c.memberId);
                row.put("member_type", c.visitorType == 4 ? "2" : "1");
                store.insert("audience", row);
                if (room != null) room.put("readings", LiveActions.num(room.get("readings")) + 1);
                // A first visit through a viewer's shared link (invite_id: that viewer's member_id) counts for the viewer.
                Map<String, Object> by = store.findFirst("audience", x -> c.room.equals(x.get("res_id")) && str(msg, "invite_id").equals(x.get("member_id")));
                if (by != null && by != row) by.put("invite_num", LiveActions.num(by.get("invite_num")) + 1);
            }
            row.put("name", c.name);
            row.put("headimgurl", c.head);
            row.put("online", true);
        }
        JsonObject out = roomState("live_login", c.room);
        who(out, c);
        broadcast(c.room, out);
    }

    /** A message of the given type with the room's online count and clients_list. */
    JsonObject roomState(String type, String room) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("time", now());
        List<Client> members = members(room);
        out.addProperty("online_num", members.size());
        out.addProperty("real_num", members.size());
        JsonObject list = new JsonObject();
        for (Client m : members) {
            JsonObject entry = new JsonObject();
            entry.addProperty("room_type", "live");
            entry.addProperty("server_id", 1);
            JsonObject live = new JsonObject();
            live.addProperty("live_room", room);
            live.addProperty("client_id", m.id);
            live.addProperty("visitor_type", m.visitorType);
            live.addProperty("rtc_user_id", m.rtcId);
            names(live, m);
            entry.add("live", live);
            list.add(m.id, entry);
        }
        out.add("clients_list", list);
        return out;
    }

    /** The joining or leaving client, at the top of live_login / live_logout. */
    private void who(JsonObject out, Client c) {
        out.addProperty("client_id", c.id);
        out.addProperty("from_client_id", c.id);
        out.addProperty("visitor_type", String.valueOf(c.visitorType));
        out.addProperty("name", c.name);
        out.addProperty("headimgurl", c.head);
        names(out, c);
    }

    private void names(JsonObject o, Client c) {
        boolean anchor = c.visitorType >= 3;
        o.addProperty(anchor ? "user_id" : "member_id", anchor ? c.userId : c.memberId);
        o.addProperty(anchor ? "user_name" : "member_name", c.name);
        o.addProperty(anchor ? "user_headimgurl" : "member_headimgurl", c.head);
    }

    /** Whether a chat line may not go out: the anchor's ban of this viewer, or the ban of all but the anchor. */
    private boolean muted(Client c, Map<String, Object> room) {
        if (c.visitorType == 3 || room == null) return false;
        if ("1".equals(room.get("all_ban"))) return true;
        return LiveActions.banned(store, String.valueOf(room.get("user_id")), c.visitorType == 4 ? c.userId : c.memberId,
                c.visitorType == 4 ? "2" : "1");
    }

    /** A chat line (text, or a picture for radio_send_img) as the room sees it; kept in the room's chat log. */
    private JsonObject say(Client c, JsonObject msg, String type, Map<String, Object> room) {
        Map<String, Object> row = chat(c, "radio_send_img".equals(type) ? "10" : "1", str(msg, "content"));
        if (c.name.isEmpty()) row.put("name", str(msg, "user_name"));
        if (c.head.isEmpty()) row.put("headimgurl", str(msg, "user_headimgurl"));
        JsonObject out = backend.gson.toJsonTree(row).getAsJsonObject();
        out.remove("id");
        out.addProperty("type", type);
        out.addProperty("client_id", c.id);
        out.addProperty(c.visitorType >= 3 ? "user_id" : "member_id", c.visitorType >= 3 ? c.userId : c.memberId);
        return out;
    }

    /** A viewer's like or gift: counted on the room and sent with the viewer's name and picture. */
    private JsonObject gift(Client c, JsonObject msg, String type, Map<String, Object> room) {
        boolean like = type.endsWith("_like");
        String ptype = c.visitorType == 4 ? "4" : "2";
        msg.addProperty("name", c.name);
        msg.addProperty("headimgurl", c.head);
        msg.addProperty("saying_ptype", ptype);
        msg.addProperty(c.visitorType == 4 ? "user_id" : "member_id", c.visitorType == 4 ? c.userId : c.memberId);
        msg.addProperty("res_id", c.room);
        msg.addProperty("createtime", String.valueOf(now()));
        Map<String, Object> a = audience(c);
        if (like) {
            if (a != null) a.put("like_num", LiveActions.num(a.get("like_num")) + 1);
            int likes = room == null ? 0 : LiveActions.num(room.get("likes")) + 1;
            if (room != null) room.put("likes", likes);
            msg.addProperty("like_num", likes);
            msg.addProperty("content_type", "2");
            if (str(msg, "content").isEmpty()) msg.addProperty("content", "点赞了");
            msg.addProperty("special", c.liked ? "yes" : "no");
            c.liked = true;
        } else {
            String ctype = str(msg, "content_type").isEmpty() ? "3" : str(msg, "content_type");
            int count = Math.max(1, LiveActions.num(msg.get("multiple")));
            double price = LiveActions.dbl(str(msg, "unit_price"));
            double money = price * ("7".equals(ctype) ? 1 : count);
            if (room != null) room.put("reward_money", LiveActions.dbl(LiveActions.str(room, "reward_money")) + money);
            if (a != null) a.put("reward_money", LiveActions.dbl(LiveActions.str(a, "reward_money")) + money);
            msg.addProperty("content_type", ctype);
            Map<String, Object> row = chat(c, ctype, str(msg, "content"));
            row.put("multiple", String.valueOf(count));
            row.put("meaning", str(msg, "meaning"));
            row.put("unit_price", str(msg, "unit_price"));
            msg.addProperty("comment_index", String.valueOf(row.get("comment_index")));
        }
        return msg;
    }

    /** Adds a line to the room's chat log ("comments", which delete_comment edits) and returns it. */
    private Map<String, Object> chat(Client c, String contentType, String content) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("res_id", c.room);
        row.put("content", content);
        row.put("content_type", contentType);
        row.put("saying_ptype", c.visitorType == 3 ? "3" : c.visitorType == 4 ? "4" : "2");
        row.put("createtime", String.valueOf(now()));
        row.put("name", c.name);
        row.put("headimgurl", c.head);
        store.insert("comments", row);
        row.put("saying_id", "s" + row.get("id"));
        row.put("comment_index", String.valueOf(row.get("id")));
        return row;
    }

    /** A connect-mic message about client c, as ReceiveConnMicInfo reads it. */
    private JsonObject link(String type, Client c, int joinType) {
        JsonObject o = note(type, "");
        o.addProperty("client_id", c.id);
        o.addProperty("rtc_user_id", c.rtcId);
        o.addProperty("user_link_id", c.visitorType == 2 ? c.memberId : c.userId);
        o.addProperty("link_utype", c.visitorType == 2 ? 1 : 3);
        o.addProperty("name", c.name);
        o.addProperty("headimgurl", c.head);
        o.addProperty("join_type", joinType);
        o.addProperty("time", String.valueOf(now()));
        return o;
    }

    private JsonObject note(String type, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("message", message);
        o.addProperty("time", now());
        return o;
    }

    /** Lets client c into the room's RTC channel: the next get_livelink_token of the room is for c. */
    private void grant(Client c, int joinType, String state) {
        dropLinks(c);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("res_id", c.room);
        row.put("client_id", c.id);
        row.put("rtc_user_id", c.rtcId);
        row.put("user_link_id", c.visitorType == 2 ? c.memberId : c.userId);
        row.put("link_utype", c.visitorType == 2 ? 1 : 3);
        row.put("name", c.name);
        row.put("headimgurl", c.head);
        row.put("join_type", joinType);
        row.put("state", state);
        store.insert("rtc_links", row);
    }

    private void dropLinks(Client c) {
        for (Map<String, Object> l : store.find("rtc_links", l -> c.id.equals(l.get("client_id")))) {
            store.delete("rtc_links", LiveActions.num(l.get("id")));
        }
    }

    private boolean linked(Client c) {
        return store.findFirst("rtc_links", l -> c.id.equals(l.get("client_id")) && LiveActions.inCall(l)) != null;
    }

    private Map<String, Object> audience(Client c) {
        String id = c.visitorType == 4 ? c.userId : c.memberId, type = c.visitorType == 4 ? "2" : "1";
        return c.visitorType == 3 ? null : store.findFirst("audience", a -> c.room.equals(a.get("res_id"))
                && id.equals(a.get("member_id")) && type.equals(a.get("member_type")));
    }

    private static boolean linkOn(Map<String, Object> room) {
        return LiveActions.num(room.containsKey("link_onoff") ? room.get("link_onoff") : room.get("if_livelink")) == 1;
    }

    private Client host(String room) {
        for (Client m : members(room)) {
            if (m.visitorType == 3) return m;
        }
        return null;
    }

    /** A client of the room by its client id, or else by its user_link_id. */
    private Client find(String room, String clientId, String linkId) {
        for (Client m : members(room)) {
            if (m.id.equals(clientId)) return m;
        }
        for (Client m : members(room)) {
            if (!linkId.isEmpty() && (linkId.equals(m.userId) || linkId.equals(m.memberId))) return m;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
