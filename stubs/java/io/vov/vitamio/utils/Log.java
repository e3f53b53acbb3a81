// Stand-in for the Vitamio player's Log helper (io.vov.vitamio.utils), not the real library:
// writes to the Android log under the tag "Vitamio".
package io.vov.vitamio.utils;

public class Log {
    private static final String TAG = "Vitamio";

    public static void e(String msg, Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }
}
