/*
 * The two outcomes an upload reports: a failure with its exception, or success.
 */
package com.selberix.aclog;

/**
 * 上报回调
 */
public interface IAcLogReportListener {
    void onUploadFailed(Exception e);

    void onUploadSuccess();
}
