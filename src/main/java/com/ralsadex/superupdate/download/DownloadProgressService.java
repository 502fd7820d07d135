/*
 * Shows a floating progress window while a download runs and updates it from a bound client.
 * onBind reads the isContinue extra before building the window, so that flag decides where the
 * window sits; the returned binder's update(float) posts UPDATE_PROGRESS to the handler, which
 * changes the text and the bar on the main thread. A fresh download starts centred, and a one-shot
 * timer moves the window to the top right after 10 seconds through REFRESH_WINDOW; a continued
 * download starts there. onDestroy cancels the timer and dismisses the window.
 */
package com.ralsadex.superupdate.download;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.tclwidget.TCLProgressBar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsadex.superupdate.R;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadProgressService extends Service {
	private TextView mProgress;
	private TCLProgressBar progressBar;
	private ImportantNotifiIconDialog mDialog;
	private IBinder localBinder = new LocalBinder();
	//====消息处理类对象所用的消息编号，以处理图形用户界面的显示
	public static final int CLOSE_PROGRESS_WINDOW = 1 ;
	public static final int UPDATE_PROGRESS = 2 ;
	public static final int REFRESH_WINDOW = 3 ;

	/**
	 * Only scheduled on the non-continue path; after its one run the task cancels it and sets this
	 * field to null.
	 */
	private Timer timer = new Timer();

	private boolean isContinue = false;

	/**
	 * Binder handed to clients; update() only posts a message, so it can be called from any thread
	 * while the views are changed in the handler.
	 */
	private class LocalBinder extends Binder implements
			UpdateProgressInterface {
		@Override
		public void update(float progress) {
			Message msg = new Message();
			msg.what = UPDATE_PROGRESS;
			msg.getData().putFloat("Progress", progress);
			handler.sendMessage(msg);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		isContinue = intent.getBooleanExtra("isContinue", false);
		uiInit();
		return localBinder;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("=============================================DownloadProgressService oNStart!");
	}

	private void uiInit() {
		System.out.println("==============================uiInit !!!");
		mDialog = new ImportantNotifiIconDialog(this,
				android.R.style.Theme_Light_Panel) ;
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// TYPE_TOAST lets the dialog appear from a service, which has no activity window to attach
		// to.
		lp.type = WindowManager.LayoutParams.TYPE_TOAST;
		if (isContinue) {
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
		} else {
			lp.gravity = Gravity.CENTER;
			timer.schedule(new MyTimerTask(), 10000);
		}
		mDialog.getWindow().setAttributes(lp);
		View view = View.inflate(this, R.layout.download_toast, null);

		progressBar = (TCLProgressBar) view.findViewById(R.id.downloadbar);

		progressBar.setMax(100);
		mProgress = (TextView) view.findViewById(R.id.progress);
		mProgress.setText("0%");
		mDialog.setContentView(view);
		mDialog.show();
	}

	/**
	 * Created while the service is constructed on the main thread, so messages are handled there.
	 * UPDATE_PROGRESS shows the raw float, e.g. 42.5 gives "42.5%", while the bar is set to 42 by
	 * truncation.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLOSE_PROGRESS_WINDOW:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					System.out.println("===================================Close Tosast");
				}
				break;
			case UPDATE_PROGRESS:
				float pro = msg.getData().getFloat("Progress");
				System.out
						.println("=================================UPDATE_PROGRESS ="+ pro);
				mProgress.setText(String.valueOf(pro)+ "%");
				progressBar.setProgress((int) pro);
				break;
			case REFRESH_WINDOW:
				System.out
						.println("================================refresh Winow!");
				android.view.WindowManager.LayoutParams layPar = DownloadProgressService.this.mDialog.getWindow().getAttributes();
				layPar.gravity=Gravity.TOP|Gravity.RIGHT;
				DownloadProgressService.this.mDialog.getWindow().setAttributes(layPar);
				break;
			}
		};
	};

	private class MyTimerTask extends TimerTask {

		/**
		 * Runs on the timer's own thread, so it hands the window move to the handler instead of
		 * changing layout params here.
		 */
		public void run() {
			// 发消息把窗口移到右上角
			handler.sendEmptyMessage(REFRESH_WINDOW);
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Dismisses the window so it does not stay on screen after the service ends, and ends the
	 * timer if its task has not cancelled it yet.
	 */
	public void onDestroy() {
		Timer moveTimer = timer;
		if (moveTimer != null) {
			moveTimer.cancel();
		}
		if (this.mDialog != null && this.mDialog.isShowing()) {
			this.mDialog.dismiss();
			System.out
					.println("===================================Close Tosast");
		}
		super.onDestroy();
	}

	private class ImportantNotifiIconDialog extends Dialog {

		public ImportantNotifiIconDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}

	}

}
