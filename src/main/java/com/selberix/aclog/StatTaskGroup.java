package com.selberix.aclog;

/**
 * Bundles a stat's flush, high priority and low priority tasks; nothing here checks them for null.
 */
class StatTaskGroup {

    StatTask flushTask;

    StatTask highPriorityTask;

    StatTask lowPriorityTask;

    public StatTaskGroup(StatTask flushTask, StatTask highPriorityTask, StatTask lowPriorityTask) {
        this.flushTask = flushTask;
        this.highPriorityTask = highPriorityTask;
        this.lowPriorityTask = lowPriorityTask;
    }
}
