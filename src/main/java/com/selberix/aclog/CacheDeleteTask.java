package com.selberix.aclog;

import java.util.List;

/**
 * Runnable that hands the given entry list to the cache's persist.
 */
class CacheDeleteTask implements Runnable {

    final DefaultAcLogCache cache;

    final List expiredEntries;

    CacheDeleteTask(DefaultAcLogCache cache, List list) {
        this.cache = cache;
        this.expiredEntries = list;
    }

    @Override
    public void run() {
        this.cache.persist(expiredEntries);
    }
}
