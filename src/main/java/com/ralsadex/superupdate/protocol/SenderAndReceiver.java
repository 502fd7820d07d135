package com.ralsadex.superupdate.protocol;

import android.content.Context;

import com.ralsadex.superupdate.database.DeviceinfoHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Asks the update server which packages it holds for one system. The server's address is a
 * setting of the TV, the system property persist.sys.update.server (e.g. http://host:port).
 */
public class SenderAndReceiver {

	private static final String SERVER_PROPERTY = "persist.sys.update.server";
	private static final int TIMEOUT = 10 * 1000;

	private Req_Res_Store result_Store = null;
	private String result_String = null;

	public SenderAndReceiver(Context context) {
	}

	/**
	 * Sends the system's client type, version and ids. True when the server answered; the answer
	 * is then in getResult_Store(). False when it refused, with its HTTP status in
	 * getResult_String().
	 */
	public boolean finishUpgrade(DeviceinfoHelper deviceInfo) throws IOException, SAXException,
			ParserConfigurationException {
		String request = getServer() + "/update?clienttype=" + URLEncoder.encode(deviceInfo.getClientType(), "UTF-8")
				+ "&version=" + URLEncoder.encode(deviceInfo.getVersionCode(), "UTF-8")
				+ "&projectid=" + deviceInfo.getProjectId() + "&systemid=" + deviceInfo.getSystemId();
		System.out.println("=========================== finishUpgrade request:" + request);
		HttpURLConnection conn = (HttpURLConnection) new URL(request).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				result_String = String.valueOf(code);
				return false;
			}
			Req_Res_Store store = new Req_Res_Store();
			InputStream in = conn.getInputStream();
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(in, store);
			} finally {
				in.close();
			}
			result_Store = store;
			return true;
		} finally {
			conn.disconnect();
		}
	}

	public Req_Res_Store getResult_Store() {
		return result_Store;
	}

	public String getResult_String() {
		return result_String;
	}

	/**
	 * Read like the TV's other settings in TDeviceInfo; "" when it is not set.
	 */
	private static String getServer() {
		String server = "";
		try {
			Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = SystemPropertiesClass.getMethod("get", String.class);
			server = (String) getMethod.invoke(SystemPropertiesClass, SERVER_PROPERTY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return server;
	}
}
