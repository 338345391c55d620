package com.selberix.aclog;

/**
 * Runnable that uploads stored logs of one priority through AcLog.upload.
 */
class UploadTask implements Runnable {
    final AcLog log;
    final int priority;

    UploadTask(AcLog acLog, int i) {
        this.log = acLog;
        this.priority = i;
    }

    @Override
    public void run() {
        this.log.upload(this.priority);
    }
}
