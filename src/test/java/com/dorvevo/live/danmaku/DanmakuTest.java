/*
 * Opens LiveDetailFrame through FrameNavigator.openLiveDetail and lets Robolectric's media player
 * report the first rendered frame. lineShown waits for the room's client to join the
 * DanmakuServer, sends one line, and reads back the text the DanmakuView draws onto a recording
 * canvas. otherProviderOpensNoChat opens room 1035 and checks that it plays video while adding no
 * entry to the chat server's log and creating no DanmakuView. Each test goes through open, which
 * builds the activity and pumps the looper.
 */
package com.dorvevo.live.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.view.danmaku.DanmakuView;
import com.dorvevo.live.view.media.VideoBox;
import com.dorvevo.stub.DanmakuServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The room screen's danmaku: a playing room of provider 13 or 16 joins the platform's chat server
 * (the stub's DanmakuServer) and its DanmakuView shows the lines sent there; a room of another
 * provider opens no chat connection.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    @Before
    public void setUp() {
        Stub.server();
        // Robolectric's player plays any stream and renders its first frame 100 ms after the start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The media lasts 600000 ms and has no preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            // A one-element array serves as a flag the lambda can change. It limits the
            // rendering-start event to a single delivery for each source.
            boolean[] rendered = new boolean[1];
            info.scheduleEventAtOffset(100, (player, shadow) -> {
                if (!rendered[0]) {
                    rendered[0] = true;
                    shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
            return info;
        });
    }

    @Test
    public void pandaRoomShowsChatLines() {
        // Anchor 1033 uses chat room 130033, and the drawn text must equal the sent line exactly.
        assertEquals("主播好厉害", lineShown("1033", "130033", "主播好厉害"));
    }

    @Test
    public void quanminRoomShowsChatLines() {
        // The quotes and the space must pass unchanged from the chat server to the drawn text.
        assertEquals("再来一局 \"666\"", lineShown("1034", "160034", "再来一局 \"666\""));
    }

    @Test
    public void otherProviderOpensNoChat() {
        DanmakuServer chat = Stub.server().getDanmaku();
        // The log size before opening the room. An equal size afterwards shows the room made no
        // chat call.
        int calls = chat.getLog().size();
        Activity room = open("1035");
        assertTrue(((VideoBox) room.findViewById(R.id.live_detail_video_box)).isPlaying());
        assertEquals(calls, chat.getLog().size());
        assertNull(find(room.getWindow().getDecorView(), DanmakuView.class));
    }

    /** Opens the room, sends a line to its chat server once the room joined, returns what the danmaku view draws. */
    private static String lineShown(String anchorId, String roomId, String text) {
        Activity room = open(anchorId);
        DanmakuServer chat = Stub.server().getDanmaku();
        // Polls for up to six rounds of Stub.run(0), about 1.5 s each, and stops as soon as a
        // client has joined the room.
        for (int i = 0; i < 6 && chat.getClientCount(roomId) == 0; i++) {
            Stub.run(0);
        }
        // The expected 1 matches the single client waited for above.
        assertEquals(1, chat.send(roomId, "观众", text));
        Stub.run(0);
        // TextCanvas records every string passed to drawText or drawTextRun, so the result is all
        // the text the view draws, joined in draw order.
        TextCanvas canvas = new TextCanvas();
        find(room.getWindow().getDecorView(), DanmakuView.class).draw(canvas);
        return canvas.text.toString();
    }

    /** Opens the room screen with the intent the program's navigation builds. */
    private static Activity open(String anchorId) {
        // The navigation starts the activity on the application, so the intent is read back from
        // the application's queue and built with Robolectric.
        FrameNavigator.openLiveDetail(RuntimeEnvironment.getApplication(), anchorId, null, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(LiveDetailFrame.class, intent).setup().get();
        Stub.run(2000);
        return activity;
    }

    /**
     * A depth-first search by type that ignores visibility. It returns null when no view of the
     * type exists, which otherProviderOpensNoChat asserts.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Keeps the text drawn on it. */
    private static class TextCanvas extends Canvas {
        final StringBuilder text = new StringBuilder();

        TextCanvas() {
            // A real 640×360 bitmap backs the canvas, so draw calls that are not overridden still
            // have a target.
            super(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(char[] t, int index, int count, float x, float y, Paint paint) {
            // Appends only the drawn range, count chars starting at index.
            text.append(t, index, count);
        }

        @Override
        public void drawText(String t, float x, float y, Paint paint) {
            text.append(t);
        }

        @Override
        public void drawText(String t, int start, int end, float x, float y, Paint paint) {
            // In the String and CharSequence overloads, start and end are indices and end is
            // exclusive.
            text.append(t, start, end);
        }

        @Override
        public void drawText(CharSequence t, int start, int end, float x, float y, Paint paint) {
            text.append(t, start, end);
        }

        @Override
        public void drawTextRun(char[] t, int index, int count, int contextIndex, int contextCount, float x, float y,
                boolean isRtl, Paint paint) {
            text.append(t, index, count);
        }

        @Override
        public void drawTextRun(CharSequence t, int start, int end, int contextStart, int contextEnd, float x, float y,
                boolean isRtl, Paint paint) {
            text.append(t, start, end);
        }
    }
}
