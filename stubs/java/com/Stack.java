// Stand-in for the helper that reads the device id on Android versions before O; it hands on to
// TelephonyManager.
package com;

import android.telephony.TelephonyManager;

public class Stack {

    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
