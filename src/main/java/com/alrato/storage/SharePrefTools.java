/*
 * Wraps the private preferences file named share_data as a lazily created singleton. It gives
 * typed reads that fall back to defaultValues, and it exposes the raw SharedPreferences that
 * ShareDataManager and ShareDataProvider use for writes.
 */
package com.alrato.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrato.analytics.BBGameAgent;

import java.util.HashMap;
import java.util.Map;

public class SharePrefTools {

    private SharedPreferences preferences;

    private static SharePrefTools instance;
    /**
     * Per-key fallback values that every getter checks; an entry here overrides the getter's
     * built-in default.
     */
    private static Map defaultValues = new HashMap();

    private SharePrefTools() {
        // Reads BBGameAgent.context, so the first getInstance call must come after
        // BBGameAgent.init.
        preferences = BBGameAgent.context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    /**
     * Checks once without the lock and again inside it before creating the instance.
     */
    public static SharePrefTools getInstance() {
        if (null == instance) {
            synchronized (SharePrefTools.class) {
                if (null == instance)
                    instance = new SharePrefTools();
            }
        }
        return instance;
    }

    /**
     * The fallback is the defaultValues entry for the key if present, otherwise false. A stored
     * value of another type makes SharedPreferences throw ClassCastException.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, defaultValues.containsKey(key) ? (Boolean) defaultValues.get(key) : false);
    }

    /**
     * Same fallback rule as getBoolean, with 0.0f when the key has no default entry.
     */
    public float getFloat(String key) {
        return preferences.getFloat(key, defaultValues.containsKey(key) ? (Float) defaultValues.get(key) : 0.0f);
    }

    /**
     * Same fallback rule, with 0 when the key has no default entry.
     */
    public int getInt(String key) {
        return preferences.getInt(key, defaultValues.containsKey(key) ? (Integer) defaultValues.get(key) : 0);
    }

    /**
     * Same fallback rule, with 0L when the key has no default entry.
     */
    public long getLong(String key) {
        return preferences.getLong(key, defaultValues.containsKey(key) ? (Long) defaultValues.get(key) : 0L);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key) {
        // A missing key with no default entry returns "".
        return preferences.getString(key, defaultValues.containsKey(key) ? (String) defaultValues.get(key) : "");
    }
}
