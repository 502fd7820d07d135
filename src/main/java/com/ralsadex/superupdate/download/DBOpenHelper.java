/*
 * Creates the SQLite database that holds resume points for downloads, with one row per download
 * thread keyed by download path and file name. Each row stores the file size, the thread count and
 * the byte position that thread reached, and FileService opens it for every read and write.
 */
package com.ralsadex.superupdate.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*******************************************************************************
 * implementation resume download，when user click the download button，the Db
 * should open th db's connection from FileService，
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "downloadupdate.db";

	private static final int VERSION = 2;

	
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
		System.out.println("############### 初始化DBOpenHelper！");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS updatefiledown (id integer primary key autoincrement, downpath TEXT,filename TEXT, filesize INTEGER,threadnum INTEGER,threadid INTEGER, position INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every saved position is lost and downloads restart from
		// zero.
		db.execSQL("DROP TABLE IF EXISTS updatefiledown");
		onCreate(db);
	}

}
