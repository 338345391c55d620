/*
 * The default cache is bound to the given persistence, with its work run on one background thread
 * so tasks run one at a time in submission order.
 */
package com.alrato.adapter;

import com.selberix.aclog.DefaultAcLogCache;
import com.selberix.aclog.IAcLogPersist;

import java.util.concurrent.Executors;

public class AcLogCache extends DefaultAcLogCache {

    public AcLogCache(IAcLogPersist persist) {
        super(persist);
        setExecutor(Executors.newSingleThreadExecutor());
    }
}
