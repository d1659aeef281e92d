/*
 * Stand-in for the app's own backend server, which can't be had here. It serves the actions the app
 * posts (chosen by the form parameter api_type) from its own state, over the JDK's HTTP server on
 * this machine's loopback, and the live-room WebSocket (RoomSocketServer). Each area's actions are
 * in a class of their own that registers them with on(...).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One action: reads the request, returns the reply object (serialised to JSON). */
    public interface Action {
        Object handle(Request request) throws Exception;
    }

    public final Store store = new Store();
    public final Gson gson = new GsonBuilder().create();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> paths = new HashMap<>();
    private HttpServer http;
    private File uploads;
    private int port;
    public RoomSocketServer socket;

    public BackendServer() {
        AccountActions.register(this);
        HomeActions.register(this);
        LiveActions.register(this);
        ProductActions.register(this);
    }

    /** Registers the action served under api_type = name. */
    public void on(String name, Action action) {
        actions.put(name, action);
    }

    /** Registers an action served under a path, for requests that carry no api_type. */
    public void onPath(String path, Action action) {
        paths.put(path, action);
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        this.port = http.getAddress().getPort();
        socket = new RoomSocketServer(this);
        socket.start();
        return this.port;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (socket != null) socket.close();
    }

    /** The base address, such as http://127.0.0.1:8089 */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Saves an uploaded file and returns the address it is served from. */
    public String saveUpload(String name, byte[] data) throws IOException {
        String safe = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, safe).toPath(), data);
        return url() + "/files/" + safe;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(uploads, path.substring(7));
                byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, data.length == 0 ? -1 : data.length);
                if (data.length > 0) exchange.getResponseBody().write(data);
                exchange.close();
                return;
            }
            Request request = Request.read(exchange);
            String type = request.param("api_type");
            Action action = type.isEmpty() ? null : actions.get(type);
            // A path action also serves the paths below it: /pages serves /pages/index/language/zh.
            for (String p = path.replaceAll("/+$", ""); action == null && p.lastIndexOf('/') >= 0; p = p.substring(0, p.lastIndexOf('/'))) {
                action = paths.get(p);
            }
            if (action == null) {
                reply = Reply.error(10901, "无此接口: " + (type.isEmpty() ? path : type));
            } else {
                reply = action.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(10305, "调用过程发生错误: " + e);
        }
        boolean raw = reply instanceof Raw;
        byte[] body = raw ? ((Raw) reply).body : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw ? ((Raw) reply).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A reply: errcode, msg and rs, plus any other top-level field. */
    public static class Reply extends LinkedHashMap<String, Object> {
        public static Reply ok(Object rs) {
            Reply r = new Reply();
            r.put("errcode", 0);
            r.put("msg", "成功");
            if (rs != null) r.put("rs", rs);
            return r;
        }

        public static Reply error(int code, String msg) {
            Reply r = new Reply();
            r.put("errcode", code);
            r.put("msg", msg);
            r.put("errmsg", msg);
            return r;
        }

        public Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    /** A reply sent as it is, such as an HTML page, instead of as JSON. */
    public static class Raw {
        public final String type;
        public final byte[] body;

        public Raw(String type, String text) {
            this.type = type;
            this.body = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** The form parameters (query, url-encoded body or multipart) and uploaded files of a request. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int intParam(String key, int fallback) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request(exchange.getRequestURI().getPath());
            parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        private static void parseQuery(String query, Map<String, String> into) throws IOException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }

        private static void parseMultipart(byte[] body, String boundary, Request r) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2; // skip CRLF
                int next = indexOf(body, delimiter, start);
                if (next < 0 || start >= body.length) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                // A part with a content type but no file name (addFormDataPart(name, null, body))
                // is a file too.
                if (fileName != null || headers.toLowerCase().contains("content-type:")) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName == null ? name : fileName);
                } else if (name != null) {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf(key + "=\"");
            if (i < 0 || (i > 0 && Character.isLetter(headers.charAt(i - 1)))) {
                i = headers.indexOf("; " + key + "=\"");
                if (i < 0) return null;
                i += 2;
            }
            int s = i + key.length() + 2;
            return headers.substring(s, headers.indexOf('"', s));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Starts the stand-in: java backend.BackendServer [port]; prints the port it listens on. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening on 127.0.0.1:" + port + ", socket on " + server.socket.url());
        AccountActions.addAnchor(server.store, "13800138000", "123456", "1");
        System.out.println("demo anchor: account 13800138000, password 123456");
    }
}
