/*
 * Runnable that hands its stored entry list to the cache's persist method when run, so that work
 * can run on another thread.
 */
package com.selberix.aclog;

import java.util.List;

class CacheDeleteTask implements Runnable {

    final DefaultAcLogCache cache;

    final List entries;

    CacheDeleteTask(DefaultAcLogCache cache, List entries) {
        this.cache = cache;
        this.entries = entries;
    }

    @Override
    public void run() {
        this.cache.persist(entries);
    }
}
