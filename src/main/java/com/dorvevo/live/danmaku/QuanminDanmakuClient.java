/*
 * Client for another live-chat service whose socket frames are a four-byte big-endian length
 * followed by a JSON document. checkRoomOnline reads the play_status flag from a room JSON file,
 * and fetchServerAddress reads the host and port as five masked ints from a binary HTTP response.
 * loginToServer sends one JSON frame naming the room and waits for no reply. No heartbeat is used,
 * so after login only readMessage runs, once per loop pass.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全民
 */
public class QuanminDanmakuClient extends DanmakuClient {
    @Override
    protected boolean checkRoomOnline() throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient();
        String url = "http://www.quanmin.tv/json/rooms/" + roomId + "/info1.json";
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        // A missing or non-boolean play_status throws JSONException, which is reported through
        // onError.
        boolean status = new JSONObject(response.body().string()).getBoolean("play_status");
        return status;
    }

    @Override
    protected boolean fetchServerAddress() throws IOException {
        OkHttpClient client = new OkHttpClient();
        String url = "http://www.quanmin.tv/site/route?roomId=" + roomId;
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        DataInputStream input = new DataInputStream(response.body().byteStream());
        try {
            // Address parts and port are each XOR-masked with 0xac
            StringBuilder hostBuilder = new StringBuilder();
            // Each of the five ints is read big-endian and unmasked, so a value of 0xAD gives 1.
            // The first four, joined by dots, form the host and the fifth is the port; a body
            // shorter than 20 bytes makes readInt throw EOFException.
            for (int i = 0; i < 4; i++) {
                hostBuilder.append(input.readInt() ^ 0xac);
                if (i != 3) hostBuilder.append(".");
            }
            host = hostBuilder.toString();
            port = input.readInt() ^ 0xac;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reports success whenever all five ints were read; any failure reaches ConnectThread only
        // as an exception.
        return true;
    }

    @Override
    protected boolean loginToServer() throws IOException {
        socket = new Socket(host, port);
        output = new DataOutputStream(socket.getOutputStream());
        input = new DataInputStream(socket.getInputStream());

        String body = "{\"rid\":\"" + roomId + "\",\"pid\":10003,\"timestamp\":339,\"ver\":\"4\",\"os\":\"1\"}";
        byte[] bodyBytes = body.getBytes();
        // Length prefix with only the low byte set, from the body's char count: a 70-char body
        // gives 0, 0, 0, 70.
        byte[] headerBytes = new byte[]{0, 0, 0, (byte) body.length()};
        byte[] bytes = new byte[headerBytes.length + bodyBytes.length];
        System.arraycopy(headerBytes, 0, bytes, 0, headerBytes.length);
        System.arraycopy(bodyBytes, 0, bytes, headerBytes.length, bodyBytes.length);
        output.write(bytes);
        // Returns true without reading any reply from the server.
        return true;
    }

    @Override
    protected void readMessage() throws IOException, JSONException {
        // readInt blocks until all four bytes arrive and throws EOFException if the stream ends
        // first, which the read loop counts as a failure.
        int length = input.readInt();
        if (length < 0) {
            throw new IOException("Invalid message length: " + length);
        }
        // The same chunked read as the other client: at most 8192 bytes per call, stopping at
        // length bytes or at end of stream.
        byte[] bytes = new byte[Math.min(length, 8192)];
        int readCount = 0;
        int count;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while (true) {
                count = input.read(bytes, 0, Math.min(bytes.length, length - readCount));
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
            String data = new String(bytes);
            data = unescapeUnicode(data);
            if (!TextUtils.isEmpty(data)) {
                // The chat object's json field is itself a JSON string, parsed a second time; only
                // type 0 messages reach the listener. A frame without these keys throws
                // JSONException, which counts as one read failure.
                JSONObject chat = new JSONObject(data).getJSONObject("chat");
                String json = chat.getString("json");
                JSONObject obj = new JSONObject(json);
                if (obj.getInt("type") == 0) {
                    notifyDanmaku(obj.getString("text"));
                }
            }
        }
    }

    @Override
    protected boolean needsHeartbeat() {
        // Because this returns false, ConnectThread never creates a HeartbeatThread and the base
        // class never calls sendHeartbeat.
        return false;
    }

    @Override
    protected void sendHeartbeat() {
        // unused
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
