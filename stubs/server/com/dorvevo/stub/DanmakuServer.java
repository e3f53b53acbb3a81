package com.dorvevo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.dorvevo.stub.StubData.str;
import static com.dorvevo.stub.StubServer.obj;

/**
 * Stand-ins for the two platforms' live-chat (danmaku) servers that the clients in live.danmaku
 * talk to. The rooms are the data file's anchors of the platform with code "13" or "16", by roomid;
 * chat lines come from {@link #send} or {@code POST /danmaku/send} (room, user, text) and go to
 * every client connected to that room.
 * <ul>
 * <li>13 (PandaDanmakuClient): GET /ajax_get_liveroom_baseinfo?roomid= gives the room status (2 =
 * live); GET /chatroom/getinfo?roomid= gives login values and the chat socket as "ip:port". On the
 * socket: login 00 06 00 02 + 2-byte length + "u:rid@appid\nk:1\nt:300\nts:..\nsign:..\nauthtype:..",
 * answered by the ack 00 06 00 06 + 2-byte length (or the error 00 06 00 01 for a sign not handed
 * out); heartbeats 00 06 00 00 get an empty ack; chat lines go out as 00 06 00 03, 7 bytes, 4-byte
 * length, then 8 bytes and per line a 4-byte mark, 4-byte length and {"type":"1",..,"content":..}.</li>
 * <li>16 (QuanminDanmakuClient): GET /json/rooms/ID/info1.json gives {play_status}; GET
 * /site/route?roomId= gives five big-endian ints XOR 0xac, the chat socket's four address bytes
 * and port. On the socket: the client's login, 4-byte length + {"rid":..}, has no answer; chat lines
 * go out as 4-byte length + {"chat":{"json":"{\"type\":0,\"text\":..}"}}.</li>
 * </ul>
 * Both sockets listen on free ports of the address the backend stub is bound to (the one the hosts
 * file gives the app's host), so the replies name this machine as the hosts setting makes it.
 */
public class DanmakuServer {
    public static final String PANDA = "13";
    public static final String QUANMIN = "16";

    private static final byte[] PANDA_LOGIN = {0, 6, 0, 2};
    private static final byte[] PANDA_HEARTBEAT = {0, 6, 0, 0};
    private static final byte[] PANDA_ACK = {0, 6, 0, 6};
    private static final byte[] PANDA_ERROR = {0, 6, 0, 1};
    private static final byte[] PANDA_MESSAGE = {0, 6, 0, 3};
    /** Starts each line in a message packet; the client finds it at packet offset 8. */
    private static final byte[] PANDA_LINE_MARK = {1, 0, 0, 0};
    private static final String PANDA_APPID = "134224728";
    private static final int ROUTE_MASK = 0xac;

    private final StubData data;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    /** Panda logins handed out by getinfo, by sign: {room, "rid@appid", ts}. */
    private final Map<String, String[]> tickets = new HashMap<String, String[]>();
    private final List<String> log = new ArrayList<String>();
    private ServerSocket panda, quanmin;
    private int nextVisitor = 1;

    /** One connected room client. */
    private static class Client {
        final String provider, room;
        final Socket socket;
        final DataOutputStream out;

        Client(String provider, String room, Socket socket) throws IOException {
            this.provider = provider;
            this.room = room;
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }
    }

    public DanmakuServer(StubData data) {
        this.data = data;
    }

    /** Opens both chat sockets on the HTTP server's address and adds the platforms' HTTP calls to it. */
    public void start(HttpServer http) throws IOException {
        InetAddress address = http.getAddress().getAddress();
        panda = new ServerSocket(0, 50, address);
        quanmin = new ServerSocket(0, 50, address);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        for (String path : new String[]{"/ajax_get_liveroom_baseinfo", "/chatroom/getinfo", "/json/rooms/", "/site/route", "/danmaku/send"}) {
            http.createContext(path, handler);
        }
        accept(panda, PANDA);
        accept(quanmin, QUANMIN);
    }

