/*
 * Joins a live room over the backend's socket as an audience member and keeps every message the
 * socket sends back. The constructor adds a member row to the store, blocks until the socket is
 * open, then sends live_login with the room, the member's uuid and any extra key-value pairs from
 * login. Tests then send further messages with post and check arrivals with got.
 */
package com.star.livecloud.rtc;

import static com.star.livecloud.AppRunner.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** An audience member in the room, as the audience web page joins it: a plain socket client. */
final class Viewer extends WebSocketClient {

    final Map<String, Object> member = new LinkedHashMap<>();
    /**
     * The socket client delivers messages on its own thread while the test thread reads this list
     * in got, so a copy-on-write list lets both run without a concurrent-modification error.
     */
    final List<JsonObject> got = new CopyOnWriteArrayList<>();

    Viewer(String name, String room, Object... login) throws Exception {
        super(URI.create(backend().socket.url()));
        member.put("uuid", backend().store.token());
        member.put("name", name);
        member.put("headimgurl", "");
        backend().store.insert("members", member);
        member.put("member_id", String.valueOf(member.get("id")));
        connectBlocking();
        // The room and uuid pairs fill the first four slots and the login pairs are copied after
        // them, so login ("role", "1") gives six entries.
        Object[] kv = java.util.Arrays.copyOf(new Object[]{"live_room", room, "user_uuid", member.get("uuid")}, 4 + login.length);
        System.arraycopy(login, 0, kv, 4, login.length);
        post("live_login", kv);
    }

    void post(String type, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        // Entries alternate key then value, so kv needs an even length. Each value is sent as its
        // string form, so the number 5 goes out as "5".
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        send(o.toString());
    }

    /** Whether a message of this type came, with the given field value when one is given. */
    boolean got(String type, String... field) {
        for (JsonObject o : got) {
            // With a field pair, a message counts only if it has that key and its string value
            // matches, so got("join", "status", "1") skips joins that have no status.
            if (type.equals(o.get("type").getAsString())
                    && (field.length == 0 || o.has(field[0]) && field[1].equals(o.get(field[0]).getAsString()))) return true;
        }
        return false;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        got.add(new JsonParser().parse(message).getAsJsonObject());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
