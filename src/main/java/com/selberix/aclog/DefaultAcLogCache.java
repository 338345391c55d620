package com.selberix.aclog;

import com.selberix.log.NGLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Buffers log items in memory and hands them to the persist layer in batches once the buffer holds
 * mCacheMaxCount items.
 */
public class DefaultAcLogCache implements IAcLogCache {

    protected static final NGLog L = NGLog.createNGLog(DefaultAcLogCache.class.getName());
    protected final IAcLogPersist mAcLogPersist;
    protected Executor mPersistExecutor;
    protected int mCacheMaxCount = 20;
    protected List mCaches = new ArrayList(this.mCacheMaxCount);

    public DefaultAcLogCache(IAcLogPersist iAcLogPersist) {
        if (iAcLogPersist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }
        mAcLogPersist = iAcLogPersist;
    }

    /**
     * Called with the instance lock held. A full batch runs on mPersistExecutor when one is set,
     * otherwise synchronously on the caller's thread.
     */
    private void persistIfFull() {
        if (this.mCaches.size() >= this.mCacheMaxCount) {
            List list = takeCaches();
            if (list != null && !list.isEmpty()) {
                Runnable cacheDeleteTask = new CacheDeleteTask(this, list);
                if (this.mPersistExecutor == null) {
                    cacheDeleteTask.run();
                } else {
                    this.mPersistExecutor.execute(cacheDeleteTask);
                }
            }
        }
    }

    /**
     * Groups items by priority so each priority is written with one batch add. Items whose upload
     * content is null or empty are dropped. Each group is stamped with the time it is written.
     */
    final void persist(List list) {
        if (mAcLogPersist == null) {
            return;
        }
        Map hashMap = new HashMap();
        for (AcLogItemBase acLogItemBase : (List<AcLogItemBase>) list) {
            String buildUploadContent = acLogItemBase.buildUploadContent();
            if (buildUploadContent != null && !buildUploadContent.isEmpty()) {
                int priority = acLogItemBase.getPriority();
                List list2 = (List) hashMap.get(priority);
                if (list2 == null) {
                    list2 = new ArrayList();
                    hashMap.put(priority, list2);
                }
                list2.add(buildUploadContent);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            this.mAcLogPersist.add(System.currentTimeMillis(), ((Integer) entry.getKey()).intValue(), (Collection) entry.getValue());
        }
    }

    /**
     * Swaps in a fresh list instead of clearing, so the returned list can be persisted while new
     * items go to the new one. Returns null when nothing is buffered.
     */
    private List takeCaches() {
        List list;
        synchronized (this) {
            if (this.mCaches.size() == 0) {
                list = null;
            } else {
                list = this.mCaches;
                this.mCaches = new ArrayList(this.mCacheMaxCount);
            }
        }
        return list;
    }

    @Override
    public synchronized void addCache(AcLogItemBase acLogItemBase) {
        this.mCaches.add(acLogItemBase);
        persistIfFull();
    }

    @Override
    public synchronized void flush() {
        // Unlike persistIfFull, this always writes on the calling thread, even when an executor is
        // set.
        List takeCaches = takeCaches();
        if (takeCaches != null) {
            if (!takeCaches.isEmpty()) {
                persist(takeCaches);
                L.d("aclog#cache#flush size " + takeCaches.size());
            }
        }
    }

    /**
     * Non-positive values are ignored. Lowering the limit to or below the current buffer size
     * persists the buffer at once.
     */
    public synchronized void setCacheMaxCount(int i) {
        if (i > 0) {
            this.mCacheMaxCount = i;
            persistIfFull();
        }
    }

    public synchronized void setExecutor(Executor executor) {
        this.mPersistExecutor = executor;
    }
}