    public void stop() {
        close(panda);
        close(quanmin);
        for (Client c : clients) close(c.socket);
        executor.shutdownNow();
    }

    /** Sends a chat line to every client in the room (of either platform); returns how many got it. */
    public int send(String roomId, String user, String text) {
        int count = 0;
        for (Client c : clients) {
            if (!c.room.equals(roomId)) continue;
            byte[] frame = PANDA.equals(c.provider) ? pandaFrame(c.room, user, text) : quanminFrame(user, text);
            try {
                synchronized (c.out) {
                    c.out.write(frame);
                    c.out.flush();
                }
                count++;
            } catch (IOException e) {
                clients.remove(c);
                close(c.socket);
            }
        }
        return count;
    }

    /** Clients now connected to the room. */
    public int getClientCount(String roomId) {
        int count = 0;
        for (Client c : clients) if (c.room.equals(roomId)) count++;
        return count;
    }

    /** Every call made so far, as "provider step room": steps status, address, login. */
    public synchronized List<String> getLog() {
        return new ArrayList<String>(log);
    }

    private synchronized void log(String provider, String step, String room) {
        log.add(provider + " " + step + " " + room);
    }

    /** The anchor of the platform whose code is provider, with this room id, or null. */
    private Map<String, Object> room(String provider, String roomId) {
        for (Map<String, Object> a : data.anchors) {
            if (roomId.equals(str(a, "roomid")) && provider.equals(str(data.platformOf(a), "code"))) return a;
        }
        return null;
    }

