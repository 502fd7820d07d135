/*
 * Serializable holder for one device's record: system and project ids, old and current client
 * type, version code and package name. The constructor sets these and setters can change them
 * later. An update list and a need-update flag start as null and false and are filled in only
 * through their setters.
 */
package com.ralsadex.superupdate.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceinfoHelper implements Serializable{

	private int systemid;
	private int pid;
	
	private String clienttype_old;
	private String clienttype;
	private String versioncode;
	private String packagename;
	
	/**
	 * Stays null until setUpdateList is called. getUpdateList returns that same list reference,
	 * not a copy, so changes made through it are seen here.
	 */
	private ArrayList<HashMap<String, String>> updateList = null;
	/**
	 * Package-private, so classes in this package can read or write it directly without the getter
	 * and setter.
	 */
	boolean isneedUpdate = false;
	
	public DeviceinfoHelper(int systemid, int pid,
			String clienttype_old,String clienttype,
			String versioncode,
			String packagename){
	
		this.systemid = systemid;
		this.pid = pid;
		this.clienttype_old = clienttype_old;
		this.clienttype = clienttype;
		this.versioncode = versioncode;
		this.packagename = packagename;
	}
	
	public void setUpdateList(ArrayList<HashMap<String, String>> updateList){
		
		this.updateList = updateList;
	}
	
	public ArrayList<HashMap<String, String>> getUpdateList(){
		
		return this.updateList;
	}
	
	public void setIsNeedUpdate(boolean isneedUpdate){
		
		this.isneedUpdate = isneedUpdate;
	}
	
	public boolean getIsNeedUpdate(){
		
		return this.isneedUpdate;
	}
	
	public int getSystemId(){
	
		return this.systemid;
	}
	
	public void setSystemId(int systemid){
		
		this.systemid = systemid;
	}
	
	public int getProjectId(){
		
		return this.pid;
	}
	
	public void setProjectId(int pid){
		
		this.pid = pid;
	}
	
	public String getoldClientType(){
		
		return this.clienttype_old;
	}
	
	public void setoldClientType(String clienttype){
		
		this.clienttype_old = clienttype;
	}
	
	public String getClientType(){
		
		return this.clienttype;
	}
	
	public void setClientType(String clienttype){
		
		this.clienttype = clienttype;
	}
	
	public String getVersionCode(){
		
		return this.versioncode;
	}
	
	public void setVersionCode(String versioncode){
		
		this.versioncode = versioncode;
	}
	
	public String getPackageName(){
		
		return this.packagename;
	}
	
	public void setPackageName(String packagename){
		
		this.packagename = packagename;
	}
}
