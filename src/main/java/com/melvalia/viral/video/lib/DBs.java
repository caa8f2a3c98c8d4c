package com.melvalia.viral.video.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An in-memory database with no tables: AdLoader only evaluates ad conditions in it.
 */
public class DBs extends SQLiteOpenHelper {

    public DBs(Context context) {
        // A null name keeps the database in memory, so nothing persists between opens.
        super(context, null, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
