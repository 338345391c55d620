/*
 * Supplies the device and app attributes that the log library attaches to its entries, through the
 * IAcLogAppender contract. The constructor fills a static map once per process through initValues,
 * then sets the static key order. appenderKeySets returns that order, and getAppenderValue looks
 * each key up in the map. Values are captured on the first construction and never rebuilt, so a
 * channel written to ShareDataManager after that point is not reported.
 */
package com.alrato.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.Stack;
import com.selberix.aclog.IAcLogAppender;
import com.alrato.storage.ShareDataManager;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class AcLogAppender implements IAcLogAppender {

    /**
     * Shared by all instances and filled only by initValues. It is a raw Map, so getAppenderValue
     * casts each value back to String.
     */
    private static Map values;
    /**
     * Order in which keys are reported. Every constructor call reassigns it with the same thirteen
     * keys.
     */
    private static String[] keySets;

    public AcLogAppender(Context context) {
        initValues(context);
        keySets = new String[]{
                // 平台
                BBLogDef.AC_PLATFORM,
                // 包名
                BBLogDef.AC_PACKAGE_NAME,
                // 版本号
                BBLogDef.AC_VERSION,
                // 版本code
                BBLogDef.AC_VERSION_CODE,
                // 分辨率
                BBLogDef.AC_RESOLUTION,
                // 设备品牌
                BBLogDef.AC_BRAND,
                // 设备型号
                BBLogDef.AC_MODEL,
                // api level  22、23、24...
                BBLogDef.AC_API_LEVEL,
                // rom EMUI4.1.0、HHT-AL009C00B372、JFL24_MT6735_H3507
                BBLogDef.AC_ROM,
                // UTDID 唯一设备id
                BBLogDef.AC_UTDID,
                // imei唯一设备id
                BBLogDef.AC_IMEI,
                //网卡mac地址
                BBLogDef.AC_MAC,
                // 渠道channel
                BBLogDef.AC_CH
        };
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the map exists, and the
     * inner one stops a thread that waited on the lock from building the map a second time.
     */
    private static void initValues(Context context) {
        if (values == null) {
            synchronized (AcLogAppender.class) {
                if (values == null) {
                    values = new HashMap();
                    // 平台
                    values.put(BBLogDef.AC_PLATFORM, "android");
                    // 包名
                    values.put(BBLogDef.AC_PACKAGE_NAME, context.getApplicationContext().getPackageName());
                    // 版本号 1.0、1.0.1、1.2.0、0.1.0
                    values.put(BBLogDef.AC_VERSION, "0.1.0");
                    // 版本code 0、1、2、3、...
                    int versionCode = 1;
                    // Version name and code are fixed literals rather than values read from the
                    // installed package, so every record carries "0.1.0" and "1".
                    values.put(BBLogDef.AC_VERSION_CODE, String.valueOf(versionCode));
                    // 分辨率 1280*720
                    Display display = getDisplay(context);
                    // "0*0" is kept when no display is available. Otherwise width comes first: a
                    // display 720 wide and 1280 high gives "720*1280".
                    String resolution = "0*0";
                    if (display != null) {
                        resolution = display.getWidth() + "*" + display.getHeight();
                    }
                    values.put(BBLogDef.AC_RESOLUTION, resolution);
                    // 设备品牌
                    values.put(BBLogDef.AC_BRAND, Build.BRAND);
                    // 设备型号
                    values.put(BBLogDef.AC_MODEL, Build.MODEL);
                    // api level  22、23、24...
                    values.put(BBLogDef.AC_API_LEVEL, String.valueOf(Build.VERSION.SDK_INT));
                    // rom EMUI4.1.0、HHT-AL009C00B372、JFL24_MT6735_H3507
                    values.put(BBLogDef.AC_ROM, Build.DISPLAY);
                    // UTDID 唯一设备id
                    values.put(BBLogDef.AC_UTDID, UTDevice.getUtdid(context));
                    // imei唯一设备id
                    values.put(BBLogDef.AC_IMEI, getIMEI(context));
                    //网卡mac地址
                    values.put(BBLogDef.AC_MAC, MacTools.getMac(context));
                    // 渠道channel
                    values.put(BBLogDef.AC_CH, ShareDataManager.getInstance().getString(BBLogDef.AC_CH));
                }
            }
        }
    }

    /**
     * Returns null when the window service lookup yields null, which leaves initValues with the
     * "0*0" resolution.
     */
    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        return windowManager.getDefaultDisplay();
    }

    /**
     * Returns "" when there is no telephony service or the phone-state permission is missing.
     * Otherwise it uses getImei on API 26 and above, or Stack.getDeviceId below that.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String imei = "";
        // The runtime permission check only applies from API 23 on, because earlier releases grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A SecurityException is swallowed, so imei stays "" instead of the exception
                // escaping initValues.
                imei = tm.getImei();
            } catch (SecurityException e) {
                // Android 10及以上普通应用无权读取imei
            }
        } else {
            imei = Stack.getDeviceId(tm);
        }
        return imei;
    }

    @Override
    public String[] appenderKeySets() {
        return keySets;
    }

    /**
     * A key that initValues never stored yields null.
     */
    @Override
    public String getAppenderValue(String keySet) {
        return (String) values.get(keySet);
    }
}
