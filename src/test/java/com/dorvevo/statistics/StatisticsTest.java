/*
 * Runs the app under Robolectric from SplashFrame into MainFrame and checks the stats uploads
 * recorded by Stub.server(): a logtype 1 upload with a loglist after the splash, a logtype 3
 * upload with action 140002 after a toolbar click, and, after a pause and resume, a new logtype 1
 * upload plus a logtype 2 upload carrying a starttime. Before each action the record count is
 * taken, so uploaded looks only at records added afterwards.
 */
package com.dorvevo.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.SplashFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** Whether an upload after the first {@code from} ones has this log type, the report policy and the text. */
    private static boolean uploaded(int from, int logtype, String text) {
        List<Map<String, String>> stats = Stub.server().getRecords("stats");
        // Math.min keeps subList in range: with from 5 and only 3 records it searches an empty
        // list and returns false.
        for (Map<String, String> s : stats.subList(Math.min(from, stats.size()), stats.size())) {
            if (String.valueOf(logtype).equals(s.get("logtype")) && s.get("text").contains("\"clientmark\":401")
                    && s.get("text").contains(text)) return true;
        }
        return false;
    }

    @Test
    public void launchVisitsAndEventsAreUploaded() {
        int before = Stub.server().getRecords("stats").size();
        Activity splash = Robolectric.buildActivity(SplashFrame.class).setup().get();
        Stub.run(3000);
        assertTrue(uploaded(before, 1, "\"loglist\":[{\"recid\""));

        Intent main = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainFrame> frame = Robolectric.buildActivity(MainFrame.class, main).setup();
        Stub.run(1000);
        // Counted after MainFrame's setup and wait, so uploads from that start cannot satisfy the
        // click check.
        before = Stub.server().getRecords("stats").size();
        frame.get().findViewById(R.id.main_toolbar_list).performClick();
        Stub.run(1500);
        assertTrue(uploaded(before, 3, "\"actionid\":140002"));

        // back after more than the session timeout: a new launch, and the visit before it is sent
        frame.pause();
        Stub.run(500);
        // commit writes at once, so the changed lp is stored before resume runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("stat_conf", 0).edit()
                .putLong("lp", System.currentTimeMillis() - 31000).commit();
        before = Stub.server().getRecords("stats").size();
        frame.resume();
        Stub.run(1000);
        assertTrue(uploaded(before, 1, "\"logtype\":1"));
        assertTrue(uploaded(before, 2, "\"starttime\""));
    }
}
