package com.selberix.aclog;

/**
 * 缓存接口
 */
public interface IAcLogCache {
    /**
     * 添加到缓存
     */
    void addCache(AcLogItemBase item);

    /**
     * 缓存->持久化
     */
    void flush();
}
