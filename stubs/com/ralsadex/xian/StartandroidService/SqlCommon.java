package com.ralsadex.xian.StartandroidService;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for another app's store of the TV's authentication records (that app is not to be had
 * here): each record is kept as a system setting through the ContentResolver it is given.
 */
public class SqlCommon {

	private String get(String key, ContentResolver cr) {
		return Settings.System.getString(cr, key);
	}

	private void put(String key, String value, ContentResolver cr) {
		Settings.System.putString(cr, key, value);
	}

	public String getActiveKey(ContentResolver cr) {
		return get("activekey", cr);
	}

	public void updateActivekeyRecord(String value, ContentResolver cr) {
		put("activekey", value, cr);
	}

	public String getDeviceActiveFlag(ContentResolver cr) {
		return get("deviceactiveflag", cr);
	}

	public void updateDeviceActiveFlag(String value, ContentResolver cr) {
		put("deviceactiveflag", value, cr);
	}

	public String getDeviceModel(ContentResolver cr) {
		return get("devicemodel", cr);
	}

	public void updateDeviceModel(String value, ContentResolver cr) {
		put("devicemodel", value, cr);
	}

	public String getDeviceid(ContentResolver cr) {
		return get("deviceid", cr);
	}

	public void updateDeviceidRecord(String value, ContentResolver cr) {
		put("deviceid", value, cr);
	}

	public String getDidtoken(ContentResolver cr) {
		return get("didtoken", cr);
	}

	public void updateDidTokenRecord(String value, ContentResolver cr) {
		put("didtoken", value, cr);
	}

	public String getDum(ContentResolver cr) {
		return get("dum", cr);
	}

	public void updateDumRecord(String value, ContentResolver cr) {
		put("dum", value, cr);
	}

	public String getHuanid(ContentResolver cr) {
		return get("huanid", cr);
	}

	public void updateHuanidRecord(String value, ContentResolver cr) {
		put("huanid", value, cr);
	}

	public String getLicenseData(ContentResolver cr) {
		return get("licensedata", cr);
	}

	public void updateLicenseDataRecord(String value, ContentResolver cr) {
		put("licensedata", value, cr);
	}

	public String getLicenseType(ContentResolver cr) {
		return get("licensetype", cr);
	}

	public void updateLicenseTypeRecord(String value, ContentResolver cr) {
		put("licensetype", value, cr);
	}

	public String getToken(ContentResolver cr) {
		return get("token", cr);
	}

	public void updateTokenRecord(String value, ContentResolver cr) {
		put("token", value, cr);
	}
}
