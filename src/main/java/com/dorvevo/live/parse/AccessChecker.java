/*
 * Static helpers shared across screens. Six static index fields drive cycling pickers: each next
 * method returns the current entry of its array and advances, wrapping to the start after the last
 * entry, so repeated calls spread default icons, avatar colours and text sizes evenly. Other
 * helpers format a size or a timestamp for display, crop a bitmap to a circle, open a room's
 * detail screen by source type and play mode, test whether a package is installed, map a status
 * and flag to an icon, and split comma-separated text. The indices are static, so every caller in
 * the process shares the same cursors.
 */
package com.dorvevo.live.parse;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.notification.AnchorHistoryManager;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AccessChecker {

    /**
     * Drawable ids handed out in turn by nextFemaleFailIcon; the next three arrays feed the other
     * icon pickers in the same way.
     */
    private static int[] femaleFailIcons = new int[]{R.drawable.female_anchor_fail_def1,
            R.drawable.female_anchor_fail_def2, R.drawable.female_anchor_fail_def3, R.drawable.female_anchor_fail_def4,
            R.drawable.female_anchor_fail_def5, R.drawable.female_anchor_fail_def6, R.drawable.female_anchor_fail_def7,
            R.drawable.female_anchor_fail_def8, R.drawable.female_anchor_fail_def9, R.drawable.female_anchor_fail_def10,
            R.drawable.female_anchor_fail_def11};
    private static int[] maleFailIcons = new int[]{R.drawable.male_anchor_fail_def1,
            R.drawable.male_anchor_fail_def2, R.drawable.male_anchor_fail_def3, R.drawable.male_anchor_fail_def4,
            R.drawable.male_anchor_fail_def5, R.drawable.male_anchor_fail_def6, R.drawable.male_anchor_fail_def7,
            R.drawable.male_anchor_fail_def8, R.drawable.male_anchor_fail_def9, R.drawable.male_anchor_fail_def10,
            R.drawable.male_anchor_fail_def11};
    private static int[] femaleNotifyIcons = new int[]{R.drawable.notify_female_anchor_default_icon1,
            R.drawable.notify_female_anchor_default_icon2, R.drawable.notify_female_anchor_default_icon3,
            R.drawable.notify_female_anchor_default_icon4, R.drawable.notify_female_anchor_default_icon5,
            R.drawable.notify_female_anchor_default_icon6, R.drawable.notify_female_anchor_default_icon7,
            R.drawable.notify_female_anchor_default_icon8, R.drawable.notify_female_anchor_default_icon9,
            R.drawable.notify_female_anchor_default_icon10};
    public static int[] maleNotifyIcons = new int[]{R.drawable.notify_male_anchor_default_icon1,
            R.drawable.notify_male_anchor_default_icon2, R.drawable.notify_male_anchor_default_icon3,
            R.drawable.notify_male_anchor_default_icon4, R.drawable.notify_male_anchor_default_icon5,
            R.drawable.notify_male_anchor_default_icon6, R.drawable.notify_male_anchor_default_icon7,
            R.drawable.notify_male_anchor_default_icon8, R.drawable.notify_male_anchor_default_icon9,
            R.drawable.notify_male_anchor_default_icon10};

    /**
     * Indexed by nextAvatarColor and nextTextSize in the same rotating way as the icon arrays.
     */
    public static String[] avatarColors = {"#becf00", "#fb44cf", "#4395fb", "#46864d", "#19cef6", "#ff5377", "#fe7e48", "#765dfa", "#2af18f", "#ffda00", "#d59043"};
    public static int[] textSizes = {18, 20, 22};

    // Each sequence starts at a random position and then cycles through its values.
    private static int femaleFailIndex = new Random().nextInt(femaleFailIcons.length);
    private static int maleFailIndex = new Random().nextInt(maleFailIcons.length);
    private static int femaleNotifyIndex = new Random().nextInt(femaleNotifyIcons.length);
    private static int maleNotifyIndex = new Random().nextInt(maleNotifyIcons.length);
    private static int colorIndex = new Random().nextInt(avatarColors.length);
    private static int textSizeIndex = new Random().nextInt(textSizes.length);


    /**
     * Used by formatTime: the time alone for today and yesterday, month, day and time otherwise.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");


    /**
     * The index is checked before use and increased after, so the returned entry is always in
     * range. With 11 icons and the index at 10, for example, entry 10 is returned and the next
     * call restarts at entry 0.
     */
    public static int nextFemaleFailIcon() {
        if (femaleFailIndex >= femaleFailIcons.length) {
            femaleFailIndex = 0;
        }
        int result = femaleFailIcons[femaleFailIndex];
        femaleFailIndex++;
        return result;
    }

    public static int nextMaleFailIcon() {
        if (maleFailIndex >= maleFailIcons.length) {
            maleFailIndex = 0;
        }
        int result = maleFailIcons[maleFailIndex];
        maleFailIndex++;
        return result;
    }

    public static int nextFemaleNotifyIcon() {
        if (femaleNotifyIndex >= femaleNotifyIcons.length) {
            femaleNotifyIndex = 0;
        }
        int result = femaleNotifyIcons[femaleNotifyIndex];
        femaleNotifyIndex++;
        return result;
    }

    public static int nextMaleNotifyIcon() {
        if (maleNotifyIndex >= maleNotifyIcons.length) {
            maleNotifyIndex = 0;
        }
        int result = maleNotifyIcons[maleNotifyIndex];
        maleNotifyIndex++;
        return result;
    }


    public static String nextAvatarColor() {
        // Wrapping on equality is enough because the index starts inside the array and grows by
        // one per call. Starting at 10 of 11 colours, a call gives the last colour and the next
        // call gives the first.
        if (colorIndex == avatarColors.length) {
            colorIndex = 0;
        }
        String result = avatarColors[colorIndex];
        colorIndex++;
        return result;
    }

    public static int nextTextSize() {
        // With three sizes and a start at index 2, successive calls return 22, 18, 20, 22 and so
        // on.
        if (textSizeIndex == textSizes.length) {
            textSizeIndex = 0;
        }
        int result = textSizes[textSizeIndex];
        textSizeIndex++;
        return result;
    }


    /**
     * Divides by 1024 and prints at most two fraction digits using the default locale's number
     * format. For example, 1536 gives 1.5MB, and 1000 gives 0.98MB because 0.9765625 is rounded.
     */
    public static String formatSize(double totalSize) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        double f = Double.parseDouble(totalSize / 1024 + "");
        return nf.format(f) + "MB";
    }

    /**
     * Compares only the day of the year of now and of the given time. A difference of 2 or more
     * gives month-day and time, 1 gives the yesterday prefix with the time, 0 gives the time
     * alone, and a negative difference falls back to month-day and time. For example, now on day
     * 120 and a time on day 119 gives the prefix followed by HH:mm.
     */
    public static String formatTime(long displayTime) {
        String formatTime;
        Calendar nowTime = Calendar.getInstance();
        Calendar historyTime = Calendar.getInstance();
        historyTime.setTimeInMillis(displayTime);
        int value = nowTime.get(Calendar.DAY_OF_YEAR) - historyTime.get(Calendar.DAY_OF_YEAR);
        if (value >= 2) {
            formatTime = dateTimeFormat.format(new Date(displayTime));
        } else if (value > 0) {
            formatTime = "昨天 " + timeFormat.format(new Date(displayTime));
        } else if (value == 0) {
            formatTime = timeFormat.format(new Date(displayTime));
        } else {
            formatTime = dateTimeFormat.format(new Date(displayTime));
        }
        return formatTime;
    }


    /**
     * Returns a square as wide as the shorter side. An anti-aliased circle is drawn first, and
     * SRC_IN then keeps the source bitmap only where the circle was painted. Because the bitmap is
     * drawn at the origin, a 200x100 input yields a 100x100 circle cut from its left 100 columns.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Uses the application when context is null, and records the room's keyword in the anchor
     * history before opening either screen. Source type 1 with play mode 2 opens the video box.
     * Source type 0, or type 1 with play mode 1, opens the web detail. Any other pair only shows a
     * toast.
     */
    public static void openLiveDetail(final LiveApplication app, final Context context, final RoomInfo roomInfo, boolean sendStat) {
        Context fwrapContext = context;
        if (fwrapContext == null) {
            fwrapContext = app;
        }
        if (fwrapContext != null) {
            final AnchorHistoryManager anchorHistoryManager = app.getAnchorHistoryManager();
            if (roomInfo.getSourceType() == 1 && roomInfo.getPlayMode() == 2) {
                anchorHistoryManager.addKeyword(roomInfo.getKeyword());
                if (context == null) {
                    FrameNavigator.openVideoBoxWithDetail(app, roomInfo, roomInfo.getVideoBoxParam(), sendStat);
                } else {
                    FrameNavigator.openVideoBoxWithDetail(context, roomInfo, roomInfo.getVideoBoxParam(), sendStat);
                }
            } else if (roomInfo.getSourceType() == 0 || (roomInfo.getSourceType() == 1 && roomInfo
                    .getPlayMode() == 1)) {
                anchorHistoryManager.addKeyword(roomInfo.getKeyword());
                FrameNavigator.openLiveWebDetail(fwrapContext, roomInfo, sendStat);
            } else {
                CustomToast.makeText(fwrapContext, R.string.live_detail_view_unsupport, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // PackageManager throws when the package is absent; the catch turns that case into a
            // false result.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Status 1 is live. Status 0 shows the has-video icon with flag 1 and the dead icon with any
     * other flag. Any other status gets the transparent background.
     */
    public static int getLiveStatusIcon(int status, int flag) {
        int iconId;
        switch (status) {
            case 1:
                iconId = R.drawable.live_living;
                break;
            case 0:
                if (flag == 1) {
                    iconId = R.drawable.live_has_video;
                } else {
                    iconId = R.drawable.live_dead;
                }
                break;
            default:
                iconId = R.drawable.transparent_bg;
                break;
        }
        return iconId;
    }

    /**
     * Same status and flag mapping as getLiveStatusIcon, using the game star icons.
     */
    public static int getGameStarIcon(int status, int flag) {
        int iconId;
        switch (status) {
            case 1:
                iconId = R.drawable.game_star_on;
                break;
            case 0:
                if (flag == 1) {
                    iconId = R.drawable.game_star_video;
                } else {
                    iconId = R.drawable.game_star_off;
                }
                break;
            default:
                iconId = R.drawable.transparent_bg;
                break;
        }
        return iconId;
    }

    /**
     * Splits on commas and keeps only the pieces that StringUtils.isEmpty does not report as
     * empty; data must not be null, since split is called on it directly.
     */
    public static List<String> splitNonBlank(String data) {
        List<String> result = new ArrayList<String>();
        for (String s : data.split(",")) {
            if (!StringUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

}
