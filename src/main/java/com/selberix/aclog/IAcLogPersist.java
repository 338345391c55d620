package com.selberix.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * 持久化接口
 *
 */
public interface IAcLogPersist {
    /**
     * 插入数据
     *
     * @param insertTime 插入时间
     * @param priority   优先级
     * @param data       待存储的内容
     */
    void add(long insertTime, int priority, String data);

    /**
     * 插入数据
     *
     * @param insertTime 插入时间
     * @param priority   优先级
     * @param contents   待存储的内容
     */
    void add(long insertTime, int priority, Collection contents);

    /**
     * 用于结束，回收操作
     */
    void close();

    /**
     * Must invert encrypt, because fetch turns stored payloads back into text through it.
     */
    byte[] decrypt(byte[] data);

    /**
     * Applied to each payload before it is stored.
     */
    byte[] encrypt(byte[] data);

    /**
     * 查找，默认处理所有条数
     *
     * @param insertTime 数据失效的最小时间,插入时间小于该时间的数据认为失效
     * @param priority   优先级
     */
    Map fetch(long insertTime, int priority);

    /**
     * 查找
     *
     * @param expired    数据失效的最小时间,插入时间小于该时间的数据认为失效
     * @param priority   数据处理优先级
     * @param count      取数据的最大条数，小于0时不限条数
     */
    Map fetch(long expired, int priority, int count);

    /**
     * 返回当前持久化的数据条数
     */
    int getCount();

    /**
     * 将总条数限制为传入的数值
     *
     * @param count 最大条数，超出时优先删除最早的数据
     */
    int limitSize(int count);

    /**
     * 删除过期的条目
     *
     * @param expired 数据失效的最小时间,插入时间小于该时间的数据认为失效
     */
    int remove(long expired);

    /**
     * 删除pks为特定主键的条目
     *
     * @param ids 主键数据
     */
    int remove(Collection ids);
}
