package com.miveto.sdk.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the ad SDK's missing ASVSQLiteHelper class: the caching and logtable tables with
 * ASVSQLiteAdapter's columns, in the order it reads them.
 */
public class ASVSQLiteHelper extends SQLiteOpenHelper {

	public ASVSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + ASVSQLiteAdapter.DB_TABLE + " (" + ASVSQLiteAdapter.KEY_ID
				+ " integer primary key autoincrement, " + ASVSQLiteAdapter.KEY_DOWNLOAD_URL + " text, "
				+ ASVSQLiteAdapter.KEY_LOCAL_FILENAME + " text, " + ASVSQLiteAdapter.KEY_FILESIZE + " integer, "
				+ ASVSQLiteAdapter.KEY_UPDATED_DATE + " integer)");
		db.execSQL("create table " + ASVSQLiteAdapter.DB_LOG_TABLE + " (" + ASVSQLiteAdapter.KEY_ID
				+ " integer primary key autoincrement, " + ASVSQLiteAdapter.KEY_DATE_TIME + " text, "
				+ ASVSQLiteAdapter.KEY_LOG_MESSAGE + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + ASVSQLiteAdapter.DB_TABLE);
		db.execSQL("drop table if exists " + ASVSQLiteAdapter.DB_LOG_TABLE);
		onCreate(db);
	}
}
