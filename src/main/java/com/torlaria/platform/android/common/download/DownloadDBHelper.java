package com.torlaria.platform.android.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Download progress kept in SQLite, one row per download URL. */
public class DownloadDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "beldelin_download.db";
	private static final String TABLE = "download_info";
	/**
	 * Order matters: query reads columns by index in this order, which is also the DownloadInfo
	 * constructor's argument order. Change both together.
	 */
	private static final String[] COLUMNS = { "app_name", "package_name", "version_code", "version_name",
			"download_url", "total_size", "compelete_size", "last_modified", "user_id", "is_send" };

	private static DownloadDBHelper instance;

	/**
	 * One helper per process, so every caller shares one SQLite connection and these synchronized
	 * methods. The application context is kept, so no Activity is held alive.
	 */
	public static synchronized DownloadDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// download_url is the primary key, so a second saveInfo for the same URL replaces the row
		// instead of adding one.
		db.execSQL("CREATE TABLE " + TABLE + " (download_url TEXT PRIMARY KEY, app_name TEXT, package_name TEXT,"
				+ " version_code TEXT, version_name TEXT, total_size INTEGER, compelete_size INTEGER,"
				+ " last_modified INTEGER, user_id TEXT, is_send INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** @return the row for that URL, or null */
	public synchronized DownloadInfo getInfo(String downloadUrl) {
		return query("download_url = ?", downloadUrl);
	}

	/** @return the latest row for that package, or null */
	public synchronized DownloadInfo getInfoByPackage(String packageName) {
		return query("package_name = ?", packageName);
	}

	/** Inserts the download or replaces the row with its URL. */
	public synchronized void saveInfo(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("download_url", info.getDownloadUrl());
		values.put("app_name", info.getAppName());
		values.put("package_name", info.getPackageName());
		values.put("version_code", info.getVersionCode());
		values.put("version_name", info.getVersionName());
		values.put("total_size", info.getTotalSize());
		values.put("compelete_size", info.getCompeleteSize());
		values.put("last_modified", info.getLastModified());
		values.put("user_id", info.getUserId());
		values.put("is_send", info.getIsSend());
		// REPLACE deletes the old row and inserts a new one, which gets a new rowid. The row just
		// saved therefore becomes the newest for its package in getInfoByPackage.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Writes only the two progress fields. If no row has that URL, nothing changes and no row is
	 * created.
	 */
	public synchronized void updataInfos(long compeleteSize, long lastModified, String downloadUrl) {
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		values.put("last_modified", lastModified);
		getWritableDatabase().update(TABLE, values, "download_url = ?", new String[] { downloadUrl });
	}

	public synchronized void delete(String downloadUrl) {
		getWritableDatabase().delete(TABLE, "download_url = ?", new String[] { downloadUrl });
	}

	private DownloadInfo query(String where, String arg) {
		// At most one row, newest rowid first. When several URLs share a package, getInfoByPackage
		// returns the last one inserted or replaced.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, where, new String[] { arg }, null, null, "rowid DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new DownloadInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getLong(5), c.getLong(6), c.getLong(7), c.getString(8), c.getInt(9));
		} finally {
			// Closed in finally, so the cursor is released on the null return and when a read
			// throws.
			c.close();
		}
	}
}
