/*
 * When the app comes to the foreground, logs an onResume event under a new group id; when it goes
 * to the background, logs an onPause event under the current id. Both events carry BBGameAgent's
 * profileData.
 */
package com.alrato.analytics;

import com.alrato.adapter.XDataLog;

final class ForegroundLogListener implements ForegroundCallbacks.Listener {
    @Override
    public void onBecameForeground() {
        BBGameAgent.log.d("当前程序切换到前台");
        XDataLog.setAcGroupId(System.currentTimeMillis());
        XDataLog.newAcLogItem("onResume").addLt().add(BBGameAgent.profileData).upload();
    }

    @Override
    public void onBecameBackground() {
        BBGameAgent.log.d("当前程序切换到后台");
        XDataLog.newAcLogItem("onPause").addLt().add(BBGameAgent.profileData).upload();
    }
}
