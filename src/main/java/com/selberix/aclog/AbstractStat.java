/*
 * Defines the timing contract for a log scheduler. Implementations report how often to flush
 * cached logs and how often to send low and high priority logs, then carry out flush and send. The
 * constants are lower bounds in milliseconds: 120000, 30000 and 10000.
 */
package com.selberix.aclog;

public interface AbstractStat {

    /**
     * 低优先级(非LT)日志的理论上最小发送间隔，单位为毫秒
     */
    int MIN_LOW_PRIORITY_SEND_INTERVAL = 2 * 60 * 1000;

    /**
     * 高优先级(LT)日志的理论上最小发送间隔，单位为毫秒
     */
    int MIN_HIGH_PRIORITY_SEND_INTERVAL = 30 * 1000;

    /**
     * 最小日志数据缓存间隔，单位为毫秒
     */
    int MIN_LOG_FLUSH_INTERVAL = 10 * 1000;

    /**
     * 日志数据缓存间隔
     */
    int logFlushInterval();

    /**
     * 低优先级(非LT)日志的上报间隔
     */
    int lowPrioritySendInterval();

    /**
     * 高优先级(LT)日志的上报间隔
     */
    int highPrioritySendInterval();

    /**
     * 刷新日志缓存
     */
    void flush();

    /**
     * 发送指定优先级的日志
     */
    void send(int priority);
}
