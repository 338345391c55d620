/*
 * Entry point that ties a cache, a persistence store, a reporter and an optional appender together
 * for collected logs. Items from newAcLogItem keep a reference back here, and their commit adds
 * them to the cache. triggerPersist flushes that cache, and upload fetches a batch from
 * persistence and hands its values to the reporter along with a RemoveKeysOnSuccessListener built
 * from the fetched map. Asynchronous uploads run only after setUploadAsyncExecutor has supplied an
 * executor. Page views also feed the shared AcLogPathQueue that items read for their from fields.
 */
package com.selberix.aclog;

import android.text.TextUtils;

import com.selberix.log.NGLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 数据采集SDK入口类。
 */
public class AcLog {

    public static final String VERSION = "0.1.0";
    public static final String BUILD = "201019173554";

    static final NGLog LOG = NGLog.createNGLog(AcLog.class.getName());

    /**
     * Derived values: 60000 ms per minute, 3600000 per hour, 86400000 per day and 604800000 per
     * week, which still fits in an int.
     */
    public static final int TIME_SECOND_MILLIS = 1_000;
    public static final int TIME_MINUTE_MILLIS = 60 * TIME_SECOND_MILLIS;
    public static final int TIME_HOUR_MILLIS = 60 * TIME_MINUTE_MILLIS;
    public static final int TIME_DAY_MILLIS = 24 * TIME_HOUR_MILLIS;
    public static final int TIME_WEEK_MILLIS = 7 * TIME_DAY_MILLIS;

    /**
     * ac group，用于组合{@code lt}数据。
     */
    private long acGroupId = 0;

    private final IAcLogCache acLogCache;

    /**
     * Package-private, so other classes in this package can use the store directly as well as
     * through getAcLogPersist.
     */
    final IAcLogPersist acLogPersist;

    private final IAcLogReport acLogReport;

    /**
     * May be null, since the constructor does not check it; AcLogItem.appendPublicParams skips the
     * appender when it is null.
     */
    private final IAcLogAppender acLogAppender;

    /**
     * Stays null until setUploadAsyncExecutor is called.
     */
    private Executor uploadExecutor;

//------------------可配参数开始--------------------

    /**
     * 日志过期时间配置,精确到ms,默认7天
     */
    private long logExpiredTimeMillis = TIME_WEEK_MILLIS;

    /**
     * 持久化日志条数限制，默认1W条
     */
    private int persistLogLimitCount = 10_000;

    /**
     * 单次上报的数据条数，默认40条
     */
    private int uploadLogOnceLimitCount = 40;

    //------------------可配参数结束--------------------

    private Map nestFragments;

    public AcLog(IAcLogCache acLogCache, IAcLogPersist acLogPersist, IAcLogReport acLogReport, IAcLogAppender acLogAppender) {
        // The appender is the only collaborator allowed to be null; any other null argument fails
        // construction.
        if (acLogCache == null || acLogPersist == null || acLogReport == null) {
            throw new IllegalArgumentException("parameter error");
        }
        this.acLogCache = acLogCache;
        this.acLogPersist = acLogPersist;

        this.acLogReport = acLogReport;
        this.acLogAppender = acLogAppender;
    }

    /**
     * 在上传线程中执行任务
     */
    void runOnUploadExecutor(Runnable task) {
        // Tasks are not queued for later; without an executor the task is discarded after a
        // warning, so uploads requested before the executor is set are lost.
        if (uploadExecutor != null) {
            uploadExecutor.execute(task);
        }
        else {
            LOG.w("mUploadAsyncExecutor == null");
        }
    }

    /**
     * 添加PV日志
     */
    public void addPVLog(String pageId) {
        // A null or empty page id creates neither a log item nor a path entry.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }

        // The item is committed before the page joins the path queue, so its from fields describe
        // the path up to the previous page, not this one.
        newAcLogItem("pageview").addType(pageId).addLt().commit();

        AcLogPathQueue.getInstance().addFrom(pageId);
    }

    public long getAcGroupId() {
        return acGroupId;
    }

    public IAcLogAppender getAcLogAppender() {
        return acLogAppender;
    }

    /**
     * 获得缓存接口
     */
    public IAcLogCache getAcLogCache() {

        return acLogCache;
    }

    /**
     * 获得持久化接口
     */
    public IAcLogPersist getAcLogPersist() {

        return acLogPersist;
    }


    /**
     * 获得上报接口
     */
    public IAcLogReport getAcLogReport() {

        return acLogReport;
    }

