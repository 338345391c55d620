package com.alrato.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrato.analytics.BBGameAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton over the private "share_data" preferences file.
 */
public class SharePrefTools {

    private SharedPreferences preferences;

    private static SharePrefTools instance;
    private static Map pendingValues = new HashMap();

    private SharePrefTools() {
        // Requires BBGameAgent.context, so BBGameAgent.init must run first.
        preferences = BBGameAgent.context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static SharePrefTools getInstance() {
        if (null == instance) {
            // Creation happens under the class lock, so concurrent first calls build one instance.
            synchronized (SharePrefTools.class) {
                if (null == instance)
                    instance = new SharePrefTools();
            }
        }
        return instance;
    }

    /**
     * The fallback is the pendingValues entry for the key if present, otherwise false. A stored
     * value of another type makes SharedPreferences throw ClassCastException.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, pendingValues.containsKey(key) ? (Boolean) pendingValues.get(key) : false);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, pendingValues.containsKey(key) ? (Float) pendingValues.get(key) : 0.0f);
    }

    public int getInt(String key) {
        return preferences.getInt(key, pendingValues.containsKey(key) ? (Integer) pendingValues.get(key) : 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, pendingValues.containsKey(key) ? (Long) pendingValues.get(key) : 0L);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key) {
        // A missing key with no pending entry returns "".
        return preferences.getString(key, pendingValues.containsKey(key) ? (String) pendingValues.get(key) : "");
    }
}
