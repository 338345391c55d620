package com.selberix.aclog;

/**
 * 公共字段追加接口
 */
public interface IAcLogAppender {
    /**
     * 需要追加到每条日志的字段名
     */
    String[] appenderKeySets();

    /**
     * 字段对应的值
     */
    String getAppenderValue(String keySet);
}
