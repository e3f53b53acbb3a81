package com.dorvevo.live.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.MainFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void dump(View v, String indent) {
        String s = v.getClass().getSimpleName();
        try { s += " " + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        if (v.getVisibility() != View.VISIBLE) s += " [hidden]";
        System.out.println("V " + indent + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    static void dumpA(Activity a) { dump(a.getWindow().getDecorView(), ""); }

    @Test
    public void settings() {
        ShadowLog.stream = System.out;
        Stub.server().setVerbose(true);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity cfg = Robolectric.buildActivity(com.dorvevo.live.frame.ConfigFrame.class).setup().get();
        dumpA(cfg);
        cfg.findViewById(R.id.about).performClick();
        Intent about = shadowOf(cfg).getNextStartedActivity();
        System.out.println("NEXT " + about);
        Activity ab = Robolectric.buildActivity(com.dorvevo.live.frame.AboutFrame.class, about).setup().get();
        Stub.run(300);
        dumpA(ab);
        ab.findViewById(R.id.statement).performClick();
        Stub.run(300);
        dumpA(ab);
        android.webkit.WebView wv = findWeb(ab.getWindow().getDecorView());
        System.out.println("WEB " + (wv == null ? null : shadowOf(wv).getLastLoadedUrl()));
        cfg.findViewById(R.id.feed_back).performClick();
        Intent fb = shadowOf(cfg).getNextStartedActivity();
        Activity fba = Robolectric.buildActivity(com.dorvevo.live.frame.FeedBackFrame.class, fb).setup().get();
        fba.findViewById(R.id.feedback_confirm).performClick();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) fba.findViewById(R.id.feedback_content)).setText("too slow");
        ((android.widget.EditText) fba.findViewById(R.id.feedback_contact)).setText("qq 123");
        fba.findViewById(R.id.feedback_confirm).performClick();
        Stub.run(1000);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + fba.isFinishing() + " " + Stub.server().getFeedback());
        cfg.findViewById(R.id.update_layout).performClick();
        Stub.run(1500);
        Intent up = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + up);
        Activity ua = Robolectric.buildActivity(com.dorvevo.live.frame.ClientUpdateFrame.class, up).setup().get();
        dumpA(ua);
        ua.findViewById(R.id.ok).performClick();
        Intent svc = shadowOf(app).getNextStartedService();
        System.out.println("SVC " + svc);
        Robolectric.buildService(com.dorvevo.live.mob.ClientUpdateDownloadService.class, svc).create().startCommand(0, 1);
        Stub.run(3000);
        System.out.println("REC " + Stub.server().getRecords("downloadReport") + Stub.server().getRecords("downloadSuccess"));
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("NOTE " + n + " " + (n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent()));
        Activity ub = Robolectric.buildActivity(com.dorvevo.live.frame.ClientUpdateFrame.class, up).setup().get();
        dumpA(ub);
        ub.findViewById(R.id.ok).performClick();
        System.out.println("NEXT " + shadowOf(ub).getNextStartedActivity());
        Intent r = new Intent(app, com.dorvevo.live.frame.ReportFrame.class);
        r.putExtra("extra_live_id", "1002"); r.putExtra("extra_live_name", "远山");
        Activity ra = Robolectric.buildActivity(com.dorvevo.live.frame.ReportFrame.class, r).setup().get();
        dumpA(ra);
        ra.findViewById(R.id.report_commit_btn).performClick();
        Stub.run(1000);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + ra.isFinishing() + " " + Stub.server().getReports());
    }

    static android.webkit.WebView findWeb(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { android.webkit.WebView w = findWeb(((ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }

    @Test
    public void history() {
        ShadowLog.stream = System.out;
        Stub.server().setVerbose(true);
        Activity splash = Robolectric.buildActivity(com.dorvevo.live.frame.SplashFrame.class).setup().get();
        Stub.run(3000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainFrame mf = Robolectric.buildActivity(MainFrame.class, main).setup().get();
        Stub.run(1000);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.dorvevo.live.frame.LiveDetailFrame.class);
        i.putExtra("extra_live_id", "1003");
        org.robolectric.android.controller.ActivityController<com.dorvevo.live.frame.LiveDetailFrame> dc = Robolectric.buildActivity(com.dorvevo.live.frame.LiveDetailFrame.class, i).setup();
        Stub.run(2000);
        dc.get().findViewById(R.id.live_detail_view_media_rest_stub_btn).performClick();
        System.out.println("NEXT " + shadowOf(dc.get()).getNextStartedActivity());
        Stub.run(500);
        dc.pause().stop().destroy();
        mf.findViewById(R.id.main_tab_btn_usercenter).performClick();
        Stub.run(2000);
        dump(mf.findViewById(R.id.tab_layout_id), "");
        dump(mf.findViewById(R.id.view_pager), "");
        mf.findViewById(R.id.clear_all).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_right_action).performClick();
        Stub.run(1000);
        dump(mf.findViewById(R.id.tab_layout_id), "");
        dump(mf.findViewById(R.id.view_pager), "");
    }

    @Test
    public void follow() {
        ShadowLog.stream = System.out;
        Stub.server().setVerbose(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.dorvevo.live.frame.LiveDetailFrame.class);
        i.putExtra("extra_live_id", "1001");
        Activity f = Robolectric.buildActivity(com.dorvevo.live.frame.LiveDetailFrame.class, i).setup().get();
        Stub.run(2000);
        android.widget.Button b = (android.widget.Button) f.findViewById(R.id.live_detail_view_attention);
        System.out.println("BUTTON " + b.getText() + " " + b.isEnabled());
        b.performClick();
        Stub.run(2000);
        System.out.println("BUTTON " + b.getText() + " " + b.isEnabled() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String uid = ((com.dorvevo.live.LiveApplication) RuntimeEnvironment.getApplication()).registerModules().getTouristUid();
        System.out.println("FOLLOWS " + uid + " " + Stub.server().getFollows(uid));
        Intent m = new Intent(RuntimeEnvironment.getApplication(), MainFrame.class);
        m.putExtra("main_current_item", 1);
        MainFrame mf = Robolectric.buildActivity(MainFrame.class, m).setup().get();
        Stub.run(2000);
        dump(mf.findViewById(R.id.view_pager), "");
        b.performClick();
        Stub.run(2000);
        System.out.println("BUTTON " + b.getText() + " " + b.isEnabled() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("FOLLOWS " + uid + " " + Stub.server().getFollows(uid));
    }

    @Test
    public void userCentre() {
        ShadowLog.stream = System.out;
        Stub.server().setVerbose(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainFrame.class);
        i.putExtra("main_current_item", 1);
        MainFrame f = Robolectric.buildActivity(MainFrame.class, i).setup().get();
        Stub.run(2000);
        dump(f.getWindow().getDecorView(), "");
        f.findViewById(R.id.logout_top_layout).performClick();
        Intent next = shadowOf(f).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity login = Robolectric.buildActivity(com.dorvevo.live.frame.LoginFrame.class, next).setup().get();
        login.findViewById(R.id.qqLogin).performClick();
        Stub.run(3000);
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dump(f.getWindow().getDecorView(), "");
    }
}
