/*
 * Base for collected log records. It keeps caller parameters in mContentData, refuses keys listed
 * in the shared reservedWords set, and defines the commit sequence. beforeCommit runs print, then
 * the subclass's appendPublicParams, then checkLength. commit then adds the item to the owning
 * AcLog's cache. Subclasses supply the upload content and may override the priority, which
 * defaults to 2.
 */
package com.selberix.aclog;

import com.selberix.log.NGLog;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 抽象层，数据采集层的内容格式
 */
public abstract class AcLogItemBase {

    protected static final NGLog L = NGLog.createNGLog(AcLogItemBase.class.getName());

    /**
     * 保留字段，不可被用户修改的字段
     */
    protected static final HashSet reservedWords   = new HashSet(10);

    /**
     * 用户自定义部分数据（字段，数据）
     */
    protected final Map      mContentData = new ConcurrentHashMap();

    protected AcLog mAcLog = null;

    protected boolean mPersistWhenUploadFailed;

    public AcLogItemBase(AcLog acLog) {
        // The assert only runs when assertions are enabled, so a null AcLog can still get through;
        // later methods check mAcLog for null.
        assert acLog != null;
        mAcLog = acLog;
    }

    private void addToCache() {
        if (mAcLog == null) {
            return;
        }

        IAcLogCache acLogCache = mAcLog.getAcLogCache();
        if (acLogCache != null) {
            acLogCache.addCache(this);
        }
    }

    public Object add(String key, int value) {
        // Numbers and booleans are stored as text, so 42 becomes "42" and true becomes "1", after
        // the same reserved-key check.
        return add(key, String.valueOf(value));
    }

    public Object add(String key, String value) {
        if (isReservedKey(key)) {
            return this;
        }
        return addDirectly(key, value);
    }

    public Object add(String key, boolean value) {
        return add(key, value ? 1 : 0);
    }

    public Object add(Map fields) {
        if (fields != null) {
            for (Object o : fields.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Each entry goes through add(key, value), so a subclass override of that method
                // also decides how map entries are stored.
                add(key, value);
            }
        }
        return this;
    }

    protected Object addDirectly(String key, String value) {
        // A null becomes an empty string because the ConcurrentHashMap cannot hold null values.
        if (value == null) {
            value = "";
        }
        mContentData.put(key, value);
        return this;
    }

    protected abstract void appendPublicParams();

    protected void beforeCommit() {
        print();
        appendPublicParams();
        checkLength();
    }

    protected abstract String buildUploadContent();

    protected void checkLength() {

    }

    public void commit() {
        // Preparation finishes before caching, so the cached item already carries its public
        // parameters.
        beforeCommit();
        addToCache();
    }


//------------发送逻辑-----------

    /**
     * 获取即刻发送的优先级别，1: 按照相对固定的周期统一发送，2: 最小间隔发送
     */
    protected int getPriority(){
        return 2;
    }

    protected boolean isReservedKey(String key) {
        return reservedWords.contains(key);
    }

    public boolean persistDirectlyWhenUploadFailed() {
        return mPersistWhenUploadFailed;
    }

    public Object persistWhenUploadFailed() {
        // Only sets the flag; persistDirectlyWhenUploadFailed reports it to whatever handles a
        // failed upload.
        mPersistWhenUploadFailed = true;
        return this;
    }

    protected void print() {

    }
}
