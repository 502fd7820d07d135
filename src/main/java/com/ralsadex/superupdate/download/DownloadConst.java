package com.ralsadex.superupdate.download;

public interface DownloadConst {

	
	public static int NO_LOCAL_VER = 0;//本地版本号返回为没有的错误码
	public static int ERROR_LOCAL_VER = -1;//获取本地版本号时的错误码
	
	//=======分割符，用于分隔本地包名和网络包名
	public static String DelNetPack = "::" ;//前面是本地包名。后面就是网络包名
	
	//=====我们需要定义我们的存储更新包的本地存储路径
	
	public static String UpdateSavePath = "" ;//最后面需要用File类做一个拼接
	
	//最后再定义一个网络包的存储路径名称
	public static String TotalPackFileName = "networkupdate.zip" ;
	
	//=======开始下载、停止下载时发送的广播标识
	public static final String start_notityTv = "com.ralsadex.update.startdownload";
	public static final String stop_notityTv = "com.ralsadex.update.stopdownload";
	
		
	 /**
	  * The what codes ErrorMessagerHandler sends: DOWNLOAD_ERROR carries an int under ErrorType,
	  * DOWNLOAD_PROGRESS a float under "progress".
	  */
	 public static final int DOWNLOAD_ERROR = 1 ;//下载出现错误
	 public static final int DOWNLOAD_SUCCESS = 2 ;//下载成功	  	  
	 public static final int DOWNLOAD_PROGRESS = 3 ;//下载进度
	 
	 public static long Progressing = 2*1000L ;//进度检测的时间间隔（毫秒）
	 //我们需要为增量升级包加指定的后缀名.zip
	 public static String LocalZipPackFileNameEnd = ".zip" ;
	 //我们需要为全量升级包加指定的后缀名.pkg
	 public static String LocalPkgPackFileNameEnd = ".pkg" ;
	 
	 //全量包的命名规则
	 //MS801的全量包命名是V8-MS80101-LF1VX.X.X.pkg（X.X.X是版本号，与增量包的区分就是前面的开始部分）
	 // MS806的全量包是V8-0MT3202-LF1VR01E01C00C001_alpha01.ZIP  这里0----X.X.X----C00C001去掉
	 //所以规则为，总是取前面的开始部分，即V8-0MT3202-LF1V
	 public static String mtkLocalPackFileNameBegin = "V8-0MT3202-LF1V";
	 
	 public static String ms801LocalPackFileNameBegin = "V8-MS80101-LF1V";
	 
	 //我们在这里需要对异常的原因做一个标记，作为参数进行传递，这里定义一个标识异常的字符串为ErrorType
	 public static String ErrorType = "ErrorType" ;
	 
	 
	 //=====首先需要定一个临时文件的后缀名 ,.temp
	
	 public static String TempFileName = ".temp" ;
	 
	 //============我们需要定一个备份文件，以确保在真正的升级过程中不会出现升级不成功的情况
	 
	 public static String BackupSavePath = "/backup.sys" ;
	 public static String BackupFileName = "systembackup.zip" ;
	 
}
