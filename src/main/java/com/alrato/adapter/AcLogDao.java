/*
 * Default log database access. The two-argument form passes dbName and an empty string to the base
 * class.
 */
package com.alrato.adapter;

import android.content.Context;

import com.selberix.aclog.DefaultAcLogDao;

public class AcLogDao extends DefaultAcLogDao {

    public AcLogDao(Context context) {
        super(context);
    }

    public AcLogDao(Context context, String dbName) {
        super(context, dbName, "");
    }
}
