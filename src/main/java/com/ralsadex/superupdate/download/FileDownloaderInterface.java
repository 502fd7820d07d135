/*
 * Drives one update-package download and watches it. download() broadcasts the start intent,
 * builds a single-thread FileDownloader and runs its init, then starts a timer that reads progress
 * every DownloadConst.Progressing ms, forwards each reading to ErrorMessagerHandler and stops at
 * exactly 100. stopDownload() broadcasts the stop intent, clears the shared ThreadLock flag that
 * the constructor set, and cancels the timer. continueDownload, setSaveDir and the name getters
 * call the FileDownloader, so download() must run first or they throw NullPointerException.
 */
package com.ralsadex.superupdate.download;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.superupdate.UIConst;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FileDownloaderInterface {
	private Context context;
	private String fileUrl;
	private String saveDir;
	private File savepath;
	private String tag = "FileDownloader";
	private FileDownloader downer = null;
	private ErrorMessagerHandler errorhandler = null;
	private Timer mainTimer = null;
	private float lastProgress = 0f;//上一次检查时记录的进度
	/**
	 * 150 ticks × 2 s = 300 s, so a download that shows no progress change for 5 minutes is
	 * reported as error CannotGetNetResource.
	 */
	private int timeout = 0 ;//计时次数，每2秒加一，达到150次时进度仍无变化就报错
	public FileDownloaderInterface(Context context, String fileurl,
			String savedir , ErrorMessagerHandler err_handler) {
		this.context = context;
		this.fileUrl = fileurl;
		this.saveDir = savedir;
		this.errorhandler = err_handler ;
		//===开始下载
		ThreadLock.setSatus(true);
	}

	public String getFilename(){//文件名称，首先以本地文件名称为准
		return downer.getSaveFileName();
	}
	
	public String getRealName(){//文件名称，首先以本地文件名称为准
		return downer.getRealName();
	}

	//暂停下载
	public void stopDownload(){
		System.out.println("=============================================FileDownloaderInterface +stopDownload");
		
		context.sendBroadcast( new Intent(DownloadConst.stop_notityTv)) ;
        
        System.out.println("========================================= send broadCast :com.ralsadex.update.stopdownload");
		
        ThreadLock.setSatus(false);
        //=====同时停止上述的Timer
        System.out.println("========================================= stopTimer!");
        stopTimer();
	}
	
	public float  getDownload_status(){//返回下载进度的信息
		if(downer != null)
			return downer.getDownload_status() ;
		else 
			return 0f ;
	}
	
	/**
	 * Called from stopDownload, from the error paths and from the timer task itself; cancelling
	 * from inside a running task is allowed, and the null check makes repeat calls do nothing.
	 */
	private void stopTimer(){
		if(mainTimer != null){
			System.out.println("========================================= close timer!");
			mainTimer.cancel() ;
			mainTimer = null ;
		}
	}
	
	public void setSaveDir(String dir){
		downer.setSaveDir(dir);
	}
	
	public void continueDownload(boolean isCotinue){
		//如果是continu的.,意味着是之前下载失败了，这一次需要继续进行下载,如果说从0开始下载，如果失败的话
		//应该不用写入数据库，而只用把程序的自动更新标识为没启动就可以了，那样就实现了从0开始下载了。
		
		try {
			downer.download(isCotinue);
		} catch (Exception re) {//开始下载就出了异常，文件的URL就可能有问题
			re.printStackTrace();
			String error = re.getMessage() ;
			stopTimer();//首先关闭计时器
			//通过handler把消息传给主类
			errorhandler.handleMessage(error); //通过hadnelr的类把消息给传给主UI
		}
	}
	
	public void download() {
		context.sendBroadcast( new Intent(DownloadConst.start_notityTv)) ;
        
        System.out.println("========================================= send broadCast :com.ralsadex.update.startdownload");
		savepath = new File(this.saveDir)  ;
		downer = new FileDownloader(context,  this.fileUrl, this.savepath, 1 ,errorhandler);//使用单个线程从网络读取数据
		//同时错误处理通过一个MSGHandle把消息传给UI,进行处理
		try {
			if (downer != null) {//保证下载的实例存在
				downer.init() ;//初始化的工作只针对新的下载任务
				//===如果不用handler机制 ，用循环机制来进行进度的更新，我们使用TimerTask
				//执行时刻从现在开始。每2秒钟检测一次下载状态
				mainTimer = new Timer() ;
				// A delay of 0 runs the first check at once, so the UI gets a progress message
				// before any interval passes.
				mainTimer.schedule(new myTimertask(), 0, DownloadConst.Progressing) ;
				
			}
		} catch (Exception re) {//开始下载就出了异常，文件的URL就可能有问题
			re.printStackTrace();
			String error = re.getMessage() ;
			stopTimer();//首先关闭计时器
			//通过handler把消息传给主类
			errorhandler.handleMessage(error); //通过hadnelr的类把消息给传给主UI
		}
	}

	class myTimertask extends TimerTask{

		@Override
		public void run() {
			//首先拿到当前的进度
			timeout++ ;//每次检测计数加一
			System.out.println("+++++++++++++++++++++++++++++++++++++++ timeout ="+timeout);
			float currentProgress = getDownload_status() ;
			System.out.println("+++++++++++++++++++++++++++++++++++++++ lastProgress ="+lastProgress);
			System.out.println("+++++++++++++++++++++++++++++++++++++++ currentProgress ="+currentProgress);
			// Stall check: on tick 150 the reading is compared with the one saved at the previous
			// tick 150, e.g. 37.5 then 37.5 reports CannotGetNetResource. Either way the counter
			// resets and the baseline moves to the current reading.
			if(timeout ==  150 ){//计满150次后，比较进度是否还没变化
				if(currentProgress == lastProgress){
					//我们需要把异常给抛出去
					stopTimer() ;
					errorhandler.handleMessage(String.valueOf(UIConst.CannotGetNetResource));
					
				}
				//更新timeout,并且更新lastProgress
				timeout = 0 ;
				lastProgress = currentProgress ;
			}
			
			// This still runs after a stall report in the same tick, so the handler gets that
			// progress as well.
			errorhandler.downloadStatusUpdate(currentProgress);
			if(currentProgress == 100.0f)
				stopTimer() ;
		}
		
	}
	
}
