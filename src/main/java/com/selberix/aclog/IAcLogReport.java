package com.selberix.aclog;

import java.util.Collection;

/**
 * 上报接口
 *
 */
public interface IAcLogReport {
    /**
     * 上报接口
     *
     * @param content  上报信息
     * @param listener 上报的回调
     */
    void upload(String content, IAcLogReportListener listener);

    /**
     * 上报接口
     *
     * @param items    上报的item数据
     * @param listener 上报回调
     */
    void upload(Collection items, IAcLogReportListener listener);
}
