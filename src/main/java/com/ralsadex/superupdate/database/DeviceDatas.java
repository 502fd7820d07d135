/*
 * Static lookup tables for device models, holding only constants. Parallel resource-id arrays give
 * each selectable system a display name and a home-page image, indexed by SYSTEM_ID. Per-model
 * project id lists sit beside package, version and client-type strings grouped under chip-family
 * comments.
 */
package com.ralsadex.superupdate.database;

import com.ralsadex.superupdate.R;

public class DeviceDatas {
	/**
	 * Indexes into system_names and system_home_pages, which both hold LENGTH (5) entries in this
	 * order. For example, SUMMER is 4, the last slot, which holds system_name_ui50 and ui50_1. The
	 * constants are compile-time values, so they can be read without an instance of this inner
	 * class.
	 */
	public class SYSTEM_ID{
		public static final int IMGO1 = 0;
		public static final int IMGO2 = 1;
		public static final int IQIYI = 2;
		public static final int WANGGE = 3;
		public static final int SUMMER = 4;
		public static final int LENGTH = 5;
	}
	
	
	/**
	 * String resource ids for display names, one per SYSTEM_ID value. Adding a system means
	 * growing this array, system_home_pages and LENGTH together.
	 */
	public static final int[] system_names = new int[]{
		R.string.system_name_imgo1,
		R.string.system_name_imgo2,
		R.string.system_name_iqiyi,
		R.string.system_name_wangge,
		R.string.system_name_ui50
	};
	
	/**
	 * Drawable resource ids for each system's home-page image, in the same order as system_names.
	 */
	public static final int[] system_home_pages = new int[]{
		R.drawable.ui56_page1,
		R.drawable.ui60_page1,
		R.drawable.iqiyi_page1,
		R.drawable.wangge_1,
		R.drawable.ui50_1
	};
	

	//MS801
	public static final int[] projectids_ms801_f3500a = {
		74,75,76,
		77,78,79,
		80,93,
		118,125,126,
		127,128,129,
		130,133,134,
		135,136,139,
		144,145,148,
		149,150,151,
		153,154,159,
		160,161,162,
		163,164,170,
		172,174,175,
		177,181,182,
		184,196,197,
		198,199
	};
	
	/**
	 * Holds the same 46 project ids, in the same order, as projectids_ms801_f3500a. They are two
	 * separate arrays, so editing one does not change the other.
	 */
	public static final int[] projectids_ms801_f3500ag = {
		74,75,76,
		77,78,79,
		80,93,
		118,125,126,
		127,128,129,
		130,133,134,
		135,136,139,
		144,145,148,
		149,150,151,
		153,154,159,
		160,161,162,
		163,164,170,
		172,174,175,
		177,181,182,
		184,196,197,
		198,199
	};
	
	public static final int[] projectids_ms801_e5300a = {
		9,10,11,
		12,18,22,
		26,35,42,
		58,59,60,
		61,62,82,
		98,158,173,
		183
	};
	
	/**
	 * Same 19 ascending ids as projectids_ms801_e5300a.
	 */
	public static final int[] projectids_ms801_e5300ag = {
		9,10,11,
		12,18,22,
		26,35,42,
		58,59,60,
		61,62,82,
		98,158,173,
		183
	};

	//MT55
		public static final int[] projectids_mt55_f3600a = {
			20,21,22,23,24,
			25,26,27,28,29,
			30,31,32,33,34,
			35,36,37,38,39,
			40,41,42,43,44,
			45,46,47,48,49
		};
		
		/**
		 * Same 30 ids as projectids_mt55_f3600a: every integer from 20 through 49.
		 */
		public static final int[] projectids_mt55_f3600ag = {
			20,21,22,23,24,
			25,26,27,28,29,
			30,31,32,33,34,
			35,36,37,38,39,
			40,41,42,43,44,
			45,46,47,48,49
		};
	
	
	//RT95,old_clienttype
		public static final String CLIENTTYPE_A71S_OLD = "TCL-CN-RT95-A71S-UDM";
		/**
		 * The _OLD client-type strings match the clienttype_old field of DeviceinfoHelper.
		 */
		public static final String CLIENTTYPE_M90_OLD = "TCL-CN-RT95-M90-UDM";
		
	//MS801
		public static final String PACKAGE_F3500A = "V8-MS80104-LF1V900";
		/**
		 * Each model gets a PACKAGE, VERSION and CLIENTTYPE string, lining up with the
		 * packagename, versioncode and clienttype fields of DeviceinfoHelper. All four MS801
		 * models share one PACKAGE value, and F3500A and E5300A also share a VERSION value.
		 */
		public static final String VERSION_F3500A = "V8-MS80104-LF1V750";
		public static final String CLIENTTYPE_F3500A = "TCL-CN-MS801-F3500A-3D";
		
