/*
 * Uploads one log item's content through the AcLog's reporter. It does nothing when no reporter is
 * set or the content is null or empty, and it hands a ReportFailureListener built from this task
 * and the content to the upload.
 */
package com.selberix.aclog;

class ItemUploadTask implements Runnable {
    final AcLog log;
    final AcLogItemBase item;

    ItemUploadTask(AcLog acLog, AcLogItemBase acLogItemBase) {
        this.log = acLog;
        this.item = acLogItemBase;
    }

    @Override
    public void run() {
        IAcLogReport acLogReport = this.log.getAcLogReport();
        if (acLogReport != null) {
            String buildUploadContent = this.item.buildUploadContent();
            if (buildUploadContent != null && !buildUploadContent.isEmpty()) {
                acLogReport.upload(buildUploadContent, new ReportFailureListener(this, buildUploadContent));
            }
        }
    }
}
