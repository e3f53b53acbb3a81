/*
 * Checks the address refresh from start to probe. Starting the splash screen schedules a repeating
 * alarm, and sending the alarm's PendingIntent fetches the domain's candidate addresses into the
 * patch store. A second send within the interval leaves the update date unchanged, while a send
 * after moving the date back updates it. A later request to the domain probes the candidates and
 * caches one that answers a real HTTP check.
 */
package com.dorvevo.live.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.SplashFrame;
import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddressRefreshTest {

    @Test
    public void alarmRefreshesCandidatesAfterSixHoursAndProbePicksOneThatAnswers() throws Exception {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(1000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm reads the alarm without removing it, so the same operation is
        // sent three times below; the interval 21600000 ms is six hours.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(21600000L, scheduled.getIntervalMs());
        // the alarm goes off: Android sends its broadcast
        scheduled.operation.send();
        Stub.run(1000);
        long updated = app.getDeviceIdStore().getLastUpdateCandidateDate();
        List<String> served = new ArrayList<String>();
        // The expected list is every ip under the domain's address entries in the stub data, in
        // served order, and the stored candidates must match it in the same order.
        for (Map<String, Object> domain : Stub.server().getData().addresses) {
            if ("app.example".equals(domain.get("domain"))) {
                for (Object ip : (List<?>) domain.get("address")) served.add((String) ((Map<?, ?>) ip).get("ip"));
            }
        }
        List<String> stored = new ArrayList<String>();
        for (AddressInfo candidate : app.getPatchStore().loadTasks().get("app.example")) stored.add(candidate.getAddress());
        assertEquals(served, stored);

        // Sent again right away, the alarm must not refresh: the last update date stays exactly as
        // before.
        scheduled.operation.send();
        Stub.run(500);
        assertEquals(updated, app.getDeviceIdStore().getLastUpdateCandidateDate());
        // Setting the stored date to six hours ago makes the next alarm due, so the date must move
        // past the earlier value.
        app.getDeviceIdStore().setLastUpdateCandidateDate(System.currentTimeMillis() - 21600000L);
        scheduled.operation.send();
        Stub.run(1000);
        assertTrue(app.getDeviceIdStore().getLastUpdateCandidateDate() > updated);

        // the next request to the domain probes its candidates
        app.getAnchorTask().getLiveSiteInfo(null, app.getTaskScheduler().createPlayTaskMark());
        Stub.run(1000);
        AddressInfo chosen = app.getAddressCache().getAddressInfo("app.example");
        assertTrue(chosen.getCheckTime() > 0);
        HttpURLConnection probe = (HttpURLConnection) new URL("http://" + chosen.getAddress() + chosen.getCheckParam()).openConnection();
        assertEquals(200, probe.getResponseCode());
    }
}
