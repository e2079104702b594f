/*
 * Stand-in for the app's realtime chat server (M.constant.CHAT_SERVER_URL, a socket.io server on port 3000 in
 * production). It speaks socket.io protocol v2 / engine.io v3 (netty-socketio), like the client io.socket 1.0.2 in
 * BaseApplication. It takes each "from_client" message that TalkChatRoomFragment.attemptSend emits
 * {app_id, device_id, app_member_id, room_code, room_id, image_type, image, message} and broadcasts it to every
 * connected client as "from_server", shaped like com.fenneno.model.SocketFromServer:
 * {room_code, room_id:int, app_member_id:int, message, image_type, image, datetime:"yyyy-MM-dd HH:mm:ss"}.
 * The sender gets its own message back too (the chat room shows its own lines only from that echo).
 * It keeps no history itself: each message goes to the store set with setStore (the API stand-in's talk
 * rooms), from which the room's history is read.
 */
package stub.chat;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatServer {

    public static final String EVENT_FROM_CLIENT = "from_client";
    public static final String EVENT_FROM_SERVER = "from_server";
    /** The largest message the server takes, in bytes. */
    static final int MAX_MESSAGE_BYTES = 32 * 1024 * 1024;

    /** Where each message is kept, so that the room's history shows it. */
    public interface MessageStore {
        void store(int roomId, String roomCode, int senderMemberNo, String message, String imageBase64);
    }

    private final int port;
    private SocketIOServer server;
    private volatile MessageStore store;

    /** @param port the port to listen on (loopback); 0 = any free port */
    public ChatServer(int port) {
        this.port = port == 0 ? freePort() : port;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // A picture line carries the whole JPEG (quality 100) as Base64: a phone camera's picture is far past
        // netty-socketio's default 64 KB frame and HTTP content limits.
        config.setMaxFramePayloadLength(MAX_MESSAGE_BYTES);
        config.setMaxHttpContentLength(MAX_MESSAGE_BYTES);
        SocketIOServer s = new SocketIOServer(config);
        s.addEventListener(EVENT_FROM_CLIENT, Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ackRequest) {
                Map<String, Object> out = toFromServer(data);
                if (out != null) {
                    MessageStore st = store;
                    if (st != null) {
                        st.store((Integer) out.get("room_id"), (String) out.get("room_code"),
                                (Integer) out.get("app_member_id"), (String) out.get("message"), (String) out.get("image"));
                    }
                    s.getBroadcastOperations().sendEvent(EVENT_FROM_SERVER, out);
                }
            }
        });
        s.start();
        server = s;
    }

    public void setStore(MessageStore store) {
        this.store = store;
    }

    public int getPort() {
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Builds the "from_server" message for one "from_client" message; null when it carries nothing to show. */
    static Map<String, Object> toFromServer(Map<?, ?> in) {
        if (in == null) {
            return null;
        }
        String message = str(in.get("message"));
        String imageType = str(in.get("image_type"));
        // A text-only message carries image "null" with an empty image_type: it has no picture.
        String image = imageType.isEmpty() ? "" : str(in.get("image"));
        if ("null".equals(image)) {
            image = "";
        }
        if (message.isEmpty() && image.isEmpty()) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("room_code", str(in.get("room_code")));
        out.put("room_id", toInt(in.get("room_id")));
        out.put("app_member_id", toInt(in.get("app_member_id")));
        out.put("message", message);
        out.put("image_type", imageType);
        out.put("image", image);
        out.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return out;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("no free port", e);
        }
    }
}
