/*
 * Sends feedback from the settings screen, first with content that is only spaces, which must be
 * refused, then with real content and a contact, which must reach the server. The server's
 * feedback count is read before any tap, and every check compares against that baseline rather
 * than assuming an empty store.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.string;
import static com.dorvevo.live.user.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.ConfigFrame;
import com.dorvevo.live.frame.FeedBackFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void feedbackIsSentAndEmptyContentRefused() {
        ConfigFrame settings = open(ConfigFrame.class, new Intent(app(), ConfigFrame.class));
        tap(settings, R.id.feed_back);
        FeedBackFrame feedback = openStarted(FeedBackFrame.class);
        // The new entry is expected at index before, directly after whatever was already stored.
        int before = Stub.server().getFeedback().size();

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("   ");
        tap(feedback, R.id.feedback_confirm);
        Stub.run(300);
        assertEquals(string(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Stub.server().getFeedback().size());
        // A refusal leaves the server count unchanged and keeps the screen open.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("卡顿 & 闪退 #2 100%");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("QQ 12345");
        tap(feedback, R.id.feedback_confirm);
        Stub.run(800);
        List<Map<String, String>> sent = Stub.server().getFeedback();
        assertEquals(before + 1, sent.size());
        assertEquals("卡顿 & 闪退 #2 100%", sent.get(before).get("content"));
        assertEquals("QQ 12345", sent.get(before).get("contact"));
        assertEquals(string(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        // Only a successful submission finishes the screen.
        assertTrue(feedback.isFinishing());
    }
}
