/*
 * Collects analytics events from the host app. init records whether this is the main process,
 * restores the saved account and role into profileData, stores the channel, starts the XDataLog
 * uploader, logs a startup event and hooks up the foreground tracker so that later foreground and
 * background switches log onResume and onPause. Each event carries the current profileData map,
 * and onProfileSignIn, setRole and onProfileSignOff keep that map in step with the copies saved
 * through ShareDataManager. init must run first, since context, the process flag and the storage
 * layer all depend on it.
 */
package com.alrato.analytics;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.selberix.aclog.AcLog;
import com.selberix.log.NGLog;
import com.alrato.adapter.XDataLog;
import com.alrato.storage.ShareDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBGameAgent {

    static final NGLog log = NGLog.createNGLog(AcLog.class.getName());

    /**
     * Set by init to the application context. SharePrefTools and ShareDataManager dereference it,
     * so storage calls made before init fail on a null context.
     */
    public static Context context;

    /**
     * Stays false until checkMasterProcess finds that this process's name equals the package name.
     * Storage uses it to choose between direct preferences and the content provider.
     */
    private static boolean masterProcess = false;
    /**
     * Raw map of account and role that is added to every event item; ForegroundLogListener reads
     * it too.
     */
    static Map profileData = new HashMap();

    /**
     * Finds the running-process entry whose pid matches this process and marks it as master only
     * when its name equals the package name, so a process named like package:remote stays
     * non-master.
     */
    static void checkMasterProcess(Context ctx) {

        int pid = android.os.Process.myPid();
        ActivityManager aManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (aManager == null) return;
        List<ActivityManager.RunningAppProcessInfo> processInfos = aManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {

                if (ctx.getPackageName().equals(processInfo.processName)) {
                    masterProcess = true;
                }

                break;
            }
        }

    }

    /**
     * SDK 初始化
     *
     * @param channel (渠道 id)
     */
    public static void init(Context ctx, String channel, String appKey, String appSecret) {

        context = ctx.getApplicationContext();

        NGLog.loadConfig(Environment.getExternalStorageDirectory().getPath() + "/NGLog.conf");
        // This must run before the ShareDataManager reads below, because those reads choose their
        // storage path from masterProcess.
        checkMasterProcess(context);

        String account = ShareDataManager.getInstance().getString("account");
        if (!TextUtils.isEmpty(account)) profileData.put("account", account);
        String role = ShareDataManager.getInstance().getString("role");
        if (!TextUtils.isEmpty(role)) profileData.put("role", role);

        ShareDataManager.getInstance().put("ch", channel);

        XDataLog.init(ctx, appKey, appSecret);

        // A fresh timestamp group id starts a session. onPause does not reset it, so a pause event
        // shares the id of the startup or resume that came before it.
        XDataLog.setAcGroupId(System.currentTimeMillis());
        XDataLog.newAcLogItem("startup").addLt().add(profileData).upload();

        // The cast needs the application context to be an Application; the listener logs onResume
        // and onPause on each foreground or background switch.
        ForegroundCallbacks.init((Application) ctx.getApplicationContext());
        ForegroundCallbacks.get().addListener(new ForegroundLogListener());
    }


    public static boolean isMasterProcess() {
        return masterProcess;
    }

    /**
     * 用于记录onPause事件。
     */
    public static void onPause(Context ctx) {
        XDataLog.newAcLogItem("onPause").addLt().add(profileData).upload();
    }

    /**
     * 用于记录账号信息
     *
     * @param account
     */
    public static void onProfileSignIn(String account) {
        if (TextUtils.isEmpty(account)) return;
        profileData.put("account", account);
        ShareDataManager.getInstance().put("account", account);
    }

    /**
     * 清除账号记录信息。
     */
    public static void onProfileSignOff() {
        // Stores blank strings rather than removing the keys; init's isEmpty checks then skip
        // restoring them.
        ShareDataManager.getInstance().put("account", "");
        ShareDataManager.getInstance().put("role", "");
        profileData.clear();
    }

    /**
     * 用于记录onResume事件。
     */
    public static void onResume(Context ctx) {
        XDataLog.setAcGroupId(System.currentTimeMillis());
        XDataLog.newAcLogItem("onResume").addLt().add(profileData).upload();
    }

    /**
     * 用于记录角色
     */
    public static void setRole(String role) {
        if (TextUtils.isEmpty(role)) return;
        profileData.put("role", role);
        ShareDataManager.getInstance().put("role", role);
    }

}
