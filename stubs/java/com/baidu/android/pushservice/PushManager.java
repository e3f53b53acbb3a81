// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), not the real SDK:
// there is no push server; binding and the tag calls answer the app's own PushMessageReceiver at
// once with the broadcasts it is registered for, and the tags are kept in this stand-in's
// SharedPreferences ("baidu_push_standin").
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    private static final String PREFS = "baidu_push_standin";
    private static final String KEY_TAGS = "tags";
    /** Error code of a bind without an api key. */
    public static final int ERROR_NO_API_KEY = 30602;

    /**
     * Binds this device: the receiver's onBind gets the api key as app id, the device's CUID as
     * user id and a channel id made from both.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = result(context, PushMessageReceiver.METHOD_BIND, TextUtils.isEmpty(apiKey) ? ERROR_NO_API_KEY : 0);
        if (!TextUtils.isEmpty(apiKey)) {
            String userId = CommonParam.getCUID(context);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, Long.toString((apiKey + userId).hashCode() & 0xffffffffL));
        }
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> stored = loadTags(context);
        ArrayList<String> done = new ArrayList<String>();
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    stored.add(tag);
                    done.add(tag);
                }
            }
        }
        saveTags(context, stored);
        Intent intent = result(context, PushMessageReceiver.METHOD_SET_TAGS, 0);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS, done);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>());
        context.sendBroadcast(intent);
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> stored = loadTags(context);
        ArrayList<String> done = new ArrayList<String>();
        ArrayList<String> failed = new ArrayList<String>();
        if (tags != null) {
            for (String tag : tags) {
                if (stored.remove(tag)) {
                    done.add(tag);
                } else {
                    failed.add(tag);
                }
            }
        }
        saveTags(context, stored);
        Intent intent = result(context, PushMessageReceiver.METHOD_DEL_TAGS, 0);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS, done);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, failed);
        context.sendBroadcast(intent);
    }

    public static void listTags(Context context) {
        Intent intent = result(context, PushMessageReceiver.METHOD_LIST_TAGS, 0);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS, new ArrayList<String>(loadTags(context)));
        context.sendBroadcast(intent);
    }

    private static Intent result(Context context, String method, int errorCode) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, Long.toString(System.currentTimeMillis()));
        return intent;
    }

    private static Set<String> loadTags(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_TAGS, tags).commit();
    }
}
