/*
 * Opens the log database for a DefaultAcLogDao and, on first creation, builds its table from the
 * dao's SQL template with the dao's table name filled in.
 */
package com.selberix.aclog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AcLogDbHelper extends SQLiteOpenHelper {

    /**
     * Supplies the table name that onCreate reads.
     */
    final DefaultAcLogDao dao;

    AcLogDbHelper(DefaultAcLogDao dao, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(String.format(DefaultAcLogDao.CREATE_TABLE_SQL, this.dao.mTableName));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
