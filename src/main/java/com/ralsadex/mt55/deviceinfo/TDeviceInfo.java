/*
 * Reads two system properties through reflection on the hidden
 * android.os.SystemProperties.get(String) and returns them, one parsed to an int; one eagerly
 * built instance serves all callers.
 */
package com.ralsadex.mt55.deviceinfo;

import java.lang.reflect.Method;

public class TDeviceInfo {
        private final static String TAG = "com.ralsadex.mt55.deviceinfo";
        /**
         * Created when the class loads, so getInstance never returns null.
         */
        private static TDeviceInfo mTDeviceInfo = new TDeviceInfo();
        public static TDeviceInfo getInstance() {
                return mTDeviceInfo;
        }
        public int getProjectID() {
            String projectID = "0";
            try {
                Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");  
                Method getMethod = SystemPropertiesClass.getMethod("get", String.class);                
                // get is static, so invoke ignores the class object passed as the receiver.
                projectID = (String) getMethod.invoke(SystemPropertiesClass, "persist.sys.PRJID");  
            } catch (Exception e) {            
                e.printStackTrace();
            }
            // If reflection fails or the property is unset (empty), 0 is returned. Any other
            // non-numeric property value throws NumberFormatException here.
            return projectID.isEmpty() ? 0 : Integer.valueOf(projectID);
        }
        public String getClientType(int projectID) {
            // This default is returned only when reflection throws; if the lookup succeeds,
            // whatever get returns replaces it, even an empty string.
            String clientType = "TCL-CN-MT55-F3600A-3DG";
            try {
                Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");  
                Method getMethod = SystemPropertiesClass.getMethod("get", String.class);                
                clientType = (String) getMethod.invoke(SystemPropertiesClass, "ro.IPTV_DEV_ID");
            } catch (Exception e) {            
                e.printStackTrace();
            }
            return clientType;
        }
}
