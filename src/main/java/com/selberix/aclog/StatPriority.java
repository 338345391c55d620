/*
 * Lists the two send priorities, 1 then 2, in a new array on each call.
 */
package com.selberix.aclog;

/**
 * 日志发送优先级：1 按周期统一发送，2 最小间隔发送
 */
public class StatPriority {

    public static int[] getPriorities() {
        return new int[]{1, 2};
    }
}
