/*
 * Upload callback that keeps a failed item for later. It either writes the content to the persist
 * store with the current time and the item's priority, or puts the item back into the cache,
 * whichever the item asks for.
 */
package com.selberix.aclog;

class ReportFailureListener implements IAcLogReportListener {

    final ItemUploadTask pending;

    final String content;

    ReportFailureListener(ItemUploadTask pending, String content) {
        this.pending = pending;
        this.content = content;
    }

    @Override
    public void onUploadFailed(Exception e) {
        AcLog.LOG.e(e);
        if (pending.item.persistDirectlyWhenUploadFailed()) {
            IAcLogPersist acLogPersist = pending.log.getAcLogPersist();
            // If the chosen store is absent, the item is dropped once the error has been logged.
            if (null != acLogPersist) {
                acLogPersist.add(System.currentTimeMillis(), pending.item.getPriority(), content);
            }
        } else {
            IAcLogCache acLogCache = pending.log.getAcLogCache();
            if (null != acLogCache) {
                acLogCache.addCache(pending.item);
            }
        }
    }

    @Override
    public void onUploadSuccess() {
    }
}
