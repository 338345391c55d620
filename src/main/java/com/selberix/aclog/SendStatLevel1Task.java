/*
 * Sends a registered stat's level 1 data and reschedules itself at the stat's low priority
 * interval. It stops once the stat is unregistered.
 */
package com.selberix.aclog;

final class SendStatLevel1Task extends StatTask {

    final AbstractStat stat;

    SendStatLevel1Task(AbstractStat stat) {
        this.stat = stat;
    }

    @Override
    protected void execute() {
        if (!StatService.isRegistered(stat)) {
            // 此统计器已被清理掉，无需继续上报
            return;
        }
        this.stat.send(1);
        StatService.rescheduleTask(this, StatService.getLowPriorityInterval(stat));
    }
}
