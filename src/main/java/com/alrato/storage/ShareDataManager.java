/*
 * Stores typed key/value settings for the SDK across processes. In the master process, put and the
 * typed getters use the preferences file directly through SharePrefTools. In any other process
 * they go through ShareDataProvider: insert receives the key and value as ContentValues, and query
 * receives the key and type code as selection arguments. The typed getters turn a missing or
 * failed read into false, 0 or an empty string. getInstance returns the single instance held by
 * ShareDataManagerHolder.
 */
package com.alrato.storage;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alrato.analytics.BBGameAgent;

public class ShareDataManager implements ShareDataProviderTag {

    ShareDataManager() {
        initialize();
    }

    private void initialize() {
    }

    /**
     * Any exception from the resolver is caught and ignored, so put reports nothing back to its
     * caller.
     */
    private void insertValues(ContentValues values) {
        try {
            BBGameAgent.context.getContentResolver().insert(ShareDataProvider.SHARE_PREF_URI, values);
        } catch (Exception e) {
        }
    }

    /**
     * A null value removes the key, and each of the five supported boxed types uses its matching
     * setter. apply writes to disk asynchronously.
     */
    private void saveToPreferences(String key, Object value) {
        SharedPreferences.Editor edit = SharePrefTools.getInstance().getPreferences().edit();
        if (null == value) {
            edit.remove(key);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        }
        edit.apply();
    }

    /**
     * Returns the SharePrefTools value, which falls back to defaults for absent keys; an unknown
     * type code returns null.
     */
    private Object readFromPreferences(String key, int type) {
        Object data = null;
        switch (type) {
            case INT_TYPE:
                data = SharePrefTools.getInstance().getInt(key);
                break;
            case LONG_TYPE:
                data = SharePrefTools.getInstance().getLong(key);
                break;
            case FLOAT_TYPE:
                data = SharePrefTools.getInstance().getFloat(key);
                break;
            case BOOLEAN_TYPE:
                data = SharePrefTools.getInstance().getBoolean(key);
                break;
            case STRING_TYPE:
                data = SharePrefTools.getInstance().getString(key);
                break;
        }
        return data;
    }

    private Object getValue(String key, int type) {
        if (BBGameAgent.isMasterProcess()) {
            return readFromPreferences(key, type);
        } else {
            // The provider reads selectionArgs[0] as the key and selectionArgs[1] as the type
            // code, and returns one row with one column.
            Cursor cursor = BBGameAgent.context.getContentResolver().query(ShareDataProvider.SHARE_PREF_URI, null, null, new String[]{key, String.valueOf(type)}, null);
            Object data = null;
            try {
                if (cursor.moveToFirst()) {
                    switch (type) {
                        case INT_TYPE:
                            data = cursor.getInt(0);
                            break;
                        case LONG_TYPE:
                            data = cursor.getLong(0);
                            break;
                        case FLOAT_TYPE:
                            data = cursor.getFloat(0);
                            break;
                        case BOOLEAN_TYPE:
                            // The provider sends booleans as 1 or 0, so a stored true comes back
                            // as 1 and becomes true here.
                            data = cursor.getInt(0) > 0;
                            break;
                        case STRING_TYPE:
                            data = cursor.getString(0);
                            break;
                    }
                }
                // Closing here and nulling the reference stops the finally block from closing
                // twice. If anything above throws, as it does on a null cursor, data keeps
                // whatever was read so far and finally closes any non-null cursor.
                if (!cursor.isClosed()) cursor.close();
                cursor = null;
            } catch (Exception e) {
            } finally {
                try {
                    if (null != cursor) cursor.close();
                } catch (Exception e) {
                }
            }

            return data;
        }
    }

    public static ShareDataManager getInstance() {
        return ShareDataManagerHolder.instance;
    }

    /**
     * Null from getValue, whether from an unknown type, an empty cursor or a failed read, maps to
     * false. The other getters map it to 0.0f, 0, 0L and "".
     */
    public boolean getBoolean(String key) {
        Object ret = getValue(key, BOOLEAN_TYPE);
        if (null == ret) return false;
        return (Boolean) ret;
    }

    public float getFloat(String key) {
        Object ret = getValue(key, FLOAT_TYPE);
        if (null == ret) return 0.0f;
        return (Float) ret;
    }

    public int getInt(String key) {
        Object ret = getValue(key, INT_TYPE);
        if (null == ret) return 0;
        return (Integer) ret;
    }

    public long getLong(String key) {
        Object ret = getValue(key, LONG_TYPE);
        if (null == ret) return 0L;
        return (Long) ret;
    }

    public String getString(String key) {
        Object ret = getValue(key, STRING_TYPE);
        if (null == ret) return "";
        return (String) ret;
    }

    /**
     * Accepts null and String, Boolean, Long, Integer or Float; on both paths a null value ends in
     * removing the key.
     */
    public void put(String key, Object value) {
        if (BBGameAgent.isMasterProcess()) {
            saveToPreferences(key, value);
        } else {

            // The key travels under KEY_SHARE_PREF_KEY and the value under KEY_SHARE_PREF_VALUE,
            // which ShareDataProvider.insert reads back.
            ContentValues values = new ContentValues();
            values.put(KEY_SHARE_PREF_KEY, key);

            if (null == value) {
                values.putNull(KEY_SHARE_PREF_VALUE);
            } else if (value instanceof String) {
                values.put(KEY_SHARE_PREF_VALUE, (String) value);
            } else if (value instanceof Boolean) {
                values.put(KEY_SHARE_PREF_VALUE, (Boolean) value);
            } else if (value instanceof Long) {
                values.put(KEY_SHARE_PREF_VALUE, (Long) value);
            } else if (value instanceof Integer) {
                values.put(KEY_SHARE_PREF_VALUE, (Integer) value);
            } else if (value instanceof Float) {
                values.put(KEY_SHARE_PREF_VALUE, (Float) value);
            }

            insertValues(values);
        }
    }
}
