/*
 * Runnable that calls AcLog.upload with the priority fixed at construction.
 */
package com.selberix.aclog;

class UploadTask implements Runnable {
    final AcLog log;
    final int priority;

    UploadTask(AcLog acLog, int priority) {
        this.log = acLog;
        this.priority = priority;
    }

    @Override
    public void run() {
        this.log.upload(this.priority);
    }
}
