/*
 * Part of the backend stand-in: the live-room WebSocket (Java-WebSocket) on this machine's
 * loopback. Clients join a room with live_login; the room's messages are relayed to its members.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class RoomSocketServer extends WebSocketServer {

    /** One connected client: its id, its room and what it said in live_login. */
    public static class Client {
        public final String id;
        public final WebSocket conn;
        public String room = "";
        public JsonObject login;

        Client(String id, WebSocket conn) {
            this.id = id;
            this.conn = conn;
        }
    }

    private final BackendServer backend;
    private final Map<WebSocket, Client> clients = new ConcurrentHashMap<>();
    /** Every frame received, in order, for tests and logs. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int nextClient = 1;

    public RoomSocketServer(BackendServer backend) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.backend = backend;
        setReuseAddr(true);
    }

    @Override
    public void start() {
        super.start();
        try {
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
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client c = clients.remove(conn);
        if (c != null && c.login != null) {
            JsonObject out = roomState("live_logout", c.room);
            out.addProperty("from_client_id", c.id);
            broadcast(c.room, out);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject msg;
        try {
            msg = new JsonParser().parse(message).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        received.add(msg);
        Client c = clients.get(conn);
        if (c == null) return;
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        if ("live_login".equals(type)) {
            c.room = msg.has("live_room") ? msg.get("live_room").getAsString() : "";
            c.login = msg;
            JsonObject out = roomState("live_login", c.room);
            out.addProperty("client_id", c.id);
            out.addProperty("from_client_id", c.id);
            broadcast(c.room, out);
        } else if (c.login != null) {
            msg.addProperty("client_id", c.id);
            broadcast(c.room, msg);
        }
    }

    /** The clients of a room. */
    public List<Client> members(String room) {
        List<Client> list = new ArrayList<>();
        for (Client c : clients.values()) {
            if (c.login != null && room.equals(c.room)) list.add(c);
        }
        return list;
    }

    /** A message of the given type with the room's online count and clients_list. */
    JsonObject roomState(String type, String room) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("time", System.currentTimeMillis() / 1000);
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
            for (String k : new String[]{"user_uuid", "user_id", "user_name", "user_headimgurl", "rtc_user_id"}) {
                if (m.login.has(k)) live.add(k, m.login.get(k));
            }
            entry.add("live", live);
            list.add(m.id, entry);
        }
        out.add("clients_list", list);
        return out;
    }

    /** Sends a message to every client of a room, the sender included. */
    public void broadcast(String room, JsonObject msg) {
        String text = msg.toString();
        for (Client m : members(room)) {
            if (m.conn.isOpen()) m.conn.send(text);
        }
    }
}
