/*
 * Keeps one process-wide SQLite database holding three identically shaped device-info tables, and
 * routes every statement through it. getCShareDBService builds the single instance, whose
 * constructor opens the database and stores the handle in the static db field. Each query and
 * execute method locks on that field, so statements run one at a time. closeDB closes that shared
 * handle.
 */
package com.ralsadex.superupdate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * <LI>版本号</LI>
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * <LI>数据库名称</LI>
	 */
	private static final String DATABASE_NAME = "deviceinfo.db";

	private static DBOpenHelper mCShareDBService = null;

	private static SQLiteDatabase db;

	private DBOpenHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// getWritableDatabase creates the file and runs onCreate on first use, or onUpgrade when
		// the stored version differs from DATABASE_VERSION, before the handle is kept.
		db = this.getWritableDatabase();
	}

	/**
	 * <LI>返回数据库操作对象</LI>
	 */
	public static DBOpenHelper getCShareDBService(Context context) {

		// Only the first call's context builds the instance; later calls ignore their argument and
		// return the cached one.
		if (mCShareDBService == null) {
			mCShareDBService = new DBOpenHelper(context);
		}
		return mCShareDBService;
	}

	/**
	 * <LI>第一次创建表的时候调用</LI>
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// All three tables are created in one transaction, each from the same template in
		// CShareTable.
		db.beginTransaction();

		db.execSQL(CShareTable.getSqlCreateDeviceInfo(CShareTable.TABLE_NAME_IMGO1));
		db.execSQL(CShareTable.getSqlCreateDeviceInfo(CShareTable.TABLE_NAME_IMGO2));
		db.execSQL(CShareTable.getSqlCreateDeviceInfo(CShareTable.TABLE_NAME_IQIYI));
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * <LI>更新的时候调用</LI>
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		// Any version change drops every table and its rows, then rebuilds them empty through
		// onCreate.
		db.execSQL("DROP TABLE IF EXISTS "+CShareTable.TABLE_NAME_IMGO1);
		db.execSQL("DROP TABLE IF EXISTS "+CShareTable.TABLE_NAME_IMGO2);
		db.execSQL("DROP TABLE IF EXISTS "+CShareTable.TABLE_NAME_IQIYI);
		onCreate(db);

	}

	/*********************************************************************************************************************************************************************
	* 私有化函数
	*********************************************************************************************************************************************************************/
	
	/**
	 * <LI>设备信息表对象</LI>
	 */			
	private ContentValues putHelperItem(DeviceinfoHelper helper){
		
		// Maps a DeviceinfoHelper onto one table row: project id, client type and getVersionCode
		// fill the three columns, and _id is left out.
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(CShareTable.TDEVICEINFO.PID, helper.getProjectId());
		contentValues.put(CShareTable.TDEVICEINFO.CLIENTTYPE, helper.getClientType());
		contentValues.put(CShareTable.TDEVICEINFO.VERSION_NAME, helper.getVersionCode());
		
		return contentValues;
	}
	
	/*********************************************************************************************************************************************************************
	* 公共函数
	*********************************************************************************************************************************************************************/

	/**
	 * <LI>执行操作1</LI>
	 */
	public void execSQL(String sql) {
		executeSql(new String[] { sql }, null);
	}

	/**
	 * <LI>执行操作2</LI>
	 */
	public void execSQL(String[] sql) {
		executeSql(sql, null);
	}

	/**
	 * <LI>执行操作3</LI>
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		executeSql(new String[] { sql }, bindArgs);
	}

	/**
	 * <LI>查询</LI>
	 */
	public Cursor query(String sql, String[] selectionArgs) {

		// The lock covers only the rawQuery call; rows are read from the returned cursor after the
		// lock is released, and the caller must close the cursor.
		synchronized (db) {
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			return cursor;
		}
	}

	/**
	 * <LI>执行操作</LI>
	 */
	private void executeSql(String[] sql, Object[] bindArgs) {

		synchronized (db) {
			try {
				// One statement runs directly, several run in one transaction, and one statement
				// with bindArgs runs bound; bindArgs with several statements, or an empty array,
				// runs nothing. Example: for {a, b} where b fails, the transaction ends without
				// setTransactionSuccessful, so a is rolled back too; the exception is only
				// printed, never rethrown.
				if (bindArgs == null && sql.length == 1) {
					db.execSQL(sql[0]);
				} else if (bindArgs == null && sql.length > 1) {
					db.beginTransaction();
					try {
						for (int i = 0; i < sql.length; i++) {
							db.execSQL(sql[i]);
						}

						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} else if (bindArgs != null && sql.length == 1) {
					db.execSQL(sql[0], bindArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * <LI>行动组合方法</LI>
	 */
	public void executeSqlList(String[] sql, ArrayList<Object[]> objects) {
		
		synchronized (db) {

			try {
				if (objects == null && sql.length == 1) {

					db.execSQL(sql[0]);
				} else if (objects == null && sql.length > 1) {

					db.beginTransaction();
					try {
						for (int i = 0; i < sql.length; i++) {

							db.execSQL(sql[i]);
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
					
				} else if (objects != null && sql.length == 1) {
					db.execSQL(sql[0], objects.get(0));
				} else {
					// Pairs sql[i] with objects.get(i): null statements are skipped and a null
					// entry runs its statement unbound. If objects is shorter than sql, get
					// throws, the catch prints the exception, and the whole batch rolls back.
					db.beginTransaction();
					try {
						for (int i = 0; i < sql.length; i++) {
							if(sql[i]!=null){
								if(objects.get(i)!= null&&!objects.get(i).equals("")){

									db.execSQL(sql[i], objects.get(i));
								}else
									db.execSQL(sql[i]);
							}
						}
						
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}
	
	public void closeDB(){
		db.close();
	}
}
