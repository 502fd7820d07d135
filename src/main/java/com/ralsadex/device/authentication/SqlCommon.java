/*
 * Exposes a set of named string values, each with a getter and an update method, as static calls
 * that need no instance. Every call hands its ContentResolver and value straight to one shared
 * instance of the same-named class in another package and returns that instance's result. No
 * method here checks or changes an argument, so any null or empty handling happens in the target.
 */
package com.ralsadex.device.authentication;

import android.content.ContentResolver;

/**
 * Static front for com.ralsadex.xian.StartandroidService.SqlCommon. Each method forwards unchanged to
 * one shared instance and keeps no state of its own.
 */
public class SqlCommon {

    /**
     * Built once when the class is first initialized. If its constructor throws, that first use
     * fails with ExceptionInInitializerError and every later use fails with NoClassDefFoundError.
     */
    private static final com.ralsadex.xian.StartandroidService.SqlCommon origin;
    static {
        origin = new com.ralsadex.xian.StartandroidService.SqlCommon();
    }

    /**
     * Getters pass the caller's resolver through as given, so each read goes through whichever
     * ContentResolver the caller supplies; nothing is cached here between calls.
     */
    public static String getActiveKey(ContentResolver cr) {
        return origin.getActiveKey(cr);
    }

    public static String getDeviceActiveFlag(ContentResolver cr) {
        return origin.getDeviceActiveFlag(cr);
    }

    public static String getDeviceModel(ContentResolver cr) {
        return origin.getDeviceModel(cr);
    }

    public static String getDeviceid(ContentResolver cr) {
        return origin.getDeviceid(cr);
    }

    public static String getDidtoken(ContentResolver cr) {
        return origin.getDidtoken(cr);
    }

    public static String getDum(ContentResolver cr) {
        return origin.getDum(cr);
    }

    public static String getHuanid(ContentResolver cr) {
        return origin.getHuanid(cr);
    }

    public static String getLicenseData(ContentResolver cr) {
        return origin.getLicenseData(cr);
    }

    public static String getLicenseType(ContentResolver cr) {
        return origin.getLicenseType(cr);
    }

    public static String getToken(ContentResolver cr) {
        return origin.getToken(cr);
    }

    /**
     * Updates take the value first and the resolver second. The value is passed on exactly as
     * given, null included, and the void return gives the caller no sign of success or failure.
     */
    public static void updateActivekeyRecord(String jsonStr, ContentResolver cr) {
        origin.updateActivekeyRecord(jsonStr, cr);
    }

    public static void updateDeviceActiveFlag(String deviceActiveFlag, ContentResolver cr) {
        origin.updateDeviceActiveFlag(deviceActiveFlag, cr);
    }

    public static void updateDeviceModel(String deviceModel, ContentResolver cr) {
        origin.updateDeviceModel(deviceModel, cr);
    }

    public static void updateDeviceidRecord(String deviceuid, ContentResolver cr) {
        origin.updateDeviceidRecord(deviceuid, cr);

    }

    public static void updateDidTokenRecord(String jsonStr, ContentResolver cr) {
        origin.updateDidTokenRecord(jsonStr, cr);
    }

    public static void updateDumRecord(String dum, ContentResolver cr) {
        origin.updateDumRecord(dum, cr);
    }

    public static void updateHuanidRecord(String huanid, ContentResolver cr) {
        origin.updateHuanidRecord(huanid, cr);
    }

    public static void updateLicenseDataRecord(String licenseData, ContentResolver cr) {
        origin.updateLicenseDataRecord(licenseData, cr);
    }

    public static void updateLicenseTypeRecord(String licenseType, ContentResolver cr) {
        origin.updateLicenseTypeRecord(licenseType, cr);
    }

    public static void updateTokenRecord(String token, ContentResolver cr) {
        origin.updateTokenRecord(token, cr);
    }

}
