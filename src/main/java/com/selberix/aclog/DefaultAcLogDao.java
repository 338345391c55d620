package com.selberix.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selberix.log.NGLog;
import com.selberix.security.AES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件持久化以及查询类
 *
 */
public class DefaultAcLogDao implements IAcLogPersist {

    /**
     * 读数据库失败
     */
    public static final int READ_FAILED = 1;

    /**
     * 写数据库失败
     */
    public static final int INSERT_FAILED = 2;

    /**
     * 超过限制数据量
     */
    public static final int SIZE_LIMITED = 3;

    /**
     * 删除数据库失败
     */
    public static final int DELETE_FAILED = 4;

    /**
     * 清理过期数据
     */
    public static final int REMOVE_EXPIRED = 5;
    /**
     * 批量插入错误
     */
    public static final int BATCH_INSERT_FAILED = 6;

    protected static final String TABLE_NAME = "stat";
    /**
     * Rows are read back by column position (0 _id, 1 data, 2 priority, 3 insert_time, 4 extend1,
     * 5 extend2), so this column order must stay as it is.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (_id integer primary key AUTOINCREMENT,data blob,priority int,insert_time long,extend1 int,extend2 text)";
    protected static final String COLUMN_NAME_KEY_ID = "_id";
    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    protected static final String COLUMN_NAME_PRIORITY = "priority";
    protected static final String COLUMN_NAME_DATA = "data";
    protected static final String COLUMN_NAME_EXTEND1 = "extend1";
    protected static final String COLUMN_NAME_EXTEND2 = "extend2";
    protected static final String DATABASE_NAME = "aclog_stat_default.db";
    protected static final int DATABASE_VERSION = 1;
    protected static final NGLog Logger = NGLog.createNGLog(DefaultAcLogDao.class.getName());
    /**
     * Replaced only by a non-empty table name given to a constructor.
     */
    protected String mTableName = TABLE_NAME;
    protected SQLiteDatabase mDatabase;

    public DefaultAcLogDao(Context context, String str, String str2) {
        initDatabase(context, str, str2);
    }

    public DefaultAcLogDao(Context context) {
        initDatabase(context, DATABASE_NAME, "");
    }

    public DefaultAcLogDao(SQLiteDatabase sQLiteDatabase) {
        this(sQLiteDatabase, "");
    }

    /**
     * Uses the given database as is. A null or empty table name keeps "stat".
     */
    public DefaultAcLogDao(SQLiteDatabase sQLiteDatabase, String str) {
        this.mDatabase = sQLiteDatabase;
        if (str != null && !str.isEmpty()) {
            this.mTableName = str;
        }
    }

    /**
     * Deletes rows inserted strictly before j. Returns the number deleted, or -1 after reporting
     * DELETE_FAILED.
     */
    private int removeExpired(long j) {
        try {
            int delete = this.mDatabase.delete(this.mTableName, COLUMN_NAME_INSERT_TIME + "<" + j, null);
            Logger.d("Stat# result:%d, expired:%d ", Integer.valueOf(delete), Long.valueOf(j));
            return delete;
        } catch (Exception e) {
            Logger.e(e);
            stat(DELETE_FAILED);
            return -1;
        }
    }

    /**
     * str must be a parenthesised id list such as "(3,7,9)", as built by remove(Collection). It is
     * concatenated into the where clause.
     */
    private int removeByIds(String str) {
        try {
            int delete = this.mDatabase.delete(this.mTableName, "_id in " + str, null);
            Logger.d("Stat# result:%d, ids:%s ", Integer.valueOf(delete), str);
            return delete;
        } catch (Exception e) {
            Logger.e(e);
            stat(DELETE_FAILED);
            return -1;
        }
    }

