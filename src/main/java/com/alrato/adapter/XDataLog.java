/*
 * Static entry point that owns the single AcLog and its collaborators. init must run first. It
 * builds one DAO used both as persistence and as the cache's store, plus the report and the
 * appender. It also starts StatService and registers DataLogStat so flushes and sends run on
 * timers. The other methods forward to acLog and fail with NullPointerException before init or
 * after destroy. destroy closes persistence, unregisters the stat, shuts down both upload
 * executors and clears acLog so a later init builds a fresh one.
 */
package com.alrato.adapter;

import android.content.Context;

import com.selberix.aclog.AbstractStat;
import com.selberix.aclog.AcLog;
import com.selberix.aclog.AcLogItem;
import com.selberix.aclog.IAcLogAppender;
import com.selberix.aclog.IAcLogCache;
import com.selberix.aclog.IAcLogPersist;
import com.selberix.aclog.IAcLogReport;
import com.selberix.aclog.StatService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XDataLog {
    /**
     * Package-visible so DataLogStat can call upload on it directly.
     */
    static AcLog acLog;

    private static AbstractStat stat;

    private static ExecutorService uploadExecutor;

    public static final int TIME_SECOND_MILLIS = AcLog.TIME_SECOND_MILLIS;
    public static final int TIME_MINUTE_MILLIS = AcLog.TIME_MINUTE_MILLIS;
    public static final int TIME_HOUR_MILLIS = AcLog.TIME_HOUR_MILLIS;
    public static final int TIME_DAY_MILLIS = AcLog.TIME_DAY_MILLIS;
    public static final int TIME_WEEK_MILLIS = AcLog.TIME_WEEK_MILLIS;

    public static IAcLogAppender getAcAppender() {
        return acLog.getAcLogAppender();
    }

    public static IAcLogCache getAcLogCache() {
        return acLog.getAcLogCache();
    }

    public static IAcLogPersist getAcLogPersist() {
        return acLog.getAcLogPersist();
    }

    public static IAcLogReport getAcLogReport() {
        return acLog.getAcLogReport();
    }

    /**
     * Synchronized and guarded by the null check, so repeated calls keep the first appKey and
     * appSecret and ignore later ones.
     */
    public static synchronized void init(Context context,String appKey,String appSecret) {
        if (acLog == null) {
            AcLogDao acLogDao = new AcLogDao(context);
            acLog = new AcLog(new AcLogCache(acLogDao), acLogDao, new AcLogReport(context,appKey,appSecret), new AcLogAppender(context));
            StatService.startStat(context);
            stat = new DataLogStat();
            // Kept in a field so that destroy can shut it down.
            acLog.setUploadAsyncExecutor(uploadExecutor = Executors.newSingleThreadExecutor());
            StatService.registerStat(stat);
        }
    }

    public static AcLogItem newAcLogItem(String acLoggerActionId) {
        return acLog.newAcLogItem(acLoggerActionId);
    }

    public static void setAcGroupId(long acGroupId) {
        acLog.setAcGroupId(acGroupId);
    }

    public static long getAcGroupId() {
        return acLog.getAcGroupId();
    }

    public static void triggerPersist() {
        acLog.triggerPersist();
    }

    public static synchronized void destroy() {
        if (acLog != null) {
            //关闭log持久化能力
            acLog.getAcLogPersist().close();
            StatService.unregisterStat(stat);
            uploadExecutor.shutdown();
            ((AcLogReport) acLog.getAcLogReport()).executor.shutdown();
            acLog = null;
            StatService.stopStat();
        }
    }

    public static void upload(int priority) {
        // Skips the upload when StatService reports this priority's timer as running for stat.
        // Otherwise it resets that timer and uploads right away.
        if (!StatService.isRunningPriorityStat(priority, stat)) {
            StatService.resetPriorityStat(priority, stat);
            acLog.upload(priority);
        }
    }

    public static void uploadAsync(int priority) {
        // The same running check as upload, but it hands the work to acLog.uploadAsync.
        if (!StatService.isRunningPriorityStat(priority, stat)) {
            StatService.resetPriorityStat(priority, stat);
            acLog.uploadAsync(priority);
        }
    }

    public static void addPVLog(String pageId){
        acLog.addPVLog(pageId);
    }

    public static void setPersistLogLimitCount(int persistLogLimitCount) {
        acLog.setPersistLogLimitCount(persistLogLimitCount);
    }

    public static void setUploadLogOnceLimitCount(int uploadLogOnceLimitCount) {
        acLog.setUploadLogOnceLimitCount(uploadLogOnceLimitCount);
    }


    public static void setLogExpiredTimeMillis(long logExpiredTimeMillis){
        acLog.setLogExpiredTimeMillis(logExpiredTimeMillis);
    }
}
