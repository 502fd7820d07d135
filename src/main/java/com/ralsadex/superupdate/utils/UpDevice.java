package com.ralsadex.superupdate.utils;

import android.content.Context;

import com.ralsadex.superupdate.database.DeviceinfoHelper;

/**
 * The running system as the device tables describe it.
 */
public class UpDevice {

	private DeviceinfoHelper mDeviceInfo;

	public UpDevice(Context context, DeviceinfoHelper deviceInfo) {
		mDeviceInfo = deviceInfo;
	}

	/**
	 * This system's version string, e.g. V8-0MT5502-LF1V750.
	 */
	public String getSystemVer() {
		return mDeviceInfo.getVersionCode();
	}
}
