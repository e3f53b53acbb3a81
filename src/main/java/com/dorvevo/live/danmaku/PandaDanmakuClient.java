/*
 * Client for one live-chat service that speaks a binary framed protocol over a raw socket.
 * checkRoomOnline and fetchServerAddress each make one blocking OkHttp GET; the second stores the
 * host, the port and the credentials that loginToServer writes into its login frame. Each frame
 * starts with a four-byte header that gives its kind, followed by a big-endian length and a
 * payload. readMessage handles one frame per call and passes on only chat messages whose type
 * field is "1", while the heartbeat thread writes a fixed four-byte packet.
 */
package com.dorvevo.live.danmaku;

import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 熊猫
 */
public class PandaDanmakuClient extends DanmakuClient {
    private static final String TAG = PandaDanmakuClient.class.getSimpleName();

    /**
     * Frame kinds, compared byte by byte against incoming headers; HEARTBEAT_PACKET is sent whole,
     * with no length or body.
     */
    private static final byte[] LOGIN_HEADER = new byte[]{0, 6, 0, 2};
    private static final byte[] HEARTBEAT_PACKET = new byte[]{0, 6, 0, 0};
    private static final byte[] ACK_HEADER = new byte[]{0, 6, 0, 6};
    private static final byte[] ERROR_HEADER = new byte[]{0, 6, 0, 1};
    private static final byte[] MESSAGE_HEADER = new byte[]{0, 6, 0, 3};

    private String timestamp;
    private String appId;
    private String channelId;
    private String sign;
    private String authType;

