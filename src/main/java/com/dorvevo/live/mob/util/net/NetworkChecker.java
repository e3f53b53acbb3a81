package com.dorvevo.live.mob.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorvevo.live.mob.AMApplication;
import com.squareup.okhttp.OkHttpClient;

/**
 * The network state of the app. update keeps the type name and code of the active network for the
 * request headers; the is* checks ask the system each time.
 */
public class NetworkChecker {

    /**
     * The extra info of the active network (the APN), or its type name, e.g. "WIFI"; null when
     * there is no network.
     */
    private static String networkType;
    /**
     * -1 no network, 0 unknown, 1 Wi-Fi, 2 slow mobile, 3 fast mobile, 4 LTE.
     */
    private static int networkCode = -1;

    /**
     * Stores the state of the given network, or of the active one when info is null.
     */
    public static void update(NetworkInfo info, Context context) {
        if (info == null) {
            info = getActiveNetworkInfo(context);
        }
        if (info != null && info.isConnected()) {
            networkCode = mapNetworkCode(context, info.getType());
            networkType = info.getExtraInfo();
            if (networkType == null) {
                networkType = info.getTypeName();
            }
        } else {
            networkCode = -1;
            networkType = null;
        }
    }

    public static String getNetworkType(Context context) {
        return networkType;
    }

    public static int getNetworkCode(Context context) {
        return networkCode;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * A new client for one request; callers set the timeouts.
     */
    public static OkHttpClient createHttpClient(AMApplication application) {
        return new OkHttpClient();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static int mapNetworkCode(Context context, int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return 0;
                }
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }
}
