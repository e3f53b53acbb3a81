package com.dorvevo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.frame.SplashFrame;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host part of the program's start (Robolectric): starts the stub server on the data file of
 * -Dlive.data (default stubs/data/sample.json), launches the launcher activity as Android would,
 * follows the activities it opens and prints what the screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("live.log")) {
            ShadowLog.stream = System.out;
        }
        StubServer server = new StubServer(new File(System.getProperty("live.data", "stubs/data/sample.json")), 80, 443);
        server.setVerbose(Boolean.getBoolean("live.log"));
        server.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(SplashFrame.class, launch).setup().get();
            run(3000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("opened: " + next.getComponent().getShortClassName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            run(3000);
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("it opened: " + next.getComponent().getShortClassName());
            }
            ViewPager pager = (ViewPager) activity.findViewById(R.id.live_view_pager);
            if (pager != null) {
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    System.out.println("tab: " + pager.getAdapter().getPageTitle(i));
                }
            }
            List<String> texts = new ArrayList<>();
            View list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            collect(list != null ? list : activity.getWindow().getDecorView(), texts);
            for (int i = 0; i < texts.size() && i < 40; i++) {
                System.out.println("  " + texts.get(i));
            }
        } finally {
            server.stop();
        }
    }

    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock forward by 100 ms on each step, while each
            // step waits only 20 ms of real time. Delayed messages therefore fire sooner than on a
            // device: the 3000 ms loop covers up to about 15 s of app time, and less when the
            // steps themselves take longer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
