/*
 * Flushes a registered stat and then reschedules itself at the stat's flush interval. Once the
 * stat is unregistered it neither flushes nor reschedules, which ends the cycle.
 */
package com.selberix.aclog;

final class FlushStatTask extends StatTask {

    final AbstractStat stat;

    FlushStatTask(AbstractStat stat) {
        this.stat = stat;
    }

    @Override
    protected void execute() {
        if (!StatService.isRegistered(stat)) {
            // 此统计器已被清理掉，无需继续上报
            return;
        }
        this.stat.flush();
        StatService.rescheduleTask(this, StatService.getFlushInterval(stat));
    }
}