    /**
     * The id given to StatInfo is not stored, because the database assigns _id. Returns the new
     * row id, or -1 on failure.
     */
    private long insertEntry(long j, int i, String str) {
        long j2;
        StatInfo statInfo = new StatInfo(0, encrypt(str.getBytes()), i, j);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_NAME_DATA, statInfo.data);
            contentValues.put(COLUMN_NAME_PRIORITY, Integer.valueOf(statInfo.priority));
            contentValues.put(COLUMN_NAME_INSERT_TIME, Long.valueOf(statInfo.insertTime));
            contentValues.put(COLUMN_NAME_EXTEND1, Integer.valueOf(statInfo.extend1));
            contentValues.put(COLUMN_NAME_EXTEND2, statInfo.extend2);
            j2 = this.mDatabase.insert(this.mTableName, null, contentValues);
            Logger.d("Stat# result: " + j2);
        } catch (Exception e) {
            Logger.e(e);
            stat(INSERT_FAILED);
            j2 = -1;
        }
        return j2;
    }

    /**
     * All rows are written in one transaction. Returns the collection size on success, or -1 if
     * any insert threw.
     */
    private long insertBatch(long j, int i, Collection collection) {
        long j2 = -1;
        try {
            ContentValues contentValues;
            this.mDatabase.beginTransaction();
            for (String bytes : (Collection<String>) collection) {
                contentValues = new ContentValues();
                contentValues.put(COLUMN_NAME_DATA, encrypt(bytes.getBytes()));
                contentValues.put(COLUMN_NAME_PRIORITY, Integer.valueOf(i));
                contentValues.put(COLUMN_NAME_INSERT_TIME, Long.valueOf(j));
                contentValues.put(COLUMN_NAME_EXTEND1, "");
                contentValues.put(COLUMN_NAME_EXTEND2, "");
                this.mDatabase.insert(this.mTableName, null, contentValues);
            }
            // endTransaction in the finally block commits only when this line was reached. An
            // exception before it rolls back the whole batch.
            this.mDatabase.setTransactionSuccessful();
            j2 = (long) collection.size();
            Logger.d("Stat# result: " + j2);
        } catch (Exception e) {
            Logger.e(e);
            stat(INSERT_FAILED);
        } finally {
            try {
                this.mDatabase.endTransaction();
            } catch (Throwable th) {
                Logger.e(th);
                stat(BATCH_INSERT_FAILED);
            }
        }
        return j2;
    }

    /**
     * Returns up to i2 ids in ascending _id order, oldest first, limited to priority i when i >=
     * 0. Returns null rather than an empty list when nothing matches or the query fails.
     */
    private List queryIds(int i, int i2) {
        Cursor cursor = null;
        List arrayList = null;
        try {
            String format = i >= 0 ? String.format("select %s from %s where %s = %d order by %s asc limit %d", new Object[]{"_id", this.mTableName, COLUMN_NAME_PRIORITY, Integer.valueOf(i), "_id", Integer.valueOf(i2)}) : String.format("select %s from %s order by %s asc limit %d", new Object[]{"_id", this.mTableName, "_id", Integer.valueOf(i2)});
            if (Logger.isDebug()) {
                Logger.d("DefaultAcLogDao", "Collect sql : " + format);
            }
            cursor = this.mDatabase.rawQuery(format, null);
            if (cursor != null && cursor.moveToFirst()) {
                arrayList = new ArrayList();
                while (!cursor.isAfterLast()) {
                    arrayList.add(Integer.valueOf(cursor.getInt(0)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Requires a context and a non-empty database name. The table name falls back to "stat" when
     * str2 is null or empty.
     */
    private void initDatabase(Context context, String str, String str2) {
        if (context == null || TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("parameter error.");
        }
        if (str2 != null && !str2.isEmpty()) {
            this.mTableName = str2;
        }
        this.mDatabase = new AcLogDbHelper(this, context, str, null, DATABASE_VERSION).getWritableDatabase();
    }

    @Override
    public synchronized void add(long j, int i, String str) {
        insertEntry(j, i, str);
    }

    @Override
    public synchronized void add(long j, int i, Collection collection) {
        insertBatch(j, i, collection);
    }

    /**
     * mDatabase is null afterwards, and getCount then returns 0.
     */
    @Override
    public synchronized void close() {
        try {
            this.mDatabase.close();
            this.mDatabase = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] decrypt(byte[] bArr) {
        // Null or empty input yields an empty array without calling AES.
        return (bArr == null || bArr.length == 0) ? new byte[0] : AES.decrypt(bArr, "REPLACE_WITH_KEY");
    }

    @Override
    public byte[] encrypt(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return new byte[0];
        }
        return AES.encrypt(bArr, "REPLACE_WITH_KEY");
    }

    @Override
    public synchronized Map fetch(long j, int i) {
        return fetch(j, i, Integer.MAX_VALUE);
    }

    /**
     * A negative count means no limit. Returns only rows with insert_time below j and exactly
     * priority i, newest first, keyed by _id.
     */
    @Override
    public Map fetch(long j, int i, int i2) {
        Map hashMap;
        synchronized (this) {
            int i3 = i2 < 0 ? Integer.MAX_VALUE : i2;
            List statInfoList = getStatInfoList(j, i, i3);
            hashMap = new HashMap();
            if (statInfoList != null && !statInfoList.isEmpty()) {
                int size = statInfoList.size();
                hashMap = new HashMap(size);
                for (int i4 = 0; i4 < size && i4 < i3; i4++) {
                    byte[] decrypt = decrypt(((StatInfo) statInfoList.get(i4)).data);
                    // Rows whose decrypt result is null are left out of the map.
                    if (decrypt != null) {
                        hashMap.put(((StatInfo) statInfoList.get(i4))._id, new String(decrypt));
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Returns 0 when the database is closed or the count query fails.
     */
    @Override
    public synchronized int getCount() {
        int i;
        if (this.mDatabase == null) {
            i = 0;
        } else {
            Cursor cursor = null;
            try {
                cursor = this.mDatabase.rawQuery("select count(*) from " + this.mTableName, null);
                cursor.moveToFirst();
                i = cursor.getInt(0);
            } catch (Exception e) {
                Logger.e(e);
                i = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return i;
    }

    /**
     * At most i rows with insert time strictly before insertTime and the given priority, highest
     * _id first.
     */
    protected List getStatInfoList(long insertTime, int priority, int i) {
        return getStatInfoList("insert_time<? AND priority=?", new String[]{String.valueOf(insertTime), String.valueOf(priority)}, null, null, "_id DESC", String.valueOf(i));
    }

    protected List getStatInfoList(String str, String[] strArr, String str2, String str3, String str4, String str5) {
        List arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.mDatabase.query(this.mTableName, null, str, strArr, str2, str3, str4, str5);
            // The projection is null, so the positions read below follow CREATE_TABLE_SQL.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int i = cursor.getInt(0);
                    byte[] blob = cursor.getBlob(1);
                    int i2 = cursor.getInt(2);
                    long j = cursor.getLong(3);
                    int i3 = cursor.getInt(4);
                    String string = cursor.getString(5);
                    arrayList.add(new StatInfo(i, blob, i2, j, i3, string));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            stat(READ_FAILED);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Trims the table to at most limit rows, deleting the lowest ids first. Reports SIZE_LIMITED
     * only when something was deleted.
     */
    @Override
    public synchronized int limitSize(int limit) {
        int i = limitSizeByTime(limit);
        if (i > 0) {
            stat(SIZE_LIMITED);
        }
        return i;
    }

    /**
     * Deletes the overflow starting from the smallest priority value. Example: 10 rows over the
     * limit, with 4 rows at the smallest priority and 8 at the next, removes those 4 and then the
     * 6 oldest of the next.
     */
    protected int limitSizeByPriorityAndThenTime(int limit) {
        int count = getCount() - limit;
        if (count > 0) {
            int[] priorities = StatPriority.getPriorities();
            Arrays.sort(priorities);
            List arrayList = new ArrayList();
            for (int queryIds : priorities) {
                List queryIds2 = queryIds(queryIds, count);
                if (queryIds2 != null && !queryIds2.isEmpty()) {
                    count -= queryIds2.size();
                    arrayList.addAll(queryIds2);
                }
                if (count <= 0) {
                    break;
                }
            }
            return remove(arrayList);
        }
        return 0;
    }

    /**
     * Example: 120 rows with limitSize 100 deletes the 20 rows with the smallest _id.
     */
    protected int limitSizeByTime(int limitSize) {
        int count = getCount() - limitSize;
        return count > 0 ? remove(queryIds(-1, count)) : 0;
    }

    @Override
    public synchronized int remove(long j) {
        int removeExpired = removeExpired(j);
        if (removeExpired > 0) {
            stat(REMOVE_EXPIRED);
        }
        return removeExpired;
    }

    /**
     * Null elements are skipped, so [3, null, 7] becomes "(3,7)".
     */
    @Override
    public synchronized int remove(Collection collection) {
        int removeByIds;
        if (collection == null || collection.isEmpty()) {
            removeByIds = 0;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('(');
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Integer num = (Integer) it.next();
                if (num != null) {
                    stringBuilder.append(num.intValue());
                    stringBuilder.append(',');
                }
            }
            // Drops the trailing comma before closing the list.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(')');
            removeByIds = removeByIds(stringBuilder.toString());
        }
        return removeByIds;
    }

    /**
     * Hook for subclasses to report the failure and cleanup codes above. It does nothing here.
     */
    protected void stat(int i) {
    }
}
