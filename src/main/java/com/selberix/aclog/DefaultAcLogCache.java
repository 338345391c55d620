/*
 * Buffers log items in memory and hands them in batches to an IAcLogPersist. addCache appends an
 * item, and once the buffer reaches mCacheMaxCount it takes the whole batch and passes it to a
 * CacheDeleteTask, which runs inline or on mPersistExecutor when one is set. flush takes the batch
 * and persists it at once on the calling thread. persist groups each item's upload content by
 * priority, so the store gets one batch add per priority. The buffer list is shared state guarded
 * by the instance lock, and takeCaches swaps in a new list instead of clearing the old one, so
 * later adds never touch a batch that has already been handed off.
 */
package com.selberix.aclog;

import com.selberix.log.NGLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class DefaultAcLogCache implements IAcLogCache {

    protected static final NGLog L = NGLog.createNGLog(DefaultAcLogCache.class.getName());
    protected final IAcLogPersist mAcLogPersist;
    protected Executor mPersistExecutor;
    /**
     * Number of buffered items that triggers a hand-off; setCacheMaxCount can change it to any
     * positive value.
     */
    protected int mCacheMaxCount = 20;
    /**
     * Sized from mCacheMaxCount as it stands at field initialisation, which is 20.
     */
    protected List mCaches = new ArrayList(this.mCacheMaxCount);

    public DefaultAcLogCache(IAcLogPersist acLogPersist) {
        if (acLogPersist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }
        mAcLogPersist = acLogPersist;
    }

    /**
     * Called with the instance lock held, from addCache and setCacheMaxCount. With a limit of 20,
     * the 20th add triggers a hand-off; lowering the limit to 5 while 8 items are buffered
     * triggers one straight away. With no executor the task runs on the caller's thread while the
     * lock is still held.
     */
    private void persistIfFull() {
        if (this.mCaches.size() >= this.mCacheMaxCount) {
            List caches = takeCaches();
            if (caches != null && !caches.isEmpty()) {
                Runnable cacheDeleteTask = new CacheDeleteTask(this, caches);
                if (this.mPersistExecutor == null) {
                    cacheDeleteTask.run();
                } else {
                    this.mPersistExecutor.execute(cacheDeleteTask);
                }
            }
        }
    }

    /**
     * Items whose content is null or empty are dropped. For example, items with priorities 1, 2, 1
     * produce two add calls: priority 1 with two strings and priority 2 with one. HashMap order
     * means the priorities are not written in any fixed order, and each call reads its own current
     * time.
     */
    final void persist(List list) {
        if (mAcLogPersist == null) {
            return;
        }
        Map contentsByPriority = new HashMap();
        for (AcLogItemBase acLogItemBase : (List<AcLogItemBase>) list) {
            String content = acLogItemBase.buildUploadContent();
            if (content != null && !content.isEmpty()) {
                int priority = acLogItemBase.getPriority();
                List contents = (List) contentsByPriority.get(priority);
                if (contents == null) {
                    contents = new ArrayList();
                    contentsByPriority.put(priority, contents);
                }
                contents.add(content);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) contentsByPriority.entrySet()) {
            this.mAcLogPersist.add(System.currentTimeMillis(), (Integer) entry.getKey(), (Collection) entry.getValue());
        }
    }

    /**
     * Returns null when nothing is buffered. Otherwise it returns the current list and replaces it
     * with a fresh one, so the caller owns the returned batch outright.
     */
    private List takeCaches() {
        List caches;
        synchronized (this) {
            if (this.mCaches.size() == 0) {
                caches = null;
            } else {
                caches = this.mCaches;
                this.mCaches = new ArrayList(this.mCacheMaxCount);
            }
        }
        return caches;
    }

    /**
     * The item is buffered first, so the one that fills the buffer is part of the batch that gets
     * handed off.
     */
    @Override
    public synchronized void addCache(AcLogItemBase acLogItemBase) {
        this.mCaches.add(acLogItemBase);
        persistIfFull();
    }

    /**
     * Unlike the full-buffer path, this writes on the calling thread and ignores the executor, and
     * it logs only when something was written.
     */
    @Override
    public synchronized void flush() {
        List caches = takeCaches();
        if (caches != null) {
            if (!caches.isEmpty()) {
                persist(caches);
                L.d("aclog#cache#flush size " + caches.size());
            }
        }
    }

    /**
     * Counts of zero or below are ignored. A smaller limit is checked against the current buffer
     * at once.
     */
    public synchronized void setCacheMaxCount(int count) {
        if (count > 0) {
            this.mCacheMaxCount = count;
            persistIfFull();
        }
    }

    /**
     * Passing null makes later hand-offs run inline on the thread that adds the item.
     */
    public synchronized void setExecutor(Executor executor) {
        this.mPersistExecutor = executor;
    }
}
