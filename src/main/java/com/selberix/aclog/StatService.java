/*
 * Runs periodic tasks for each registered AbstractStat on a single Handler. startStat creates the
 * singleton on a given Looper or on a new HandlerThread. registerStat builds a flush task and
 * high- and low-priority send tasks, stores them as a group keyed by the stat object, and posts
 * each one with its interval. resetPriorityStat reposts a send task to restart its wait, while
 * unregisterStat and stopStat cancel pending posts. The other static methods dereference instance
 * under the class lock, so startStat must be called before them and again after stopStat.
 */
package com.selberix.aclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.selberix.log.NGLog;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class StatService {

    static final NGLog logger = NGLog.createNGLog(StatService.class.getName());
    /**
     * Null until startStat and set back to null by stopStat.
     */
    static StatService instance;
    /**
     * Maps each AbstractStat to its StatTaskGroup; registerStat refuses a key that is already
     * present.
     */
    final Map registry = new Hashtable(2);
    /**
     * Set only when no Looper is supplied; stopStat quits it.
     */
    private HandlerThread handlerThread;
    protected Handler mHandler;

    /**
     * A null looper makes the service start its own thread and post everything there.
     */
    private StatService(Context context, Looper looper) {
        if (looper == null) {
            this.handlerThread = new HandlerThread(getClass().getName());
            this.handlerThread.start();
            looper = this.handlerThread.getLooper();
        }
        this.mHandler = new Handler(looper);
    }

    /**
     * Removing the pending post first leaves only one scheduled run, timed from now. For example,
     * a task due in 2 seconds that is rescheduled with 60000 runs 60 seconds later.
     */
    static synchronized void rescheduleTask(Runnable runnable, long delayMillis) {
        synchronized (StatService.class) {
            instance.mHandler.removeCallbacks(runnable);
            instance.mHandler.postDelayed(runnable, delayMillis);
        }
    }

    synchronized static boolean isRegistered(AbstractStat abstractStat) {
        return instance.registry.containsKey(abstractStat);
    }

    /**
     * The configured interval is clamped to the minimum constant, and a null stat gets the
     * minimum. The two send-interval methods below follow the same rule.
     */
    static int getFlushInterval(AbstractStat abstractStat) {
        return abstractStat == null ? AbstractStat.MIN_LOG_FLUSH_INTERVAL : Math.max(abstractStat.logFlushInterval(), AbstractStat.MIN_LOG_FLUSH_INTERVAL);
    }

    static int getHighPriorityInterval(AbstractStat abstractStat) {
        return abstractStat == null ? AbstractStat.MIN_HIGH_PRIORITY_SEND_INTERVAL : Math.max(abstractStat.highPrioritySendInterval(), AbstractStat.MIN_HIGH_PRIORITY_SEND_INTERVAL);
    }

    static int getLowPriorityInterval(AbstractStat abstractStat) {
        return abstractStat == null ? AbstractStat.MIN_LOW_PRIORITY_SEND_INTERVAL : Math.max(abstractStat.lowPrioritySendInterval(), AbstractStat.MIN_LOW_PRIORITY_SEND_INTERVAL);
    }

    /**
     * Throws IllegalArgumentException for a null or unregistered stat; every caller catches it and
     * logs a warning.
     */
    private static StatTaskGroup findRegistration(AbstractStat abstractStat) {
        if (abstractStat == null) {
            throw new IllegalArgumentException("参数错误！");
        }
        StatTaskGroup group = (StatTaskGroup) instance.registry.get(abstractStat);
        if (group != null) {
            return group;
        }
        throw new IllegalArgumentException("找不到注册对象！");
    }

    /**
     * Null and duplicate registrations are only logged. Each task's interval is also its first
     * delay.
     */
    public static synchronized void registerStat(AbstractStat abstractStat) {
        synchronized (StatService.class) {
            if (abstractStat == null) {
                logger.w("参数错误！");
            } else if (instance.registry.get(abstractStat) != null) {
                logger.w("重复注册相同对象！");
            } else {
                FlushStatTask statTaskFlush = new FlushStatTask(abstractStat);
                SendStatLevel2Task statTaskLevel2 = new SendStatLevel2Task(abstractStat);
                SendStatLevel1Task statTaskLevel1 = new SendStatLevel1Task(abstractStat);
                StatTaskGroup group = new StatTaskGroup(statTaskFlush, statTaskLevel2, statTaskLevel1);
                instance.registry.put(abstractStat, group);
                instance.mHandler.postDelayed(statTaskFlush, getFlushInterval(abstractStat));
                instance.mHandler.postDelayed(statTaskLevel2, getHighPriorityInterval(abstractStat));
                instance.mHandler.postDelayed(statTaskLevel1, getLowPriorityInterval(abstractStat));
            }
        }
    }

    // priority 2 is the high priority task, 1 the low priority task
    public static synchronized boolean isRunningPriorityStat(int priority, AbstractStat stat) {
        // Reads the running flag of the matching task. Priorities other than 1 or 2, or a stat
        // that is not registered, give false.
        try {
            StatTaskGroup group = findRegistration(stat);
            if (priority == 2) {
                return group.highPriorityTask.running;
            } else if (priority == 1) {
                return group.lowPriorityTask.running;
            }
        } catch (IllegalArgumentException e) {
            logger.w(e.getMessage());
        }
        return false;
    }

    /**
     * Restarts the wait of the chosen send task from now. It is skipped while that task is
     * running, ignores priorities other than 1 and 2, and only logs for an unknown stat.
     */
    public static void resetPriorityStat(int priority, AbstractStat stat) {
        synchronized (StatService.class) {
            StatTask statTask;
            int priorityInterval;
            if (StatService.isRunningPriorityStat(priority, stat)) {
                logger.w("正在执行！");
                return;
            }
            try {
                StatTaskGroup group = findRegistration(stat);
                if (priority == 2) {
                    statTask = group.highPriorityTask;
                    priorityInterval = getHighPriorityInterval(stat);
                } else if (priority != 1) {
                    return;
                } else {
                    statTask = group.lowPriorityTask;
                    priorityInterval = getLowPriorityInterval(stat);
                }
                StatService.rescheduleTask(statTask, priorityInterval);
            } catch (IllegalArgumentException e) {
                logger.w(e.getMessage());
            }
        }
    }

    /**
     * Passes no Looper, so the service runs on its own HandlerThread.
     */
    public static void startStat(Context context) {
        startStat(context, null);
    }

    /**
     * Once an instance exists, later calls are ignored, even when they pass a different Looper.
     */
    public static synchronized void startStat(Context context, Looper looper) {
        synchronized (StatService.class) {
            if (instance == null) {
                instance = new StatService(context, looper);
            }
        }
    }

    /**
     * With its own thread, quitting the looper discards everything still queued on it. With a
     * caller's Looper, only this service's task posts are removed, because the looper stays in
     * use. Either way the instance is dropped.
     */
    public static void stopStat() {
        synchronized (StatService.class) {
            if (instance != null) {
                if (instance.handlerThread != null) {
                    instance.handlerThread.quit();
                    instance.handlerThread = null;
                } else {
                    Collection<StatTaskGroup> groups = instance.registry.values();
                    for (StatTaskGroup group : groups) {
                        instance.mHandler.removeCallbacks(group.flushTask);
                        instance.mHandler.removeCallbacks(group.highPriorityTask);
                        instance.mHandler.removeCallbacks(group.lowPriorityTask);
                    }
                    instance.registry.clear();
                }
                instance.mHandler = null;
                instance = null;
            }
        }
    }

    /**
     * Cancels pending runs and drops the registration, so a task that is running now ends at its
     * next run and registerStat can take the same object again.
     */
    public static synchronized void unregisterStat(AbstractStat stat) {
        synchronized (StatService.class) {
            try {
                StatTaskGroup group = findRegistration(stat);
                instance.registry.remove(stat);
                instance.mHandler.removeCallbacks(group.flushTask);
                instance.mHandler.removeCallbacks(group.highPriorityTask);
                instance.mHandler.removeCallbacks(group.lowPriorityTask);
            } catch (IllegalArgumentException e) {
                logger.w(e.getMessage());
            }
        }
    }
}
