/*
 * Builds, at application start, two lookup tables of device descriptors keyed by project id, one
 * per system type. From them it works out which descriptor matches the running device and which
 * others are offered as alternatives. onCreate runs initDatas, which fills both maps and then
 * calls getSupportSystems, so the static fields are set before getCurSystemInfo or
 * getSurpportSystemInfo read them. Matching compares the project id and client type reported by
 * Utils with the stored entries, and getNewPackageName repeats the same match to pick a package
 * name.
 */
package com.ralsadex.superupdate;

import android.app.Application;
import android.util.Log;

import com.ralsadex.superupdate.database.DeviceDatas;
import com.ralsadex.superupdate.database.DeviceinfoHelper;
import com.ralsadex.superupdate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RootApp extends Application {

	private String TAG = "RootApp-Kiwigo";

	/**
	 * Both maps are filled once in initDatas. If a project id appears twice in one DeviceDatas
	 * array, only its last entry is kept, because put replaces the earlier value.
	 */
	HashMap<Integer, DeviceinfoHelper> mapWangge = new HashMap<Integer, DeviceinfoHelper>();
	HashMap<Integer, DeviceinfoHelper> mapSummer = new HashMap<Integer, DeviceinfoHelper>();
	/**
	 * Static, so it is shared across the process. It stays null when no entry matches both project
	 * id and client type, until getCurSystemInfo fills in a fallback.
	 */
	private static DeviceinfoHelper mThisSystemInfo;
	private static List<DeviceinfoHelper> mSurpportSystems;

	@Override
	public void onCreate() {
		Log.d(TAG, "start onCreate");

		// Runs before super.onCreate, so the maps and static fields are already populated when
		// this method returns.
		initDatas();
		super.onCreate();
		Log.d(TAG, "end onCreate");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void initDatas() {
		for (int i = 0; i < DeviceDatas.projectids_mt55_f3600a.length; ++i) {
			DeviceinfoHelper info = new DeviceinfoHelper(DeviceDatas.SYSTEM_ID.SUMMER, DeviceDatas.projectids_mt55_f3600a[i],
					DeviceDatas.CLIENTTYPE_F3600A, DeviceDatas.CLIENTTYPE_F3600A, DeviceDatas.VERSION_F3600A, DeviceDatas.PACKAGE_F3600A);
			mapSummer.put(info.getProjectId(), info);
		}
		for (int i = 0; i < DeviceDatas.projectids_mt55_f3600ag.length; ++i) {
			DeviceinfoHelper info = new DeviceinfoHelper(DeviceDatas.SYSTEM_ID.WANGGE, DeviceDatas.projectids_mt55_f3600ag[i],
					DeviceDatas.CLIENTTYPE_F3600AG, DeviceDatas.CLIENTTYPE_F3600AG, DeviceDatas.VERSION_F3600AG, DeviceDatas.PACKAGE_F3600AG);
			mapWangge.put(info.getProjectId(), info);
		}
		mSurpportSystems = getSupportSystems();

	}

	/**
	 * An entry stored under the device's project id whose client type equals the device's becomes
	 * mThisSystemInfo; an entry under that id with a different client type goes into the returned
	 * list. Example: if the id is in both maps and the device reports the client type stored on
	 * the SUMMER entry, mThisSystemInfo becomes that SUMMER entry and the list holds only the
	 * WANGGE entry. If the client type matches neither entry, both go into the list and
	 * mThisSystemInfo stays unset.
	 */
	private List<DeviceinfoHelper> getSupportSystems() {
		int pid = Utils.getProjectId();
		String clientType = Utils.getClientType();
		List<DeviceinfoHelper> mSystemList = new ArrayList<DeviceinfoHelper>();
		if (mapWangge.containsKey(pid)) {
			if (clientType.equals(mapWangge.get(pid).getClientType())) {
				mThisSystemInfo = mapWangge.get(pid);
			} else {
				Log.d(TAG, "getSupportSystems====>" + mapWangge.get(pid).getClientType());
				mSystemList.add(mapWangge.get(pid));
			}
		}

		// Checked after the WANGGE map, so if both entries matched, the SUMMER entry would be the
		// one left in mThisSystemInfo.
		if (mapSummer.containsKey(pid)) {
			if (clientType.equals(mapSummer.get(pid).getClientType())) {
				mThisSystemInfo = mapSummer.get(pid);
			} else {
				Log.d(TAG, "getSupportSystems====>" + mapSummer.get(pid).getClientType());
				mSystemList.add(mapSummer.get(pid));
			}
		}

		Log.d(TAG, "getSupportSystems====>" + mSystemList.size());
		return mSystemList;
	}

	/**
	 * The fallback uses system id -1 and empty version and package strings. It is stored in the
	 * static field, so later calls return that same object.
	 */
	public DeviceinfoHelper getCurSystemInfo() {
		if (mThisSystemInfo == null) {
			mThisSystemInfo = new DeviceinfoHelper(-1, Utils.getProjectId(), Utils.getClientType(), Utils.getClientType(), "", "");
		}
		Log.d(TAG, "getCurSystemInfo()====>" + mThisSystemInfo);
		return mThisSystemInfo;
	}

	public List<DeviceinfoHelper> getSurpportSystemInfo() {
		Log.d(TAG, "getSurpportSystemInfo====>" + mSurpportSystems.size());
		return mSurpportSystems;
	}

	/**
	 * Recomputes the match instead of reading mThisSystemInfo. It checks for a null client type
	 * first, tries WANGGE before SUMMER, and returns an empty string when no entry matches both id
	 * and client type.
	 */
	public String getNewPackageName() {
		String packagename = "";
		String clientType = Utils.getClientType();
		int pid = Utils.getProjectId();

		if (clientType != null) {
			if (mapWangge.containsKey(pid) && clientType.equals(mapWangge.get(pid).getClientType())) {
				packagename = mapWangge.get(pid).getPackageName();
				Log.d(TAG, "packagename3:" + packagename);
			} else if (mapSummer.containsKey(pid) && clientType.equals(mapSummer.get(pid).getClientType())) {
				packagename = mapSummer.get(pid).getPackageName();
				Log.d(TAG, "packagename:4" + packagename);
			}
		}
		Log.d(TAG, "packagename:" + packagename);
		return packagename;
	}
}
