/*
 * Follows the same cycle as the level 1 task, but sends level 2 data and reschedules at the stat's
 * high priority interval.
 */
package com.selberix.aclog;

final class SendStatLevel2Task extends StatTask {

    final AbstractStat stat;

    SendStatLevel2Task(AbstractStat stat) {
        this.stat = stat;
    }

    @Override
    protected void execute() {
        if (!StatService.isRegistered(stat)) {
            //此统计器已被清理掉，无需继续上报
            return;
        }
        stat.send(2);
        StatService.rescheduleTask(this, StatService.getHighPriorityInterval(stat));
    }
}
