/*
 * Upload callback that, on success, removes the keys of its record map from the log's persist
 * store. On failure it only logs the exception, so the records stay stored.
 */
package com.selberix.aclog;

import java.util.Map;

class RemoveKeysOnSuccessListener implements IAcLogReportListener {

    final AcLog acLog;

    final Map records;

    RemoveKeysOnSuccessListener(AcLog log, Map map) {
        this.acLog = log;
        this.records = map;
    }

    @Override
    public void onUploadFailed(Exception e) {
        AcLog.LOG.e(e);
    }

    @Override
    public void onUploadSuccess() {
        acLog.acLogPersist.remove(records.keySet());
    }
}
