/*
 * Timing and actions that StatService drives: high-priority sends every 30000, low-priority sends
 * every 120000 and memory-to-persistence flushes every 10000, each delegating to XDataLog's AcLog.
 */
package com.alrato.adapter;

import com.selberix.aclog.AbstractStat;

final class DataLogStat implements AbstractStat {
    @Override
    public int highPrioritySendInterval() {
        return 30000;
    }

    @Override
    public int lowPrioritySendInterval() {
        return 120000;
    }

    @Override
    public int logFlushInterval() {
        return 10000;
    }

    @Override
    public void flush() {
        //日志内存缓存写入到可持久化接口
        XDataLog.triggerPersist();
    }

    @Override
    public void send(int priority) {
        XDataLog.acLog.upload(priority);
    }
}
