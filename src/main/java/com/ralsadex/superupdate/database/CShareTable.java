/*
 * Names the three device-info tables and builds one CREATE TABLE statement shared by all of them:
 * an _id column plus project id, client type and version name columns.
 */
package com.ralsadex.superupdate.database;

public class CShareTable {

	public static final String TABLE_NAME_IMGO1="Imgo_1";
	public static final String TABLE_NAME_IMGO2="Imgo_2";
	public static final String TABLE_NAME_IQIYI="iqiyi";
	
	class TDEVICEINFO {

		public static final String PID="project_id";
		public static final String CLIENTTYPE="clienttype";
		public static final String VERSION_NAME="version_name";
	}
	
	public static String getSqlCreateDeviceInfo(String table_name){

		if(table_name!=null&&!"".equals(table_name)){
			
			return "CREATE TABLE IF NOT EXISTS "+table_name
					+"(["+"_id"+"] AUTOINC,"
					+TDEVICEINFO.PID+" INT,"
					+TDEVICEINFO.CLIENTTYPE+" TEXT,"
					+TDEVICEINFO.VERSION_NAME+" TEXT"
					+")";
		}
		// A null or empty table name yields an empty string instead of SQL.
		return "";
	}
	
	
}
