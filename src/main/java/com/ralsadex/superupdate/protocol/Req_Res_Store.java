package com.ralsadex.superupdate.protocol;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The update server's answer, filled by the SAX parser: the children of <parameters> (e.g. state,
 * "0000" when the request was served) and one map per <app> package (type, increment, fileurl,
 * md5, size, version, note, description, updatetime).
 */
public class Req_Res_Store extends DefaultHandler {

	private HashMap<String, String> parameters = new HashMap<String, String>();
	private ArrayList<HashMap<String, String>> appList = new ArrayList<HashMap<String, String>>();
	/**
	 * The map the current element's text goes to, or null outside <parameters> and <app>.
	 */
	private HashMap<String, String> current = null;
	private StringBuilder text = new StringBuilder();

	public HashMap<String, String> getParameters() {
		return parameters;
	}

	public ArrayList<HashMap<String, String>> getAppList() {
		return appList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("parameters".equals(qName)) {
			current = parameters;
		} else if ("app".equals(qName)) {
			current = new HashMap<String, String>();
			appList.add(current);
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("parameters".equals(qName) || "app".equals(qName)) {
			current = null;
		} else if (current != null) {
			current.put(qName, text.toString().trim());
		}
	}
}