    private static boolean isLive(Map<String, Object> a) {
        return StubData.num(a, "live", 0) == 1;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = StubServer.parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            params.putAll(StubServer.parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        if (path.equals("/ajax_get_liveroom_baseinfo")) {
            String id = value(params.get("roomid"));
            Map<String, Object> a = room(PANDA, id);
            log(PANDA, "status", id);
            if (a == null) {
                json(ex, obj("errno", 404, "errmsg", "no such room"));
            } else {
                json(ex, obj("errno", 0, "errmsg", "", "data", obj("info", obj(
                        "roominfo", obj("id", id, "name", str(a, "name")),
                        "videoinfo", obj("status", isLive(a) ? 2 : 3)))));
            }
        } else if (path.equals("/chatroom/getinfo")) {
            String id = value(params.get("roomid"));
            log(PANDA, "address", id);
            if (room(PANDA, id) == null) {
                json(ex, obj("errno", 404, "errmsg", "no such room"));
                return;
            }
            String rid = String.valueOf(-nextVisitor());
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = StubData.md5((rid + "@" + PANDA_APPID + ":" + id + ":" + ts).getBytes(StandardCharsets.UTF_8));
            synchronized (tickets) {
                tickets.put(sign, new String[]{id, rid + "@" + PANDA_APPID, ts});
            }
            List<Object> addresses = new ArrayList<Object>();
            addresses.add(panda.getInetAddress().getHostAddress() + ":" + panda.getLocalPort());
            json(ex, obj("errno", 0, "errmsg", "", "data", obj("appid", PANDA_APPID, "rid", rid, "sign", sign,
                    "authType", "4", "ts", ts, "chat_addr_list", addresses)));
        } else if (path.startsWith("/json/rooms/") && path.endsWith("/info1.json")) {
            String id = path.substring("/json/rooms/".length(), path.length() - "/info1.json".length());
            Map<String, Object> a = room(QUANMIN, id);
            log(QUANMIN, "status", id);
            if (a == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else json(ex, obj("uid", id, "nick", str(a, "name"), "play_status", isLive(a)));
        } else if (path.equals("/site/route")) {
            String id = value(params.get("roomId"));
            log(QUANMIN, "address", id);
            if (room(QUANMIN, id) == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (byte b : quanmin.getInetAddress().getAddress()) out.writeInt((b & 0xff) ^ ROUTE_MASK);
            out.writeInt(quanmin.getLocalPort() ^ ROUTE_MASK);
            send(ex, 200, "application/octet-stream", bytes.toByteArray());
        } else if (path.equals("/danmaku/send")) {
            int count = send(value(params.get("room")), value(params.get("user")), value(params.get("text")));
            json(ex, obj("errno", 0, "count", count));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized int nextVisitor() {
        return nextVisitor++;
    }

    private static void json(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- sockets ----

    private void accept(final ServerSocket server, final String provider) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (PANDA.equals(provider)) pandaSession(socket);
                                    else quanminSession(socket);
                                } catch (IOException e) {
                                    // the client went away
                                } finally {
                                    for (Client c : clients) if (c.socket == socket) clients.remove(c);
                                    close(socket);
                                }
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
    }

    private void pandaSession(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] header = new byte[4];
        in.readFully(header);
        if (!Arrays.equals(header, PANDA_LOGIN)) return;
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        Map<String, String> login = new HashMap<String, String>();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) login.put(line.substring(0, colon), line.substring(colon + 1));
        }
        String[] ticket;
        synchronized (tickets) {
            ticket = tickets.remove(value(login.get("sign")));
        }
        Client client = null;
        if (ticket != null && ticket[1].equals(login.get("u")) && ticket[2].equals(login.get("ts"))) {
            client = new Client(PANDA, ticket[0], socket);
        }
        if (client == null) {
            socket.getOutputStream().write(pandaPacket(PANDA_ERROR, "login failed".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        synchronized (client.out) {
            client.out.write(pandaPacket(PANDA_ACK, new byte[0]));
            client.out.flush();
        }
        clients.add(client);
        log(PANDA, "login", client.room);
        while (true) {
            in.readFully(header);
            if (!Arrays.equals(header, PANDA_HEARTBEAT)) return;
            synchronized (client.out) {
                client.out.write(pandaPacket(PANDA_ACK, new byte[0]));
                client.out.flush();
            }
        }
    }

    private void quanminSession(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        Object login;
        try {
            login = Json.parse(new String(body, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return;
        }
        @SuppressWarnings("unchecked")
        String id = login instanceof Map ? str((Map<String, Object>) login, "rid") : "";
        if (room(QUANMIN, id) == null) return;
        Client client = new Client(QUANMIN, id, socket);
        clients.add(client);
        log(QUANMIN, "login", id);
        // The client sends nothing more; the session lasts until it closes the socket.
        while (in.read() != -1) {
        }
    }

    /** header + 2-byte length + payload. */
    private static byte[] pandaPacket(byte[] header, byte[] payload) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(header, 0, 4);
        bytes.write(payload.length >> 8);
        bytes.write(payload.length);
        bytes.write(payload, 0, payload.length);
        return bytes.toByteArray();
    }

    private static byte[] pandaFrame(String room, String user, String text) {
        byte[] line = ascii(Json.write(obj("type", "1", "time", System.currentTimeMillis() / 1000,
                "data", obj("from", obj("nickName", user), "to", obj("toroom", room), "content", text))));
        try {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(packet);
            p.write(new byte[8]);
            p.write(PANDA_LINE_MARK);
            p.writeInt(line.length);
            p.write(line);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream f = new DataOutputStream(frame);
            f.write(PANDA_MESSAGE);
            f.write(new byte[7]);
            f.writeInt(packet.size());
            packet.writeTo(f);
            return frame.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] quanminFrame(String user, String text) {
        String chat = Json.write(obj("type", 0, "text", text, "user", obj("nick", user)));
        byte[] json = ascii(Json.write(obj("chat", obj("json", chat))));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(frame);
        try {
            f.writeInt(json.length);
            f.write(json);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return frame.toByteArray();
    }

    /** JSON text with every non-ASCII char as a \\u escape, as both clients unescape them. */
    private static byte[] ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void close(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
