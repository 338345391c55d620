/*
 * Reads the Wi-Fi MAC address through the application context's WifiManager, and answers an empty
 * string when the manager, the connection info or the address is missing.
 */
package com.alrato.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacTools {

    /**
     * 网卡mac地址，未知时返回""
     */
    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
