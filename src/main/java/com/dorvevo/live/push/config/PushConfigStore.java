/*
 * Stores the push tag list and the last tag fetch time in a private preferences file. The list is
 * saved as List.toString text and read back by stripping the brackets and splitting on
 * comma-space, so saving and loading must keep that same format.
 */
package com.dorvevo.live.push.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvevo.live.mob.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推送标签列表缓存
 */
public class PushConfigStore extends PreferenceStore {

    private static final String SUBSCRIBE_KEY = "push_subscribe_str";

    private static final String AUTO_UPDATE_TIME = "key_client_topic_auto_update_time";

    private SharedPreferences prefs;

    public PushConfigStore(Context context) {
        super(context);
        prefs = context.getSharedPreferences("live_push_config_pref", Context.MODE_PRIVATE);
    }

    public void saveSubscribeList(List<String> subscribeList) {
        SharedPreferences.Editor editor = prefs.edit();
        if (subscribeList != null && subscribeList.size() > 0) {
            editor.putString(SUBSCRIBE_KEY, subscribeList.toString());
        } else {
            // A null value removes the key, so a later read yields an empty list.
            editor.putString(SUBSCRIBE_KEY, null);
        }
        editor.commit();
    }

    public List<String> getSubscribeList() {
        String subscribeStr = prefs.getString(SUBSCRIBE_KEY, null);
        // Example: "[news, live]" loses its brackets and splits into news and live; Arrays.asList
        // gives a fixed-size list.
        return (subscribeStr != null && subscribeStr.length() > 0) ? Arrays.asList(subscribeStr.substring(1, subscribeStr.length() - 1).split(", ")) : new ArrayList<String>();
    }

    public void setAutoUpdateTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(AUTO_UPDATE_TIME, time);
        editor.commit();
    }

    public long getAutoUpdateTime() {
        // Zero until a fetch time has been stored.
        return prefs.getLong(AUTO_UPDATE_TIME, 0);
    }
}
