/*
 * Base class for a live-room chat client that connects on a background thread, reads messages in a
 * loop and reports them to a listener. start() launches ConnectThread, which runs the subclass
 * steps in order: checkRoomOnline, fetchServerAddress, loginToServer, then repeated readMessage
 * calls, with an optional HeartbeatThread once login succeeds. Subclasses fill the shared host,
 * port, socket and stream fields during those steps, and the heartbeat and read threads use the
 * same socket. Worker threads do not call the listener here; the notify methods post numbered
 * messages to EventHandler, which calls the listener on the thread that called start(). close()
 * tears everything down and lets start() run again.
 */
package com.dorvevo.live.danmaku;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;

import org.json.JSONException;

public abstract class DanmakuClient {
    /**
     * Stops start() from launching a second ConnectThread; close() clears it.
     */
    private boolean started = false;

    protected ConnectThread connectThread;
    protected HeartbeatThread heartbeatThread;
    protected DanmakuListener listener;

    protected EventHandler eventHandler;

    /**
     * Counts consecutive readMessage failures; reset to 0 after each successful read and again
     * when the read loop ends.
     */
    private int failCount = 0;

    protected String host;
    protected int port;
    protected String roomId;

    protected Socket socket;
    protected DataOutputStream output;
    protected DataInputStream input;

    /**
     * The codes 1 to 4 sent by the notify methods must match the cases in
     * EventHandler.handleMessage; events sent before start() has created the handler are dropped.
     */
    protected void notifyStarted() {
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(1);
        }
    }

    protected void notifyError(String errorMsg) {
        if (eventHandler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = errorMsg;
            eventHandler.sendMessage(message);
        }
    }

    protected void notifyStopped() {
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(3);
        }
    }

    protected void notifyDanmaku(String danmaku) {
        if (eventHandler != null) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = danmaku;
            eventHandler.sendMessage(message);
        }
    }

    protected abstract boolean checkRoomOnline() throws IOException, JSONException;

    protected abstract boolean fetchServerAddress() throws IOException, JSONException;

    protected abstract boolean loginToServer() throws IOException;

    protected abstract void readMessage() throws IOException, JSONException;

    protected String unescapeUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            if (str.charAt(i) == '\\' && i + 5 < str.length() && str.charAt(i+1) == 'u') {
                String temp = str.substring(i+2, i+6);
                if (temp.matches("[0-9a-fA-F]{4}")) {
                    int val = Integer.parseInt(temp, 16);
                    sb.append((char)val);
                    i += 6;
                } else {
                    sb.append("\\u");
                    i += 2;
                }
            } else {
                sb.append(str.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    protected abstract boolean needsHeartbeat();

    protected abstract void sendHeartbeat() throws IOException;

    /**
     * start() creates this with the no-argument Handler constructor, so it binds to the Looper of
     * the calling thread and start() must run on a thread that has one. The weak reference lets
     * the client be collected while messages are still queued; those messages are then dropped.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<DanmakuClient> client;

        public EventHandler(DanmakuClient client) {
            this.client = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            DanmakuClient client = this.client.get();
            if (client != null) {
                // Codes come from notifyStarted (1), notifyError (2), notifyStopped (3) and
                // notifyDanmaku (4); unknown codes and a null listener are ignored.
                switch (msg.what) {
                    case 1:
                        if (client.listener != null) {
                            client.listener.onStarted();
                        }
                        break;
                    case 2:
                        if (client.listener != null) {
                            client.listener.onError((String) msg.obj);
                        }
                        break;
                    case 3:
                        if (client.listener != null) {
                            client.listener.onStopped();
                        }
                        break;
                    case 4:
                        if (client.listener != null) {
                            client.listener.onDanmaku((String) msg.obj);
                        }
                        break;
                }
            }
        }
    }

    protected class ConnectThread extends Thread {
        /**
         * Set by interrupt() so the read loop ends on its next check, whatever the thread's
         * interrupt status is by then.
         */
        private boolean stopped = false;

        @Override
        public void interrupt() {
            stopped = true;
            super.interrupt();
        }

        @Override
        public void run() {
            // Each failed setup step becomes a DanmakuException whose message goes to onError. The
            // finally block then reports onStopped and closes, so onStopped is always the last
            // event, after onError if there was one.
            try {
                if (!checkRoomOnline()) {
                    throw new DanmakuException("The room live video status is offline.");
                }
                if (!fetchServerAddress()) {
                    throw new DanmakuException("Failed to get remote danmaku socket ip and port.");
                }
                if (!loginToServer()) {
                    throw new DanmakuException("Failed to login danmaku server.");
                }
                notifyStarted();
                // The heartbeat starts only after login, once the subclass has set output.
                if (needsHeartbeat()) {
                    heartbeatThread = new HeartbeatThread();
                    heartbeatThread.start();
                }
                // Give up after 10 consecutive read failures
                while (!stopped && failCount < 10) {
                    try {
                        // Any exception other than an interrupt counts as one failure; ten in a
                        // row end the loop without onError, and one successful read resets the
                        // count. The 100 ms pause runs only after a successful read.
                        readMessage();
                        failCount = 0;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new DanmakuException("InterruptedException", e);
                    } catch (Exception e) {
                        failCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e.getMessage());
            } finally {
                failCount = 0;
                notifyStopped();
                // close() also interrupts this thread and the heartbeat thread, and closes the
                // streams and socket.
                close();
            }
        }
    }

    private class HeartbeatThread extends Thread {
        private boolean stopped = false;

        @Override
        public void interrupt() {
            stopped = true;
            super.interrupt();
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    sendHeartbeat();
                    // A failed heartbeat shuts down the whole client; close() also ends the read
                    // loop through ConnectThread.interrupt().
                    Thread.sleep(60000);
                } catch (Exception e) {
                    e.printStackTrace();
                    close();
                    break;
                }
            }
        }
    }

    /**
     * Returns false and does nothing when already started or when roomId is null or empty.
     * Otherwise it creates a fresh handler and connect thread and returns true at once, before any
     * network work.
     */
    public boolean start(String roomId) {
        if (!started && !TextUtils.isEmpty(roomId)) {
            started = true;
            this.roomId = roomId;
            this.eventHandler = new EventHandler(this);
            this.connectThread = new ConnectThread();
            this.connectThread.start();
            return true;
        }
        return false;
    }

    /**
     * Called from outside and from both worker threads. Each resource is closed in its own try, so
     * one failure does not skip the rest, and closing the socket unblocks a read waiting in
     * readMessage. Fields are not set to null; a later start() replaces the threads, and login
     * replaces the socket and streams.
     */
    public void close() {
        started = false;
        if (connectThread != null) {
            connectThread.interrupt();
        }
        if (heartbeatThread != null) {
            heartbeatThread.interrupt();
        }

        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(DanmakuListener listener) {
        this.listener = listener;
    }

    public interface DanmakuListener {
        void onStarted();

        void onError(String errMsg);

        void onStopped();

        void onDanmaku(String danmaku);
    }
}
