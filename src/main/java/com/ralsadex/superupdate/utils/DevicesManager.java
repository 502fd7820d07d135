package com.ralsadex.superupdate.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.HashMap;

/**
 * The storage devices a package can be downloaded to, and their free space.
 */
public class DevicesManager {

	private static DevicesManager mDevicesManager = null;

	public DevicesManager() {
	}

	public static synchronized DevicesManager obtinInstance() {
		if (mDevicesManager == null) {
			mDevicesManager = new DevicesManager();
		}
		return mDevicesManager;
	}

	/**
	 * Name to mount path of each removable storage volume (USB disks, SD card) that is mounted
	 * and writable, from the platform's volume list. Empty when there is none.
	 */
	public HashMap<String, String> getDeviceList(Context context) {
		HashMap<String, String> devices = new HashMap<String, String>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : storageManager.getVolumeList()) {
			String path = volume.getPath();
			if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState()) && isMountedAndRW(path)) {
				devices.put(volume.getDescription(context), path);
			}
		}
		return devices;
	}

	public static boolean isMountedAndRW(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() && dir.canRead() && dir.canWrite();
	}

	/**
	 * True when the file system holding path has more than size bytes free.
	 */
	public boolean hasEnoughSpace_Ext(long size, String path, Context context) {
		StatFs statFs = new StatFs(path);
		return statFs.getAvailableBytes() > size;
	}
}