		public static final String PACKAGE_F3500AG = "V8-MS80104-LF1V900";
		public static final String VERSION_F3500AG = "V8-MS80104-LF1V001";
		public static final String CLIENTTYPE_F3500AG = "TCL-CN-MS801-F3500A-3DG";
		
		public static final String PACKAGE_E5300A = "V8-MS80104-LF1V900";
		public static final String VERSION_E5300A = "V8-MS80104-LF1V750";
		public static final String CLIENTTYPE_E5300A = "TCL-CN-MS801-E5300A";
		
		public static final String PACKAGE_E5300AG = "V8-MS80104-LF1V900";
		public static final String VERSION_E5300AG = "V8-MS80104-LF1V001";
		public static final String CLIENTTYPE_E5300AG = "TCL-CN-MS801-E5300A-G";
		
	//RT95,E5700M->M90Q
		public static final int[] projectids_rt95_m90tom90q = {
			20,21,31,33,34,35,39
		};
		
		/**
		 * E5700M and E6700M share both their PACKAGE and VERSION values; only their CLIENTTYPE
		 * differs.
		 */
		public static final String PACKAGE_E5700M = "V8-RT95010-LF1V900";
		public static final String VERSION_E5700M = "V8-RT95010-LF1V001";
		public static final String CLIENTTYPE_E5700M = "TCL-CN-RT95-E5700M-UDM";
		
		public static final String PACKAGE_E6700M = "V8-RT95010-LF1V900";
		public static final String VERSION_E6700M = "V8-RT95010-LF1V001";
		public static final String CLIENTTYPE_E6700M = "TCL-CN-RT95-E6700M-UDM";
		
		public static final String CLIENTTYPE_M90Q = "TCL-CN-RT95-M90Q-UDM";
		
	//RT95
	public static final int[] projectids_rt95_e5700q = {
			3,4,8,10,23,11,15,22,25,29,48
	};
	
	/**
	 * The e6700 id arrays (q, a, m) all hold 5, 2, 26, 30, and the e5700 arrays all hold the same
	 * 11 ids. None of them is sorted, so Arrays.binarySearch cannot be used on them.
	 */
	public static final int[] projectids_rt95_e6700q = {
			5,2,26,30
	};
	
	/**
	 * E5700Q and E6700Q share both their PACKAGE and VERSION values.
	 */
	public static final String PACKAGE_E5700Q = "V8-RT95006-LF1V900";
	public static final String VERSION_E5700Q = "V8-RT95012-LF1V001";
	public static final String CLIENTTYPE_E5700Q = "TCL-CN-RT95-E5700Q-UDM";
	public static final String PACKAGE_E6700Q = "V8-RT95006-LF1V900";
	public static final String VERSION_E6700Q = "V8-RT95012-LF1V001";
	public static final String CLIENTTYPE_E6700Q = "TCL-CN-RT95-E6700Q-UDM";
	
	
	/**
	 * Unlike the Q and M pairs, E5700A and E6700A use different PACKAGE and VERSION values.
	 */
	public static final String PACKAGE_E5700A = "V8-RT95001-LF1V900";
	public static final String VERSION_E5700A = "V8-RT95001-LF1V001";
	public static final String CLIENTTYPE_E5700A = "TCL-CN-RT95-E5700A-UDM";
	
	public static final String PACKAGE_E6700A = "V8-RT95007-LF1V900";
	public static final String VERSION_E6700A = "V8-RT95007-LF1V001";
	public static final String CLIENTTYPE_E6700A = "TCL-CN-RT95-E6700A-UDM";
	
	public static final int[] projectids_rt95_e5700a = {
			3,4,8,10,23,11,15,22,25,29,48
	};
	
	public static final int[] projectids_rt95_e6700a = {
			5,2,26,30
	};
	

	public static final int[] projectids_rt95_e5700m = {
		3,4,8,10,23,11,15,22,25,29,48
	};
	
	public static final int[] projectids_rt95_e6700m = {
		5,2,26,30
	};
	
	//MT55.
	public static final String PACKAGE_F3600A = "V8-0MT5502-LF1V900";
	/**
	 * F3600A and F3600AG share a PACKAGE value, but their VERSION values differ.
	 */
	public static final String VERSION_F3600A = "V8-0MT5502-LF1V750";
	public static final String CLIENTTYPE_F3600A = "TCL-CN-MT55-F3600A-3D";
	
	public static final String PACKAGE_F3600AG = "V8-0MT5502-LF1V900";
	public static final String VERSION_F3600AG = "V8-0MT5502-LF1V001";
	public static final String CLIENTTYPE_F3600AG = "TCL-CN-MT55-F3600A-3DG";
}
