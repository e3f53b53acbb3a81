/*
 * Checks two broadcast receivers. A connectivity broadcast, sent after the active network is set
 * on the ConnectivityManager shadow, updates the code NetworkChecker reports. Package added and
 * removed broadcasts for the anchor platform's package switch the action text of the platform bar
 * on the web detail screen. The second test first queries room 1001 so that the screen and the
 * package name come from the served data.
 */
package com.dorvevo.live.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.frame.LiveWebDetailFrame;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.util.net.NetworkChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Set by the detail query's callback below and read once the stub has run.
     */
    private RoomInfo room;

    /**
     * Sets the network the ConnectivityManager reports as active, then broadcasts the change with
     * the changed network as extra; Stub.run(0) runs whatever the receiver queued.
     */
    private static void connectivity(LiveApplication app, NetworkInfo active, NetworkInfo changed) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, changed));
        Stub.run(0);
    }

    @Test
    public void connectivityChangesUpdateTheNetworkState() {
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity(app, wifi, wifi);
        // A connected Wi-Fi network as both active and changed gives code 1.
        assertEquals(1, NetworkChecker.getNetworkCode(app));

        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        // With no active network and a disconnected Wi-Fi as the changed one, the code becomes -1.
        connectivity(app, null, lost);
        assertEquals(-1, NetworkChecker.getNetworkCode(app));
    }

    @Test
    public void packageAddedOrRemovedUpdatesThePlatformAppBar() {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        // The callback keeps the result without looking at e, so the 500 ms of stub time must let
        // the query for room 1001 finish before room is used.
        app.getAnchorTask().queryLiveDetail(new TaskCallback() {
            @Override
            public void onResult(TaskMark mark, ActionException e, Object result) {
                room = (RoomInfo) result;
            }
        }, app.getTaskScheduler().createLiveDetailTaskMark("1001"), "1001", "", null);
        Stub.run(500);
        FrameNavigator.openLiveWebDetail(app, room, false);
        LiveWebDetailFrame frame = Robolectric.buildActivity(LiveWebDetailFrame.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView action = (TextView) frame.findViewById(R.id.plat_operation);
        // Before any package broadcast, the bar shows the download text.
        assertEquals(app.getString(R.string.download_text), action.getText().toString());

        // The package URI is built from the anchor's platform package name, which is the package
        // the bar checks.
        Uri platformApp = Uri.parse("package:" + room.getAnchor().getPlatPackageName());
        // Robolectric keeps only the actions of a manifest receiver's filter: the package broadcast,
        // which carries data, names the receiver
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, platformApp).setClass(app, SoftwareStatusReceiver.class));
        Stub.run(0);
        // ACTION_PACKAGE_ADDED switches the text to the open text, and ACTION_PACKAGE_REMOVED
        // switches it back to the download text.
        assertEquals(app.getString(R.string.download_open_text), action.getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, platformApp).setClass(app, SoftwareStatusReceiver.class));
        Stub.run(0);
        assertEquals(app.getString(R.string.download_text), action.getText().toString());
    }
}
