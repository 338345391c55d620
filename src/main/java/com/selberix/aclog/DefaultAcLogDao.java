/*
 * Stores log strings in an SQLite table with one row per string. The data column holds encrypted
 * bytes, stored next to the priority and the insert time, and reads decrypt them back into strings
 * keyed by row _id. The public methods lock on the instance and delegate to private helpers that
 * catch exceptions, log them, report a failure code through the stat hook, and return -1, null or
 * an empty result instead of throwing. Rows leave the table in three ways: remove(expired) deletes
 * by insert time, limitSize deletes the lowest _ids until the count fits, and remove(ids) deletes
 * specific rows. The database is either opened from a Context through AcLogDbHelper or passed in
 * ready-made.
 */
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
     * The %s takes the table name. The column order here (_id, data, priority, insert_time,
     * extend1, extend2) is the order that getStatInfoList reads by index 0 to 5.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (_id integer primary key AUTOINCREMENT,data blob,priority int,insert_time long,extend1 int,extend2 text)";
    protected static final String COLUMN_NAME_KEY_ID = "_id";
    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    protected static final String COLUMN_NAME_PRIORITY = "priority";
    protected static final String COLUMN_NAME_DATA = "data";
    protected static final String COLUMN_NAME_EXTEND1 = "extend1";
    protected static final String COLUMN_NAME_EXTEND2 = "extend2";
    /**
     * Used by the Context-only constructor.
     */
    protected static final String DATABASE_NAME = "aclog_stat_default.db";
    protected static final int DATABASE_VERSION = 1;
    protected static final NGLog Logger = NGLog.createNGLog(DefaultAcLogDao.class.getName());
    /**
     * Replaced only by a non-null, non-empty table name.
     */
    protected String mTableName = TABLE_NAME;
    /**
     * Set to null by close; afterwards getCount returns 0 and the helpers fail inside their try
     * blocks.
     */
    protected SQLiteDatabase mDatabase;

    /**
     * A null context or empty dbName throws IllegalArgumentException from initDatabase.
     */
    public DefaultAcLogDao(Context context, String dbName, String tableName) {
        initDatabase(context, dbName, tableName);
    }

    public DefaultAcLogDao(Context context) {
        initDatabase(context, DATABASE_NAME, "");
    }

    /**
     * Uses the database exactly as given, without going through AcLogDbHelper, and keeps the
     * default table name.
     */
    public DefaultAcLogDao(SQLiteDatabase database) {
        this(database, "");
    }

    public DefaultAcLogDao(SQLiteDatabase database, String tableName) {
        this.mDatabase = database;
        if (tableName != null && !tableName.isEmpty()) {
            this.mTableName = tableName;
        }
    }

    /**
     * Deletes rows inserted strictly before expired. Returns the number deleted, or -1 after
     * reporting DELETE_FAILED.
     */
    private int removeExpired(long expired) {
        try {
            // The cutoff is inserted as a number, so an expired value of 1000 gives the clause
            // insert_time<1000.
            int deleted = this.mDatabase.delete(this.mTableName, COLUMN_NAME_INSERT_TIME + "<" + expired, null);
            Logger.d("Stat# result:%d, expired:%d ", deleted, expired);
            return deleted;
        } catch (Exception e) {
            Logger.e(e);
            stat(DELETE_FAILED);
            return -1;
        }
    }

    /**
     * ids must be a parenthesised id list such as "(3,7,9)", as built by remove(Collection). It is
     * concatenated into the where clause.
     */
    private int removeByIds(String ids) {
        try {
            // For ids "(3,7,9)" the clause becomes _id in (3,7,9).
            int deleted = this.mDatabase.delete(this.mTableName, "_id in " + ids, null);
            Logger.d("Stat# result:%d, ids:%s ", deleted, ids);
            return deleted;
        } catch (Exception e) {
            Logger.e(e);
            stat(DELETE_FAILED);
            return -1;
        }
    }

    /**
     * The string is encoded with the platform default charset and then encrypted. The
     * four-argument StatInfo leaves extend1 at 0 and extend2 null. SQLiteDatabase.insert returns
     * -1 on failure without throwing; the catch also turns thrown exceptions into -1 and reports
     * INSERT_FAILED.
     */
    private long insertEntry(long insertTime, int priority, String data) {
        long rowId;
        StatInfo statInfo = new StatInfo(0, encrypt(data.getBytes()), priority, insertTime);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_NAME_DATA, statInfo.data);
            contentValues.put(COLUMN_NAME_PRIORITY, statInfo.priority);
            contentValues.put(COLUMN_NAME_INSERT_TIME, statInfo.insertTime);
            contentValues.put(COLUMN_NAME_EXTEND1, statInfo.extend1);
            contentValues.put(COLUMN_NAME_EXTEND2, statInfo.extend2);
            rowId = this.mDatabase.insert(this.mTableName, null, contentValues);
            Logger.d("Stat# result: " + rowId);
        } catch (Exception e) {
            Logger.e(e);
            stat(INSERT_FAILED);
            rowId = -1;
        }
        return rowId;
    }

    /**
     * Every row shares one insertTime and priority and is written inside one transaction. If any
     * step throws, setTransactionSuccessful is skipped, so endTransaction rolls back the whole
     * batch and -1 is returned. Otherwise the result is contents.size().
     */
    private long insertBatch(long insertTime, int priority, Collection contents) {
        long inserted = -1;
        try {
            ContentValues contentValues;
            this.mDatabase.beginTransaction();
            for (String content : (Collection<String>) contents) {
                contentValues = new ContentValues();
                contentValues.put(COLUMN_NAME_DATA, encrypt(content.getBytes()));
                contentValues.put(COLUMN_NAME_PRIORITY, priority);
                contentValues.put(COLUMN_NAME_INSERT_TIME, insertTime);
                contentValues.put(COLUMN_NAME_EXTEND1, "");
                contentValues.put(COLUMN_NAME_EXTEND2, "");
                this.mDatabase.insert(this.mTableName, null, contentValues);
            }
            this.mDatabase.setTransactionSuccessful();
            inserted = contents.size();
            Logger.d("Stat# result: " + inserted);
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
        return inserted;
    }

    /**
     * Returns up to count ids in ascending _id order, oldest first, limited to the given priority
     * when it is >= 0. Returns null rather than an empty list when nothing matches or the query
     * fails.
     */
    private List queryIds(int priority, int count) {
        Cursor cursor = null;
        List ids = null;
        try {
            // Both numbers are formatted in with %d. For priority 2 and count 5 on the default
            // table this gives: select _id from stat where priority = 2 order by _id asc limit 5.
            String sql = priority >= 0 ? String.format("select %s from %s where %s = %d order by %s asc limit %d", COLUMN_NAME_KEY_ID, this.mTableName, COLUMN_NAME_PRIORITY, priority, COLUMN_NAME_KEY_ID, count) : String.format("select %s from %s order by %s asc limit %d", COLUMN_NAME_KEY_ID, this.mTableName, COLUMN_NAME_KEY_ID, count);
            if (Logger.isDebug()) {
                Logger.d("DefaultAcLogDao", "Collect sql : " + sql);
            }
            cursor = this.mDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                ids = new ArrayList();
                while (!cursor.isAfterLast()) {
                    // The values are boxed as Integer, which matches the Integer cast in
                    // remove(Collection).
                    ids.add(cursor.getInt(0));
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
        return ids;
    }

    /**
     * Requires a context and a non-empty database name. The table name falls back to "stat" when
     * tableName is null or empty.
     */
    private void initDatabase(Context context, String dbName, String tableName) {
        if (context == null || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("parameter error.");
        }
        if (tableName != null && !tableName.isEmpty()) {
            this.mTableName = tableName;
        }
        // getWritableDatabase opens the file, or creates it through the helper, before any read or
        // write.
        this.mDatabase = new AcLogDbHelper(this, context, dbName, null, DATABASE_VERSION).getWritableDatabase();
    }

    @Override
    public synchronized void add(long insertTime, int priority, String data) {
        insertEntry(insertTime, priority, data);
    }

    /**
     * This goes through insertBatch, so the whole collection is committed together or not at all.
     */
    @Override
    public synchronized void add(long insertTime, int priority, Collection contents) {
        insertBatch(insertTime, priority, contents);
    }

    /**
     * Throwable is caught and printed, so close itself never throws. After it returns, the
     * instance has no database.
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

    /**
     * Null or empty input returns an empty array without calling AES; encrypt follows the same
     * rule.
     */
    @Override
    public byte[] decrypt(byte[] data) {
        return (data == null || data.length == 0) ? new byte[0] : AES.decrypt(data, "REPLACE_WITH_KEY");
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AES.encrypt(data, "REPLACE_WITH_KEY");
    }

    /**
     * Integer.MAX_VALUE acts as "no limit" for the query.
     */
    @Override
    public synchronized Map fetch(long insertTime, int priority) {
        return fetch(insertTime, priority, Integer.MAX_VALUE);
    }

    /**
     * A negative count means no limit. Returns only rows with insert_time below expired and
     * exactly the given priority, newest first, keyed by _id.
     */
    @Override
    public Map fetch(long expired, int priority, int count) {
        Map records;
        synchronized (this) {
            int limit = count < 0 ? Integer.MAX_VALUE : count;
            // The limit becomes the SQL LIMIT text, for example "2147483647" when no limit is
            // wanted.
            List statInfoList = getStatInfoList(expired, priority, limit);
            records = new HashMap();
            if (statInfoList != null && !statInfoList.isEmpty()) {
                int size = statInfoList.size();
                records = new HashMap(size);
                for (int index = 0; index < size && index < limit; index++) {
                    byte[] decrypted = decrypt(((StatInfo) statInfoList.get(index)).data);
                    // Rows whose decryption yields null are left out. The rest are decoded with
                    // the default charset, which matches the getBytes used on insert.
                    if (decrypted != null) {
                        records.put(((StatInfo) statInfoList.get(index))._id, new String(decrypted));
                    }
                }
            }
        }
        return records;
    }

    @Override
    public synchronized int getCount() {
        int count;
        if (this.mDatabase == null) {
            count = 0;
        } else {
            Cursor cursor = null;
            try {
                cursor = this.mDatabase.rawQuery("select count(*) from " + this.mTableName, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                Logger.e(e);
                count = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * At most limit rows with insert time strictly before insertTime and the given priority,
     * highest _id first.
     */
    protected List getStatInfoList(long insertTime, int priority, int limit) {
        // The cutoff and priority are bound as string arguments rather than concatenated into the
        // SQL.
        return getStatInfoList("insert_time<? AND priority=?", new String[]{String.valueOf(insertTime), String.valueOf(priority)}, null, null, "_id DESC", String.valueOf(limit));
    }

    /**
     * Null columns selects every column in table order, which is what the positional reads rely
     * on. A failure reports READ_FAILED and returns the rows collected so far, never null.
     */
    protected List getStatInfoList(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List statInfoList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.mDatabase.query(this.mTableName, null, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);
                    statInfoList.add(new StatInfo(id, data, priority, insertTime, extend1, extend2));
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
        return statInfoList;
    }

    /**
     * Trims by _id alone, oldest first, whatever the priority. With 120 rows and a limit of 100,
     * queryIds(-1, 20) picks the 20 lowest ids to delete. SIZE_LIMITED is reported only when
     * something was removed.
     */
    @Override
    public synchronized int limitSize(int limit) {
        int removed = limitSizeByTime(limit);
        if (removed > 0) {
            stat(SIZE_LIMITED);
        }
        return removed;
    }

    /**
     * Walks the priorities from lowest value upward and takes the oldest ids of each until the
     * excess is covered. For example, with an excess of 10, four rows at priority 1 and 20 at
     * priority 2, it takes 4 ids and then 6, and all 10 are deleted in one call.
     */
    protected int limitSizeByPriorityAndThenTime(int limit) {
        int count = getCount() - limit;
        if (count > 0) {
            int[] priorities = StatPriority.getPriorities();
            Arrays.sort(priorities);
            List ids = new ArrayList();
            for (int priority : priorities) {
                List priorityIds = queryIds(priority, count);
                if (priorityIds != null && !priorityIds.isEmpty()) {
                    count -= priorityIds.size();
                    ids.addAll(priorityIds);
                }
                if (count <= 0) {
                    break;
                }
            }
            return remove(ids);
        }
        return 0;
    }

    protected int limitSizeByTime(int limitSize) {
        // A count at or below the limit removes nothing and returns 0.
        int count = getCount() - limitSize;
        return count > 0 ? remove(queryIds(-1, count)) : 0;
    }

    @Override
    public synchronized int remove(long expired) {
        // REMOVE_EXPIRED is reported only when at least one row was deleted.
        int removed = removeExpired(expired);
        if (removed > 0) {
            stat(REMOVE_EXPIRED);
        }
        return removed;
    }

    @Override
    public synchronized int remove(Collection ids) {
        int removed;
        if (ids == null || ids.isEmpty()) {
            removed = 0;
        } else {
            // Null entries are skipped and the trailing comma is swapped for ')'. For ids [3,
            // null, 9] the builder goes "(3,9," and then "(3,9)".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('(');
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                Integer id = (Integer) it.next();
                if (id != null) {
                    stringBuilder.append(id);
                    stringBuilder.append(',');
                }
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(')');
            removed = removeByIds(stringBuilder.toString());
        }
        return removed;
    }

    /**
     * Hook for failure and cleanup codes. It does nothing here, and subclasses can override it to
     * report them.
     */
    protected void stat(int code) {
    }
}
