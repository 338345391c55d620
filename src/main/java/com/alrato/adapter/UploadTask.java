/*
 * Runnable that AcLogReport submits to its pool. On run it posts the prepared JSON through
 * HttpComponent.postRequest, and results flow through an UploadListener back to the stored
 * listener.
 */
package com.alrato.adapter;

import com.selberix.aclog.IAcLogReportListener;

import org.json.JSONObject;

class UploadTask implements Runnable {
    final JSONObject object;
    final AcLogReport report;
    final IAcLogReportListener listener;
    UploadTask(AcLogReport report, JSONObject object, IAcLogReportListener listener){
        this.report = report;
        this.object = object;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpComponent.postRequest(object.toString(),new UploadListener(this));
    }
}
