/*
 * Stores ad images as PNG files in a cache subfolder and links each file to its source URI through
 * the shared ASVAdManager.mySQLiteAdapter, which must already be open. saveCacheFile writes and
 * records a bitmap, getCacheFile resolves a URI back to a local file, and cleanCaches removes
 * day-old files together with their rows.
 */
package com.miveto.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.miveto.sdk.manager.ASVAdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ASVCacheStore {

	private final static String CACHE_FILENAME = "cache";
	private final static String LOGCAT_NAME = "CacheStore";
	private final static long CACHE_FILE_EXPIRATION = (24 * 60 * 60 * 1000); //1 days expiration

	
	/**
	 * Returns null only when context is null; otherwise the "cache" subfolder is created if it
	 * does not exist yet.
	 */
	public static File getInternalCacheDir(Context context) {

		File fullCacheDir = null;
		
		if (context != null)
		{
			fullCacheDir = new File(context.getCacheDir(), CACHE_FILENAME);
			if (!fullCacheDir.exists())
				if (fullCacheDir != null)
					fullCacheDir.mkdirs();
		}
		
		return fullCacheDir;
	}

	
	public static void saveCacheFile(Context context, String fileuri, Bitmap bitmap) {

		File cacheDir = getInternalCacheDir(context);

		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmssSSS");

		// The file name comes from the current time to the millisecond, not from fileuri; the URI
		// is tied to the file only through the database row.
		String currentDateandTime =  sdf.format(new Date()) + ".png";
		
		File cacheFile = new File(cacheDir.toString(), currentDateandTime);
		try {
			FileOutputStream out = new FileOutputStream(cacheFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			
			// Recorded after the stream is closed so size and lastModified describe the finished
			// file; cleanCaches later finds the row by that same lastModified value.
			ASVAdManager.mySQLiteAdapter.insert(fileuri, currentDateandTime, cacheFile.length(), cacheFile.lastModified());
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public static String getCacheFile(Context context, String fileuri) {
		File cacheDir = getInternalCacheDir(context);
		
		String filename = ASVAdManager.mySQLiteAdapter.getLocalFilename(fileuri);
		if (filename == null)
			return null;
		File cacheFile = new File(cacheDir.toString(), filename);
		if (!cacheFile.exists())
			return null;
		else
			return "\"file://" + cacheFile.getAbsolutePath() + "\"";
	}

	
	public static void cleanCaches(Context context) {

		if (context != null)
		{
			File outputdir = getInternalCacheDir(context);
			if (outputdir != null) {

				File files[] = outputdir.listFiles();
				if ((files != null) && (files.length > 0)) {

					for (File file : files) {
						long difference = System.currentTimeMillis()
								- file.lastModified();

						// A file last modified 90,000,000 ms ago passes the 86,400,000 ms limit
						// and is removed; one modified 80,000,000 ms ago stays.
						if (difference >= CACHE_FILE_EXPIRATION) {
							ASVAdManager.mySQLiteAdapter.deleteRow(String.valueOf(file.lastModified()));
							file.delete();
						}
					}
				}
			}
		}
	}
}