    public String getNestFragment(String key) {
        if (nestFragments != null) {
            // setNestFragment only stores non-null Strings, so the cast holds; a missing key, or a
            // map that was never created, returns null.
            return (String) nestFragments.get(key);
        }
        return null;
    }

    /**
     * 构造一个日志
     */
    public AcLogItem newAcLogItem(String action) {
        return AcLogItem.create(this, action);
    }

    /**
     * 一般在onStop的时候调用
     */
    public void onStop() {
        triggerPersist();
    }


    /**
     * 设置ac group id
     */
    public void setAcGroupId(long id) {
        this.acGroupId = id;
    }


    /**
     * 日志过期时间配置,精确到ms
     */
    public void setLogExpiredTimeMillis(long logExpiredTimeMillis) {
        // Only windows above one day (86400000 ms) are accepted; shorter or equal values are
        // ignored and the week default stays. An accepted value purges at once with the new
        // window.
        if (logExpiredTimeMillis > TIME_DAY_MILLIS) {
            this.logExpiredTimeMillis = logExpiredTimeMillis;
            triggerRemoveExpires();
        }
    }

    /**
     * 设置嵌套字段数据
     */
    public void setNestFragment(String field, String value) {
        if (nestFragments == null) {
            nestFragments = new HashMap<>();
        }
        // A null value removes the field instead of storing it. For example, setNestFragment("a",
        // null) after setNestFragment("a", "x") makes getNestFragment("a") return null.
        if (value != null) {
            nestFragments.put(field, value);
        }
        else {
            nestFragments.remove(field);
        }
    }

    /**
     * 设置持久化日志条数限制，100<limit<=10000
     */
    public void setPersistLogLimitCount(int limit) {
        // Limits outside 101..10000 are ignored; an accepted limit is applied to the store
        // immediately, not just at the next upload.
        if ((limit > 100) && (limit <= 10_000)) {
            this.persistLogLimitCount = limit;
            acLogPersist.limitSize(persistLogLimitCount);
        }
    }

    public void setUploadAsyncExecutor(Executor uploadExecutor) {
        this.uploadExecutor = uploadExecutor;
    }

    /**
     * 设置单次发送的条数，10<limit<=100
     */
    public void setUploadLogOnceLimitCount(int limit) {
        // Accepted range is 11..100; for example, 10 or 101 leave the default of 40 in place.
        if ((limit > 10) && (limit <= 100)) {
            this.uploadLogOnceLimitCount = limit;
        }
    }

    /**
     * 触发持久化日志缓存数据，缓存->持久化
     *
     */
    public void triggerPersist() {
        long start = System.currentTimeMillis();
        // Flush failures are logged and swallowed, so onStop does not throw from here, and the
        // timing line is logged either way.
        try {
            acLogCache.flush();
        }
        catch (Throwable t) {
            LOG.e(t);
        }
        LOG.d("aclog#persist#triggerPersist complete time:" + (System.currentTimeMillis() - start) + " pid:" + android.os.Process.myPid());
    }

    /**
     * 触发移除过期记录,过期时间精确到ms
     */
    public void triggerRemoveExpires() {
        if (acLogPersist != null){
            // The cutoff passed to remove is now minus the window; with the week default at time T
            // it is T - 604800000.
            acLogPersist.remove(System.currentTimeMillis() - logExpiredTimeMillis);
        }
    }

    /**
     * 上传指定数量的持久化数据
     */
    public void upload(int count) {
        //确保数据满足条数限制
        acLogPersist.limitSize(persistLogLimitCount);
        long now = System.currentTimeMillis();
        // fetch gets the current time, the requested count and the per-batch cap
        // uploadLogOnceLimitCount, which defaults to 40.
        Map itemMap = acLogPersist.fetch(now, count, uploadLogOnceLimitCount);
        // A null or empty batch ends the call without contacting the reporter.
        if ((itemMap != null) && (!itemMap.isEmpty())) {
            if (LOG.isDebug()) {
                LOG.d("aclog#upload#upload log count=" + itemMap.size());
            }
            // The listener gets this AcLog and the whole fetched map, while the reporter receives
            // only the values, so the keys stay available to the callback.
            RemoveKeysOnSuccessListener uploadCallback = new RemoveKeysOnSuccessListener(this, itemMap);
            acLogReport.upload(itemMap.values(), uploadCallback);
        }
    }

    public void uploadAsync(int count) {
        // Like the item overload, the task is dropped if no executor has been set.
        runOnUploadExecutor(new UploadTask(this, count));
    }

    /**
     * 异步上传
     */
    public void uploadAsync(AcLogItemBase item) {
        if (item == null) {
            return;
        }
        runOnUploadExecutor(new ItemUploadTask(this, item));
    }
}
