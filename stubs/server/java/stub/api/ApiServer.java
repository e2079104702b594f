// Stand-in for the app's API server (test/run support, not the product). The real server can't be had here; this
// one serves the same paths (POST /index.php/services/<controller>/<action>, form fields) with the envelope
// {"error_code":"200","error_message":"","data":...}, keeps its state in memory (seeded from /stub/api/seed.json)
// and serves the images its answers point at under /images/.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

    /** One endpoint: gets the request, returns the "data" part or throws an ApiError. */
    interface Handler {
        JsonElement handle(Req req) throws ApiError;
    }

    /** A non-200 answer: error_code, error_message and (optionally) data. */
    static final class ApiError extends Exception {
        final String code;
        final JsonElement data;

        ApiError(String code, String message) {
            this(code, message, new JsonObject());
        }

        ApiError(String code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** The form fields of one request (body and query string together). */
    static final class Req {
        final String path;
        final Map<String, String> params;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        boolean has(String key) {
            String v = params.get(key);
            return v != null && !v.isEmpty() && !v.equals("null");
        }

        /** The raw value, "" when absent; the literal "null" that a null param may become counts as absent. */
        String str(String key) {
            String v = params.get(key);
            if (v == null || v.equals("null")) return "";
            return v;
        }

        /** The value as an int, 0 when absent or not a number (0 means "not given" on this API). */
        int integer(String key) {
            String v = str(key).trim();
            if (v.isEmpty()) return 0;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(v);
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }

        boolean flag(String key) {
            return integer(key) != 0;
        }
    }

    private static volatile ApiServer current;

    private final int requestedPort;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final ApiState state;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private final AtomicInteger answering = new AtomicInteger();

    /** @param port the port to listen on (127.0.0.1); 0 picks a free one. */
    public ApiServer(int port) {
        this.requestedPort = port;
        this.state = new ApiState();
        new ApiEndpoints(state).register(routes);
    }

    /** The server started last (the phone asks it whether a request is still being answered). */
    public static ApiServer current() {
        return current;
    }

    public synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        state.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        server.start();
        current = this;
    }

    public synchronized int getPort() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        if (current == this) current = null;
    }

    /**
     * Stores one talk line sent through the chat server (socket event "from_client"), so that services/talk/get_room
     * shows it afterwards. The room is found by roomId (if > 0) or else by roomCode. imageBase64 may be null, "" or
     * "null" for a text line. Returns the stored message as {message_id, room_id, room_code, app_member_id, message,
     * image (URL or ""), datetime "yyyy-MM-dd HH:mm:ss", receiver_member_id, receiver_blocked (1 when the receiver
     * blocked the sender), receiver_push (1 when the receiver wants notifications)}, or null when the room is unknown or
     * the sender is not in it.
     */
    public JsonObject addTalkMessage(int roomId, String roomCode, int senderMemberNo, String message, String imageBase64) {
        return state.addTalkMessage(roomId, roomCode, senderMemberNo, message, imageBase64);
    }

    /** The two member numbers of a talk room (found by id, or by code when roomId is 0), or null when unknown. */
    public int[] getTalkRoomMembers(int roomId, String roomCode) {
        return state.getTalkRoomMembers(roomId, roomCode);
    }

    /** True while a request is being answered (the phone waits for it before it calls the screens settled). */
    public boolean isBusy() {
        return answering.get() > 0;
    }

    private void serve(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (contentType == null || !contentType.toLowerCase().contains("json"))) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            String key = routeKey(path);
            Handler h = key == null ? null : routes.get(key);
            JsonObject envelope = new JsonObject();
            if (h == null) {
                System.err.println("[stub-api] unknown path: " + ex.getRequestMethod() + " " + path + " " + brief(params));
                envelope.addProperty("error_code", "404");
                envelope.addProperty("error_message", "unknown path: " + path);
                envelope.add("data", new JsonObject());
            } else {
                try {
                    JsonElement data;
                    synchronized (state) {
                        data = h.handle(new Req(path, params));
                    }
                    envelope.addProperty("error_code", "200");
                    envelope.addProperty("error_message", "");
                    envelope.add("data", data == null ? new JsonObject() : data);
                } catch (ApiError e) {
                    envelope.addProperty("error_code", e.code);
                    envelope.addProperty("error_message", e.getMessage() == null ? "" : e.getMessage());
                    envelope.add("data", e.data == null ? new JsonObject() : e.data);
                } catch (RuntimeException e) {
                    System.err.println("[stub-api] failure in " + path + " " + brief(params));
                    e.printStackTrace();
                    envelope.addProperty("error_code", "500");
                    envelope.addProperty("error_message", "server error: " + e);
                    envelope.add("data", new JsonObject());
                }
            }
            byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
            answering.decrementAndGet();
        }
    }

    private void serveImage(HttpExchange ex, String file) throws IOException {
        byte[] bytes = state.images().get(file);
        if (bytes == null) {
            System.err.println("[stub-api] unknown image: " + file);
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", ApiImages.contentType(file));
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** "/index.php/services/ad/get_list" -> "ad/get_list"; also without index.php. null without services or if not 2 segments after it. */
    static String routeKey(String path) {
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segs.add(s);
        }
        if (!segs.isEmpty() && segs.get(0).equals("index.php")) segs.remove(0);
        if (segs.isEmpty() || !segs.get(0).equals("services")) return null;
        segs.remove(0);
        if (segs.size() != 2) return null;
        return segs.get(0) + "/" + segs.get(1);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Params for a log line, long values (pictures) cut short. */
    private static String brief(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 1) sb.append(", ");
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "...(" + v.length() + ")" : v);
        }
        return sb.append('}').toString();
    }

    /** Runs the stand-in alone: java stub.api.ApiServer [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = new ApiServer(port);
        s.start();
        System.out.println("stub api server on http://127.0.0.1:" + s.getPort() + "/index.php/services/...");
        Thread.currentThread().join();
    }
}
