/*
 * Reads and writes the resume records in the updatefiledown table. Each method opens the database
 * through DBOpenHelper, runs its query or transaction and closes it before returning. All methods
 * are synchronized on the instance, so calls through one FileService never overlap. saveNewFile
 * inserts one row per thread, update moves the per-thread positions, getData reads them back, and
 * delete drops the rows for a download path.
 */
package com.ralsadex.superupdate.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * 创建类对象FileService的时候就去创建数据库帮助类对象，用于记录下载进度
 */
public class FileService {
	private DBOpenHelper openHelper;

	public FileService(Context context) {
		System.out.println("############### 初始化FileService！");
		openHelper = new DBOpenHelper(context);
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @return
	 */
	public synchronized Map<Integer, Integer> getData(String path,
			String filename) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select threadid, position from updatefiledown where downpath=? and filename=?",
						new String[] { path, filename });
		// Maps thread id to saved byte position; an unknown path and file give an empty map, not
		// null, and a repeated thread id keeps the last row read.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
				while (cursor.moveToNext()) {
					data.put(cursor.getInt(0), cursor.getInt(1));
				}
			}
			cursor.close();
		}
		db.close();
		return data;
	}

	/**
	 * 获取各个URL下的包名下载长度（都是相同下载路径，多个增量包的情况）
	 * 
	 * @param path
	 * @return
	 */
	public synchronized HashMap<String, Integer> getFileNameSize(String path) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select filename,filesize from updatefiledown where downpath=?",
				new String[] { path });
		HashMap<String, Integer> filenames = new HashMap<String, Integer>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 让Map用filename当key,让filesize当value,这样在URL前被传进的时候就保证URL跟File是对应的
				do {
					String name = cursor.getString(0);
					Integer size = cursor.getInt(1);
					// Each thread of a file has its own row, so a name repeats; only the first
					// row's size is kept.
					if (!filenames.containsKey(name)) {
						filenames.put(name, size);
						System.out
								.println("=========================================get "
										+ path
										+ "----URL="
										+ name
										+ "; Size =" + size);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return filenames;
	}

	/**
	 * 获得一个fileName对应的ThreadNum
	 * 
	 * @param filename
	 * @return
	 */
	public synchronized Integer getThreadsNum(String filename) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select threadnum from updatefiledown where filename=?",
				new String[] { filename });
		// Null when the file has no rows; the query matches on filename alone across all paths and
		// returns the first row's count.
		Integer threadNum = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				threadNum = cursor.getInt(0);
				System.out
						.println("=========================================getThreadsNum with fileName = "
								+ filename + "----threadNum=" + threadNum);
			}
			cursor.close();
		}
		db.close();
		return threadNum;
	}
	
	/*
	 *  获得一个URL路径
	 * @return
	 */
	public synchronized String getURL() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select downpath from updatefiledown",
				new String[] {  });
		// Null when the table is empty; with rows from several paths, whichever row the query
		// yields first decides the result.
		String path = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				path = cursor.getString(0);
				System.out
						.println("=========================================get "+path);
			}
			cursor.close();
		}
		db.close();
		return path;
	}

	/**
	 * 保存某线程的下载的长度
	 * 
	 * @param path
	 * @param map
	 */
	public synchronized void saveNewFile(String path, String filename,
			Map<Integer, Integer> map, Integer filesize, Integer threadNum) {

		SQLiteDatabase database = openHelper.getWritableDatabase();

		// If any insert throws, endTransaction runs without setTransactionSuccessful, so every row
		// rolls back and the exception reaches the caller. There is no unique key, so saving the
		// same file twice leaves duplicate rows.
		database.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {// 通过迭代器，取出线程ID对应的下载的长度
				database.execSQL(
						"insert into updatefiledown(downpath, filename,filesize,threadnum,threadid, position) values(?,?,?,?,?,?)",
						new Object[] { path, filename, filesize, threadNum,
								entry.getKey(), entry.getValue() });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	public synchronized void update(String path, String filename,
			Map<Integer, Integer> map) {// 重新设置数据库下载进度
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// Only changes existing rows, and a thread id with no saved row matches nothing,
				// so saveNewFile must come first. For example, {0: 5120} sets position 5120 on
				// thread 0's row.
				db.execSQL(
						"update updatefiledown set position=? where downpath=? and filename=? and threadid=?",
						new Object[] { entry.getValue(), path, filename,
								entry.getKey() });

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public synchronized void delete(String path) {
		System.out
				.println("========================================delet path ="
						+ path);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Removes the rows of every file under the path, not just one file.
			db.execSQL("delete from updatefiledown where downpath=?",
					new Object[] { path });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

	}
}
