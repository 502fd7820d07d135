/*
 * Static helpers for the update app: formatting durations, checking connectivity, picking random
 * indexes, trimming file names, reading screen and device info, escaping text for SQL, and showing
 * prompts. The methods are independent except for the shared toast field, which each showToast
 * call replaces and cancelToast acts on, so only the most recent toast can be cancelled.
 */
package com.ralsadex.superupdate.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.tclwidget.TCLToast;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;

import com.ralsadex.mt55.deviceinfo.TDeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class Utils {
	static String TAG = "Kiwigo-Utils";
	public static final boolean DEBUG = false;
	
	/**
	 * Formats in GMT so the local time zone does not shift a duration; under one hour the "HH:"
	 * prefix is cut, e.g. 125000 ms gives "00:02:05", then "02:05".
	 */
	public static String getTimeShort(int milliseconds) {  
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        Date currentTime = new Date(milliseconds);
        String dateString = formatter.format(currentTime);
        if(milliseconds < 3600000)
        	dateString = dateString.substring(3);
        return dateString;
    }
	
	/**
	 * Returns true at the first network that is both available and connected; false when none is,
	 * or when the service is missing.
	 */
	public static boolean isNetWorkUsable(Context context){
		boolean result = false;	
		ConnectivityManager connManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);	 
		if (connManager != null) {
			NetworkInfo[] allinfo = connManager.getAllNetworkInfo();
			if (allinfo != null) {
				for (NetworkInfo info : allinfo) {
					if (info.isAvailable()&&info.isConnected()) {
						printLog(TAG, "isNetWorkUsable =true");
						return true;
					}
				}
			}
			printLog(TAG, "isNetWorkUsable =false");
		} 	
		return result;
	}
	
	/**
	 * Redraws until the value differs from old, e.g. size 3, old 1 yields 0 or 2; with size 0 or 1
	 * there is nothing else to pick, so 0 is returned.
	 */
	public static int getRandomFromSize(int size, int old){
		int newInt = 0;
		if (size <= 1) {
			return 0;
		}
		do {
			newInt = new Random().nextInt(size);
		} while (newInt == old);
		return newInt;
	}
	
	public static String getRealName(String path){
		String name = "";
		printLog("Utils","getRealName path ="+path);
		try {
			// Takes the text between the last slash and the last dot, e.g. "/sdcard/pkg.apk" gives
			// "pkg"; with no dot, or a dot before the slash, substring throws and the fallback
			// keeps everything after the slash.
			name = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
		} catch (Exception e) {
			name = path.substring(path.lastIndexOf("/")+1,path.length());
			e.printStackTrace();
		}
		return name;
	}
	
	public static boolean isWindow1080(Activity act){
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only an exact height of 1080 pixels counts.
		if (dm.heightPixels == 1080) {
			return true;
		}
		return false;
	}
	
	public static boolean checkIsFileExists(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	private static TCLToast toast = null;
	
	public static void printLog(String tag,String log){
		// DEBUG is a compile-time false, so these logs are off.
		if (DEBUG) {
			Log.i(tag, log);
		}
	}
	
	public static void killMyProcess(Context ctx){
		printLog(TAG,"killMyProcess start ok");
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(ctx.getPackageName());
		printLog(TAG,"killMyProcess end");
	}
	
	public static String turnDBString(String str) {
		if(str == null)
			return null;
		// Doubles single quotes so the text can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil.
		if (str.contains("'")) {
			str = str.replace("'", "''");
		}
		return str;
	}
	
	public static int getProjectId(){
		return TDeviceInfo.getInstance().getProjectID();
	}
	
	public static String getClientType(){
		return TDeviceInfo.getInstance().getClientType(getProjectId());

	}
	
	public static void cancelToast(){
		if (null != toast){
			toast.cancel();
		}
	}
	
	public static void showToast(Context ctx,int StringID){
		toast = TCLToast.makePrompt(ctx,  StringID, 0, 1);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}
	
	public static void showToast(Context ctx,String string){
		toast = TCLToast.makePrompt(ctx,  string, 0, 1);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();

	}
}
