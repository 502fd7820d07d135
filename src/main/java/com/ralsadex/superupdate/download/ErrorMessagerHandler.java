/*
 * Wraps a caller-supplied Handler and turns download events into message codes for it: start of
 * reading, retry prompts, database write errors, numeric error codes and progress.
 */
package com.ralsadex.superupdate.download;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.superupdate.UIConst;

/**
 * Codes the receiving handler must switch on: DOWNLOAD_ERROR, DOWNLOAD_SUCCESS, DOWNLOAD_PROGRESS,
 * DownloadInitSuccess (start reading), IsContinueDownload (retry prompt with "IsContinueDownload")
 * and DeviceUnmouted (database write error).
 */
public class ErrorMessagerHandler {//在下载过程中,需要基于Main中的FMHandler来回传消息
	//我们在这个类中通过构造，得到同一个handler对象，然后几个操作，一个是向FMHandler发布错误编码的消息
	//另一个是发布下载进度的消息
	private Handler handler = null ;
	private boolean isAutoUpdate = false ;
	public ErrorMessagerHandler(Handler hand,boolean isauto){
		this.handler=hand;
		this.isAutoUpdate = isauto ;
	}
	//initSymbol 时候需要的开始读文件通知
	public void downloadStartNotify(){
		handler.sendEmptyMessage(UIConst.DownloadInitSuccess) ;
	}
	
	//更新失败，准备重新开始弹出对话框的通知 ,参数意味着是否可以立即重新下载,因为如果是最后的full包，那么就不能立即重新开始下载
	public void downloadContinueNotify(boolean isContinue){
		// obtainMessage ties the message to this handler, and sendMessage delivers it there.
		Message mm  = handler.obtainMessage()  ;
		mm.getData().putBoolean("IsContinueDownload", isContinue);
		mm.what = UIConst.IsContinueDownload ;
		handler.sendMessage(mm) ;
	}
	
	//在执行run操作的时候，总会遇到数据库插入记录出错的情况，所以我们需要再加一条通知消息
	public void writeErrorNotify(){
		handler.sendEmptyMessage(UIConst.DeviceUnmouted) ;
	}
	
	/**
	 * The string must be a decimal error code; Integer.parseInt throws NumberFormatException for
	 * null or for any other text, such as a plain exception message, and then nothing is sent.
	 */
	public void handleMessage(String msg) {
		
	//把错误编码作为下载失败消息发出去
		Message mm = new Message() ;
		mm.getData().putInt(DownloadConst.ErrorType, Integer.parseInt(msg));
		mm.what=DownloadConst.DOWNLOAD_ERROR ;
		handler.sendMessage(mm) ;
		System.out.println("=========================== send ErrorType"+msg) ;
		
	}
	
	public void downloadStatusUpdate(float progress){//下载状态更新的时候，我就发送过去，进度
		
		// Only an exact 100 counts as success, and that message carries no data; 99.9 or any other
		// value goes out as DOWNLOAD_PROGRESS.
		if( progress == 100)//如果进度达到了100,那么就通知下载成功
			handler.sendEmptyMessage(DownloadConst.DOWNLOAD_SUCCESS) ;
		else{
			if(progress != 100){//等于100的时候我们不考虑，这里只处理其他的
				Message mesag = new Message() ;
				mesag.what = DownloadConst.DOWNLOAD_PROGRESS ;
				mesag.getData().putFloat("progress", progress) ;
				handler.sendMessage(mesag) ;
			}
				
		}
		
	}
}
