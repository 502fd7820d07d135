/*
 * Process-wide synchronized flag, set true when a download starts and false on stop.
 */
package com.ralsadex.superupdate.download;

public class ThreadLock {//作为一个共用的对象存在，所有的下载线程都需要共用一份	
		private static boolean status  = false ;	
		public static synchronized boolean  getSatus(){//相当于一个把手
			return status ;
		}
		
		public static synchronized void setSatus(boolean sta){
			status = sta ;
		}
}
