// Stand-in for the device-id library's UTDevice: an id made once per install and kept in the
// app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = preferences.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            preferences.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
