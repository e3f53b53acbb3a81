/*
 * Tracks the current network in static fields shared by every caller and derives an HTTP proxy
 * from it. updateNetworkInfo refreshes the fields from the given or the active NetworkInfo.
 * getProxy and isConnected refresh before reading, while getNetworkClass and getExtraInfo return
 * whatever the last refresh left. mapNetworkType turns a connection type into a class from -1 to
 * 4.
 */
package com.dorvevo.statistics.util.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorvevo.statistics.core.Logger;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 网络工具类，用于获取网络相关信息
 */
public class NetworkUtil {

    /**
     * 关于网络连接的额外信息
     */
    private static String extraInfo;
    /**
     * 网络是否已连接
     */
    private static boolean connected;
    /**
     * 当前网络类别，-1 表示无网络
     */
    private static int networkClass = -1;

    /**
     * Subtype name of the last connected network, cleared when no network is active.
     */
    private static String subtypeName;

    public static final String TAG = NetworkUtil.class.getSimpleName();

    // 网络类别：-1 无网络，0 未知，1 WiFi，2 慢速移动网络，3 快速移动网络，4 LTE
    private static int mapNetworkType(Application application,int networkType) {
        // Only mobile and WiFi map to a class; any other connection type, such as ethernet, yields
        // -1 even while connected.
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a telephony service the mobile class is unknown, 0.
                if (tm == null) {
                    return 0;
                }

                // For example, NETWORK_TYPE_UMTS returns 3 and NETWORK_TYPE_LTE returns 4;
                // subtypes not listed here, including newer ones, fall to 0.
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                    case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                    case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                    case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
                        return 2;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                    case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
                        return 3;

                    case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                        return 4;

                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return 0;
                }

            case ConnectivityManager.TYPE_WIFI:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * 获取网络代理信息
     *
     * @param application
     *            应用上下文
     * @return 返回网络代理信息的对象
     */
    public static Proxy getProxy(final Application application) {
        updateNetworkInfo(null,application);
        Proxy proxy = null;
        // No proxy is returned when disconnected, and when extraInfo came from the type name
        // instead, such as WIFI, neither check matches.
        if (connected && extraInfo != null) {
            // "ctwap" is checked first because it also contains "wap". The second check is
            // case-insensitive as well.
            if (extraInfo.toLowerCase().contains("ctwap")) {
                // Both branches return a fixed HTTP proxy on port 80, differing only in address.
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
                Logger.debug(false, TAG, "getHttpConnector -- set ctwap proxy for connector");
            } else if (extraInfo.toLowerCase().contains("wap")) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
                Logger.debug(false, TAG, "getHttpConnector -- set wap proxy for connector");
            } else {
                Logger.debug(false, TAG, "getHttpConnector -- common connector");
            }
        }
        return proxy;
    }


    /**
     * 更新应用中网络的相关信息
     * @param activeNetwork
     * @param application
     */
    public static void updateNetworkInfo(NetworkInfo activeNetwork, Application application) {
        // A null argument means the active network is fetched from ConnectivityManager, which is
        // how getProxy and isConnected refresh.
        if (activeNetwork == null) {
            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
        }
        // A network that is neither connected nor disconnected, such as one in CONNECTING, leaves
        // every field as the previous update set it.
        if (activeNetwork != null && activeNetwork.getState() != NetworkInfo.State.DISCONNECTED) {
            if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
                networkClass = mapNetworkType(application, activeNetwork.getType());

                subtypeName = activeNetwork.getSubtypeName();
                extraInfo = activeNetwork.getExtraInfo();
                // 额外信息为空时使用网络类型名称
                if (extraInfo == null) {
                    extraInfo = activeNetwork.getTypeName();
                }
            }
        } else {
            // no active network
            connected = false;
            // Both a missing network and a DISCONNECTED one reset all four fields, so getProxy
            // then returns null.
            networkClass = -1;
            subtypeName = null;
            extraInfo = null;
        }
    }

    /**
     * 取得当前的网络是否接通
     *
     * @param application
     *            应用上下文
     * @return true表示网络已经连接
     */
    public static boolean isConnected(Application application) {
        // Refreshes from the active network first, so the result reflects the current state rather
        // than a cached one.
        updateNetworkInfo(null,application);
        return connected;
    }

    /**
     * 获取当前网络类别
     *
     * @param application
     *            应用上下文
     * @return 当前网络类别
     */
    public static int getNetworkClass(Application application) {
        // Returns the cached class without refreshing and ignores its argument; call isConnected
        // or getProxy first for a current value.
        return networkClass;
    }

    /**
     * 获取额外信息
     *
     * @param application
     *            应用上下文
     * @return 获取额外信息
     */
    public static String getExtraInfo(Application application) {
        // Like getNetworkClass, returns the cached value, which stays null until an update has
        // seen a connected network.
        return extraInfo;
    }


}
