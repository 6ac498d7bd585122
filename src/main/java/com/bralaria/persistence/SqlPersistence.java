package com.bralaria.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An SQLite database holding one table per matched class, one column per field of the class.
 * The file is created the first time an adapter opens it.
 */
public class SqlPersistence {
    private final String mName;
    private final int mVersion;
    private final List<Class<?>> mClasses = new ArrayList<Class<?>>();
    private SQLiteOpenHelper mHelper;

    SqlPersistence(String name, int version) {
        mName = name;
        mVersion = version;
    }

    /**
     * Gives each class a table; must run before the first adapter opens the database.
     */
    public void match(Class<?>... classes) {
        // Classes added after the database file exists get no table until the version changes.
        mClasses.addAll(Arrays.asList(classes));
    }

    synchronized SQLiteDatabase open(Context context) {
        if (mHelper == null) {
            // The application context keeps the helper from holding on to an activity for the life
            // of the process.
            mHelper = new SQLiteOpenHelper(context.getApplicationContext(), mName, null, mVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<?> type : mClasses) {
                        db.execSQL(SqlAdapter.createTable(type));
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Any version change drops every matched table and creates it again, so all
                    // stored rows are lost.
                    for (Class<?> type : mClasses) {
                        db.execSQL("DROP TABLE IF EXISTS " + type.getSimpleName());
                    }
                    onCreate(db);
                }
            };
        }
        // The first call creates or upgrades the file and its tables. Later calls return the
        // helper's open database.
        return mHelper.getWritableDatabase();
    }
}
