/*
 * Wraps the caller's listener for an UploadTask, logging each upload outcome at debug level before
 * forwarding it unchanged to task.listener.
 */
package com.alrato.adapter;

import com.selberix.aclog.IAcLogReportListener;

class UploadListener implements IAcLogReportListener {
    final UploadTask task;
    UploadListener(UploadTask task){
        this.task = task;
    }
    @Override
    public void onUploadFailed(Exception e) {
        AcLogReport.logger.d("onUploadFailed() called with: e = [" + e + "]");
        task.listener.onUploadFailed(e);
    }

    @Override
    public void onUploadSuccess() {
        AcLogReport.logger.d("onUploadSuccess() called");
        task.listener.onUploadSuccess();
    }
}