    @Override
    protected boolean checkRoomOnline() throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient();
        String url = "http://api.m.panda.tv/ajax_get_liveroom_baseinfo?roomid=" + roomId;
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        JSONObject res = new JSONObject(response.body().string());
        int errno = res.getInt("errno");
        if (errno == 0) {
            errno = res.getJSONObject("data").getJSONObject("info").getJSONObject("videoinfo").getInt("status");
            return errno == 2;
        }
        return false;
    }

    @Override
    protected boolean fetchServerAddress() throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient();
        String url = "http://api.homer.panda.tv/chatroom/getinfo?&roomid=" + roomId;
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        JSONObject res = new JSONObject(response.body().string());
        // The values stored here are copied into the login body, so this must run before
        // loginToServer.
        if (res.getInt("errno") == 0) {
            JSONObject data = res.getJSONObject("data");
            appId = data.getString("appid");
            channelId = data.getString("rid");
            sign = data.getString("sign");
            authType = data.getString("authType");
            timestamp = data.getString("ts");
            JSONArray array = data.getJSONArray("chat_addr_list");
            // Only the first address is used, split at its first colon: "h:8080" gives host "h"
            // and port 8080. With an empty list, host and port are not set here and true is still
            // returned.
            if (0 < array.length()) {
                String hostAndPort = array.getString(0);
                host = hostAndPort.split(":", 2)[0];
                port = Integer.valueOf(hostAndPort.split(":", 2)[1]);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean loginToServer() throws IOException {
        socket = new Socket(host, port);
        output = new DataOutputStream(socket.getOutputStream());
        input = new DataInputStream(socket.getInputStream());

        // Newline-separated key:value lines built from the fields set by fetchServerAddress.
        String body = "u:" + channelId + "@" + appId +
                "\nk:1\nt:300\nts:" + timestamp + "\nsign:" + sign +
                "\nauthtype:" + authType;

        byte[] bodyBytes = body.getBytes();
        // Two-byte big-endian length: the high byte is 0 and the low byte is the body's char
        // count, so a 120-char body gives 0, 120.
        byte[] headerLengthBytes = new byte[2];
        headerLengthBytes[0] = 0;
        headerLengthBytes[1] = (byte) body.length();

        byte[] writeBytes = new byte[LOGIN_HEADER.length + headerLengthBytes.length + bodyBytes.length];
        System.arraycopy(LOGIN_HEADER, 0, writeBytes, 0, LOGIN_HEADER.length);
        System.arraycopy(headerLengthBytes, 0, writeBytes, LOGIN_HEADER.length, headerLengthBytes.length);
        System.arraycopy(bodyBytes, 0, writeBytes, LOGIN_HEADER.length + headerLengthBytes.length, bodyBytes.length);

        // Frame layout: LOGIN_HEADER, the two length bytes, then the body.
        output.write(writeBytes);

        byte[] readBytes = new byte[4];
        input.readFully(readBytes);
        // Login succeeds only if the reply starts with ACK_HEADER. Its length-prefixed payload is
        // read and discarded so the next readMessage starts at a frame boundary; any other four
        // bytes return false.
        if (readBytes[0] == ACK_HEADER[0] && readBytes[1] == ACK_HEADER[1] && readBytes[2] == ACK_HEADER[2] && readBytes[3] == ACK_HEADER[3]) {
            short len = input.readShort();
            for (int i = 0; i < len; i++) {
                input.read();
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected void readMessage() throws IOException {
        // Loops until all four header bytes arrive, since one read may return fewer. If the stream
        // ends first the method returns quietly, and the read loop counts that as a success.
        byte[] readBytes = new byte[4];
        int count = input.read(readBytes);
        while (count > 0 && count < 4) {
            int n = input.read(readBytes, count, 4 - count);
            if (n == -1) break;
            count += n;
        }
        if (count != 4) return;

        if (readBytes[0] == ACK_HEADER[0] && readBytes[1] == ACK_HEADER[1] && readBytes[2] == ACK_HEADER[2] && readBytes[3] == ACK_HEADER[3]) {
            int length = 0;
            // Two-byte big-endian length, since 16^(2i) is 256 for i=1 and 1 for i=0: bytes 0x01,
            // 0x02 give 258 payload bytes to skip.
            for (int i = 1; i >= 0; i--) {
                length += this.input.read() * Math.pow(16, 2 * i);
            }
            for (int i = 0; i < length; i++) {
                this.input.read();
            }
        } else if (readBytes[0] == ERROR_HEADER[0] && readBytes[1] == ERROR_HEADER[1] && readBytes[2] == ERROR_HEADER[2] && readBytes[3] == ERROR_HEADER[3]) {
            /* error message*/
        } else if (readBytes[0] == MESSAGE_HEADER[0] && readBytes[1] == MESSAGE_HEADER[1] && readBytes[2] == MESSAGE_HEADER[2] && readBytes[3] == MESSAGE_HEADER[3]) {
            // Seven bytes after the header are skipped before the packet's four-byte big-endian
            // length.
            for (int i = 0; i < 7; i++) {
                this.input.read();
            }
            int length = 0;
            for (int i = 3; i >= 0; i--) {
                length += this.input.read() * Math.pow(16, 2 * i);
            }
            // read() returns -1 at end of stream, which can make the sum negative; that case is
            // rejected before any array is sized from it.
            if (length < 0) {
                throw new IOException("Invalid message length: " + length);
            }

            int readCount = 0;
            // The body is read in chunks of at most 8192 bytes until length bytes arrive or the
            // stream ends, so bytes may end up shorter than length. A length of 0 stops on the
            // first pass with an empty array.
            byte[] bytes = new byte[Math.min(length, 8192)];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                while (true) {
                    count = this.input.read(bytes, 0, Math.min(bytes.length, length - readCount));
                    if (count != -1) {
                        baos.write(bytes, 0, count);
                        readCount += count;
                        if (readCount == length) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                bytes = baos.toByteArray();
            } finally {
                try {
                    baos.close();
                } catch (Exception e1) {
                }
            }

            if (bytes != null && bytes.length > 0) {
                // Each message inside the packet starts with the 4 bytes found at offset 8
                byte[] headerBytes = Arrays.copyOfRange(bytes, 8, 12);
                int i = 0;
                while (i < bytes.length) {
                    if (bytes[i] == headerBytes[0] && bytes[i + 1] == headerBytes[1] && bytes[i + 2] == headerBytes[2] && bytes[i + 3] == headerBytes[3]) {
                        int offset = i + 4;
                        length = 0;
                        for (int j = 0; j < 4; j++) {
                            // Java bytes are signed, so adding 256 to negatives gives the unsigned
                            // value 0 to 255 before it is weighted by 256^(3-j).
                            int v = bytes[offset + j];
                            if (v < 0) {
                                v += 256;
                            }
                            length += v * Math.pow(16, (3 - j) * 2);
                        }
                        offset += 4;
                        i = offset;

                        // Widened to long so offset + length cannot overflow, and clipped to the
                        // array end when the stated length runs past it.
                        int end = (int) Math.min((long) offset + length, bytes.length);
                        String msg = new String(Arrays.copyOfRange(bytes, offset, end));
                        msg = unescapeUnicode(msg);
                        if (!TextUtils.isEmpty(msg)) {
                            // Takes the text between {"type":" and the next quote; if that marker
                            // is absent, index [1] throws and ConnectThread counts one read
                            // failure.
                            String type = msg.split("\\{\"type\":\"", 2)[1].split("\"", 2)[0];
                            switch (type) {
                                case "1":
                                    // For type "1" the content value, up to its first quote, goes
                                    // to the listener; other types are skipped.
                                    msg = msg.split("content\":\"", 2)[1].split("\"", 2)[0];
                                    notifyDanmaku(msg);
                                    break;
                            }
                            // Jumps past this message; when the text is empty, i stays at offset
                            // and the scan goes on from there.
                            i = offset + length;
                        }
                        continue;
                    }
                    i++;
                }
            }
        }
    }

    @Override
    protected boolean needsHeartbeat() {
        return true;
    }

    @Override
    protected void sendHeartbeat() throws IOException {
        // This 2 s pause adds to the 60 s sleep in HeartbeatThread, so a packet goes out about
        // every 62 s. The interrupt is swallowed here, so a close() during this pause ends the
        // heartbeat loop through its stopped flag only after the following 60 s sleep.
        this.output.write(HEARTBEAT_PACKET);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
