/*
 * Gives other processes access to the SDK's preferences through a content provider at
 * SHARE_PREF_URI. query answers a single typed read, and insert applies a single write or removal.
 * Both work through SharePrefTools in the provider's own process. ShareDataManager is the only
 * caller shown, and it uses the type codes and keys from ShareDataProviderTag.
 */
package com.alrato.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ShareDataProvider extends ContentProvider implements ShareDataProviderTag {

    private static Uri baseUri = Uri.parse("content://" + AUTHORITY);
    /**
     * The base URI with the sharepref path appended; this is the one URI the matcher maps to
     * FLAG_MATCH_SHARE_PREF.
     */
    public static Uri SHARE_PREF_URI = baseUri.buildUpon().appendPath(PATH_SHARE_PREF).build();

    protected static UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // Any other URI gets NO_MATCH, so query returns null and insert changes nothing.
        sUriMatcher.addURI(AUTHORITY, PATH_SHARE_PREF, FLAG_MATCH_SHARE_PREF);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;

        switch (sUriMatcher.match(uri)) {
            case FLAG_MATCH_SHARE_PREF:
                // selectionArgs must hold the key and then the type code as a decimal string; a
                // missing entry or a non-numeric code throws.
                String key = selectionArgs[0];
                int type = Integer.parseInt(selectionArgs[1]);

                // One column named after the key and one row holding the value; callers read
                // column 0.
                cursor = new MatrixCursor(new String[]{key});
                MatrixCursor.RowBuilder builder = cursor.newRow();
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
                        // Cursor values have no boolean type, so true is sent as 1 and false as 0;
                        // ShareDataManager reads it back with getInt > 0.
                        data = SharePrefTools.getInstance().getBoolean(key) ? 1 : 0;
                        break;
                    case STRING_TYPE:
                        data = SharePrefTools.getInstance().getString(key);
                        break;
                }
                // An unknown type code leaves data null, so the row holds a null value.
                builder.add(data);
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (null == values) return null;

        switch (sUriMatcher.match(uri)) {
            case FLAG_MATCH_SHARE_PREF:
                // ContentValues keeps the boxed type that ShareDataManager put in, so the
                // instanceof chain below sees the original Boolean, Long, Integer or Float.
                String key = (String) values.get(KEY_SHARE_PREF_KEY);
                Object value = values.get(KEY_SHARE_PREF_VALUE);
                SharedPreferences.Editor edit = SharePrefTools.getInstance().getPreferences().edit();
                // A null value, sent through putNull, removes the key.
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
                // Notifies observers of the given uri after each matched write.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
        }

        // Returns the given uri for any non-null values, whether or not it matched.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
