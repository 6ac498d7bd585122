/*
 * Wraps one SQLite database with a cache table, linking download URLs to local file names, sizes
 * and times, and a log table of timed messages. openToRead or openToWrite must run first, since
 * every other method uses the database they open. Lookups scan every cache row in Java and read
 * columns by position.
 */
package com.miveto.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miveto.sdk.manager.ASVAdManager;

import java.util.ArrayList;

public class ASVSQLiteAdapter {

	public static final String KEY_ID = "_id";
	// Cache table
	public static final String KEY_DOWNLOAD_URL = "DownloadUrl";
	public static final String KEY_LOCAL_FILENAME = "LocalFilename";
	public static final String KEY_FILESIZE = "FileSize";
	public static final String KEY_UPDATED_DATE = "UpdatedDate";
	public static final String DB_TABLE = "caching";
	// Log table
	public static final String KEY_DATE_TIME = "DateTime";
	public static final String KEY_LOG_MESSAGE = "Message";
	public static final String DB_LOG_TABLE = "logtable";
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "asvcacheads.db";


	private SQLiteDatabase sqLiteDatabase;
	private ASVSQLiteHelper sqLiteHelper;
	private Context context;

	public ASVSQLiteAdapter(Context c) {
		context = c;
	}
	
	/**
	 * An already open database is kept as it is, whichever open method produced it; returns this
	 * for chaining.
	 */
	public ASVSQLiteAdapter openToRead() throws SQLException {
		if (sqLiteHelper == null)
			sqLiteHelper = new ASVSQLiteHelper(context, DB_NAME, null, DB_VERSION);
		if (!(sqLiteDatabase != null && sqLiteDatabase.isOpen()))
			sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	public ASVSQLiteAdapter openToWrite() throws SQLException {
		if (sqLiteHelper == null)
			sqLiteHelper = new ASVSQLiteHelper(context, DB_NAME, null, DB_VERSION);
		if (!(sqLiteDatabase != null && sqLiteDatabase.isOpen()))
			sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insert(String DownloadUrl, String LocalFilename, long FileSize, long UpdatedDate) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DOWNLOAD_URL, DownloadUrl);
		contentValues.put(KEY_LOCAL_FILENAME, LocalFilename);
		contentValues.put(KEY_FILESIZE, FileSize);
		contentValues.put(KEY_UPDATED_DATE, UpdatedDate);
		return sqLiteDatabase.insert(DB_TABLE, null, contentValues);
	}

	public int deleteAll() {
		return sqLiteDatabase.delete(DB_TABLE, null, null);
	}
	
	/**
	 * Matches the URL against column index 1 and returns index 2 of the last matching row; an
	 * empty table gives null because moveToPosition(0) leaves the cursor past the end.
	 */
	public String getLocalFilename(String fileUrl) {

		String fileName = null;
		Cursor cursor = sqLiteDatabase.query(DB_TABLE, null, null, null, null, null, null);
		cursor.moveToPosition(0);
		while (!cursor.isAfterLast()) {
			String tmp = cursor.getString(1);
			if (fileUrl.equals(tmp)) {
				fileName = cursor.getString(2);
			}
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return fileName;
	}	
	
	/**
	 * True only when every entry of urlList matches column index 1 in some row: three URLs with
	 * two cached leave i at 1 and return false. An empty list returns false.
	 */
	public boolean isExist(ArrayList<String> urlList){
		boolean status = false;
		int i = urlList.size();
		for (String keyUrl : urlList) {
			Cursor cursor = sqLiteDatabase.query(DB_TABLE, null, null, null, null, null, null);
			cursor.moveToPosition(0);
			while (!cursor.isAfterLast()) {

				String tmp = cursor.getString(1);
				if (keyUrl.equals(tmp)) {
					i--;
					// Stop at the first match so each list entry lowers i at most once.
					break;
				}
				cursor.moveToNext();
			}
			if(i == 0){
				status = true;
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return status;
	}
	
	/**
	 * Scans to the end and returns true on any match.
	 */
	public Boolean isUrlExist(String imgUrl){
		Boolean status = false;
		Cursor cursor = sqLiteDatabase.query(DB_TABLE, null, null, null, null, null, null);
		cursor.moveToPosition(0);
		while (!cursor.isAfterLast()) {
			String tmp = cursor.getString(1);
			if (imgUrl.equals(tmp)) {
				status = true;
			}
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return status;
	}
	/**
	 * time is compared as text with column index 4; a match deletes every row whose UpdatedDate
	 * equals it in one statement.
	 */
	public void deleteRow(String time){
		Cursor cursor = sqLiteDatabase.query(DB_TABLE, null, null, null, null, null, null);
		cursor.moveToPosition(0);
		while (!cursor.isAfterLast()) {
			String tmp = cursor.getString(4);
			if (time.equals(tmp)) {
				sqLiteDatabase.delete(DB_TABLE, "UpdatedDate=?",
						new String[] { time });
			}

			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	// Method of LogTable
	public long insert(String LogDatenTime, String LogMsg)
	{
		ContentValues contValues = new ContentValues();
		contValues.put(KEY_DATE_TIME, LogDatenTime);
		contValues.put(KEY_LOG_MESSAGE, LogMsg);
		return sqLiteDatabase.insert(DB_LOG_TABLE, null, contValues);
	}

	/**
	 * Returns an open cursor over every log row; the caller must close it.
	 */
	public Cursor queueAll()
	{
		Cursor cursor = sqLiteDatabase.query(DB_LOG_TABLE, null, null, null,
				null, null, null);

		return cursor;
	}
	
	public int deleteAllLogs() {
		return sqLiteDatabase.delete(DB_LOG_TABLE, null, null);
	}	
	
	/**
	 * Closes the helper and its database only while the shared static adapter exists; a later open
	 * call then sees isOpen() false and reopens.
	 */
	public void close() {
		if(ASVAdManager.mySQLiteAdapter != null && sqLiteHelper != null)
			sqLiteHelper.close();
	}
}
