// Stand-in for the channel SDK (sign-in, billing, ads), which is not part of this project.
// Init succeeds, sign-in signs in a local guest, billing answers unpaid and no ad is loaded:
// only a test's own call (failNextInit, failNextLogin, payNextOrder, loadAd) changes that.
// Lifecycle calls do nothing. It keeps the role and order it was handed last.
package com.xingma.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xingma.sdk.bean.PayInfo;
import com.xingma.sdk.bean.RoleInfo;
import com.xingma.sdk.bean.User;
import com.xingma.sdk.callback.ExitCallBack;
import com.xingma.sdk.callback.InitCallback;
import com.xingma.sdk.callback.PayCallBack;
import com.xingma.sdk.callback.UserCallBack;

import java.security.MessageDigest;
import java.util.UUID;

public class XmSdk {

    private static final XmSdk instance = new XmSdk();

    private final String guestId = "guest-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private UserCallBack loginCallBack;
    private String initError;
    private String loginError;
    private boolean nextOrderPaid;
    private boolean adLoaded;
    private String roleInfoType;
    private RoleInfo roleInfo;
    private PayInfo payInfo;

    public static XmSdk getInstance() {
        return instance;
    }

    public void init(Activity activity, InitCallback callback) {
        String error = initError;
        initError = null;
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(error);
        }
    }

    public String getChannel() {
        return "local";
    }

    public void setLoginCallBack(UserCallBack callBack) {
        loginCallBack = callBack;
    }

    public void login(Activity activity) {
        String error = loginError;
        loginError = null;
        if (error != null) {
            loginCallBack.onLoginFailed(error);
            return;
        }
        long timestamp = System.currentTimeMillis() / 1000;
        loginCallBack.onLoginSuccess(new User(guestId, sign(guestId + timestamp), timestamp, getChannel()));
    }

    public void logout(Activity activity) {
        loginCallBack.onLogout();
    }

    public void setRoleInfo(String type, RoleInfo info) {
        roleInfoType = type;
        roleInfo = info;
    }

    public void pay(Activity activity, PayInfo info, PayCallBack callBack) {
        payInfo = info;
        boolean paid = nextOrderPaid;
        nextOrderPaid = false;
        if (paid) {
            callBack.onSuccess();
        } else {
            callBack.onError("unpaid");
        }
    }

    public void exit(Activity activity, ExitCallBack callBack) {
        callBack.onGameExit();
    }

    public boolean hasAd() {
        return adLoaded;
    }

    public void showAd(Activity activity, Runnable onAdFinished) {
        adLoaded = false;
        onAdFinished.run();
    }

    // Calls for tests only.
    public void failNextInit(String message) { initError = message; }
    public void failNextLogin(String message) { loginError = message; }
    public void payNextOrder() { nextOrderPaid = true; }
    public void loadAd() { adLoaded = true; }
    public String getRoleInfoType() { return roleInfoType; }
    public RoleInfo getRoleInfo() { return roleInfo; }
    public PayInfo getPayInfo() { return payInfo; }

    // Lifecycle, forwarded by the activity.
    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onNewIntent(Intent intent) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onSaveInstanceState(Bundle state) { }
    public void onConfigurationChanged(Configuration configuration) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    private static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
