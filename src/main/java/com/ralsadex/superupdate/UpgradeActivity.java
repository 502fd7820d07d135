/*
 * Downloads a firmware package for the device described by the "deviceinfo" extra, checks it by
 * MD5, renames it and passes its path to DialogService; a local-package search and recovery
 * install sit alongside. A main-thread Handler is the hub: worker threads post message codes,
 * myhandle turns them into dialogs or new threads, and dialog clicks branch on dialogType to post
 * the next code. The usual path runs SpaceDetectStart, spaceDetectThread on /data, StartDownload,
 * startDownloadThread, DownloadInitSuccess, progress messages, then DOWNLOAD_SUCCESS or
 * DOWNLOAD_ERROR. Lack of space leads through a storage-device picker back into space detection.
 * networkUpdateProgress is shared by threads, the back key and the storage receiver, and decides
 * how interruptions are handled.
 */
package com.ralsadex.superupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.os.RecoverySystem.ProgressListener;
import android.tclwidget.TCLProgressBar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceDatas;
import com.ralsadex.superupdate.database.DeviceinfoHelper;
import com.ralsadex.superupdate.download.DownloadConst;
import com.ralsadex.superupdate.download.ErrorMessagerHandler;
import com.ralsadex.superupdate.download.FileDownloaderInterface;
import com.ralsadex.superupdate.download.ThreadLock;
import com.ralsadex.superupdate.download.UpdateProgressInterface;
import com.ralsadex.superupdate.protocol.Req_Res_Store;
import com.ralsadex.superupdate.protocol.SenderAndReceiver;
import com.ralsadex.superupdate.utils.DevicesManager;
import com.ralsadex.superupdate.utils.FileDealer;
import com.ralsadex.superupdate.utils.UpDevice;
import com.ralsadex.superupdate.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Acts as click listener for its own dialogs, as item listener for the device picker rows, and as
 * Callback, whose dissMissActivity closes the update.
 */
public class UpgradeActivity extends Activity implements OnClickListener, OnItemClickListener,Callback {

	/**
	 * Binder of the bound progress service, set in onServiceConnected; updateState forwards each
	 * download percentage to it.
	 */
	private UpdateProgressInterface updateService = null;
	/**
	 * True from onServiceConnected until stopShowDownloadToast clears it; it guards both binding
	 * again and unbinding a service that is not bound.
	 */
	private boolean isUpdateServiceConnected = false;
	/**
	 * Set by the receiver when storage is mounted again, and cleared by UnMoutedTryAgainThread
	 * once it acts on it.
	 */
	private boolean isDeviceMoutedAgain = false;

	private final String tag = "Kiwigo-UpgradeActivity";

	/**
	 * Static final and initialised from a constant, so myhandle can use it as a case label for
	 * verify progress messages.
	 */
	private static final int PROGRESSBAR_VERY_PROGRESS_MESSAGE=UIConst.LocalUpdate_Verify_Progress;

	private TextView mProgress = null;
	private TCLProgressBar progressBar = null;
	private ImportantNotifiIconDialog mVerifyProgressDialog = null;

	private DeviceinfoHelper mDeviceInfo = null;

	/**
	 * Index of the picker row last clicked. It stays 0 when the user confirms without clicking, so
	 * the first row is taken.
	 */
	private int whichfocs = 0;

	/**
	 * Names the dialog on screen. Both onClick and RightClickListener switch on it, so each of the
	 * three dialog builders sets it together with mDialog.
	 */
	private int dialogType = 0;

	/**
	 * Maps each storage label shown in the picker to its mount path; filled by a worker thread and
	 * read on the main thread.
	 */
	private HashMap<String, String> deviceList = null;
	/**
	 * True when one full package is downloaded; false means every entry of updateList is fetched
	 * in turn and named after its "version".
	 */
	private boolean isTotalUpdate = true;;
	/**
	 * Package descriptors keyed by strings such as "size", "md5", "fileurl", "version" and
	 * "increment"; entry 0 is the one being downloaded.
	 */
	private ArrayList<HashMap<String, String>> updateList = null;
	private Handler handler = null;
	private FileDownloaderInterface downloadinterface = null;
	/**
	 * Storage directory that passed the space check. It is the save directory and also the prefix
	 * matched against unmount broadcasts.
	 */
	private String downloadpath = null;

	/**
	 * Absolute path of the best local package chosen by getLocalPackPath; restartForUpdate
	 * installs this file.
	 */
	private String localPackpath = null;

	/**
	 * Names given to partial packages already verified, in download order; its size plus one is
	 * the part number shown while downloading.
	 */
	private ArrayList<String> successPackName = new ArrayList<String>();

	private MonitoringBroadCastReceiver mReceiver = null;

	private IntermediaDialog mDialog = null;
	private WaitingDialog mWaitDialog = null;
	/**
	 * Set when the user chooses to continue an interrupted download, and sent to the progress
	 * service as "isContinue".
	 */
	private boolean autoUpdateContinue = false;
	
	/**
	 * Gives the UIConst values used as update phases readable names; they are compile-time
	 * constants, so switch statements can use them as labels.
	 */
	static class NetWorkUpdateStates {
		static final int Initial = UIConst.NetworkUpdate_NoStart;
		static final int DeviceListShowing = UIConst.DeviceList_Showing;
		static final int SpaceDetecting = UIConst.SpaceDetecting;
		static final int Downloading = UIConst.Downloading;
		static final int DownloadSuccess = UIConst.DownloadFinished;
	}

	/**
	 * Current phase. It is written from worker threads and from the handler, and read by the back
	 * key handling and the storage receiver to decide what an interruption does.
	 */
	private int networkUpdateProgress = NetWorkUpdateStates.Initial;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// When the extra is missing, the title falls back to an empty system name.
		mDeviceInfo = (DeviceinfoHelper) getIntent().getSerializableExtra("deviceinfo");
		setContentView(R.layout.upgrage_activity_layout);
		TextView tv = (TextView) findViewById(R.id.tv_system_upgrading);
		String systemname;
		if (mDeviceInfo==null) {
			systemname = "";
		}else{
			// getSystemId indexes DeviceDatas.system_names, so it must lie inside that array.
			systemname = getString(DeviceDatas.system_names[mDeviceInfo.getSystemId()]);
		}
		tv.setText(String.format(getString(R.string.system_downloading),systemname));
		super.onCreate(savedInstanceState);
		registerDeviceReceiver();

		// Worker threads post here, so view and dialog work they trigger runs on the UI thread
		// inside myhandle.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				myhandle(msg);
			}
		};

		if (networkUpdateProgress == NetWorkUpdateStates.Downloading) {
			dismissWaittingDialog();
			showTwobuttonDialog(getString(R.string.Dialog_title),getString(R.string.Dialog_Downloading),
					getString(R.string.Dialog_Backup),
					getString(R.string.Dialog_Download_cancel),
					UIConst.Dialog_Downloading);
		} else {
			System.out.println("++++++++++++++++++++++++++++++++++++++++++++ StartNetWorkUpdate");
			showWatingDialog();
				isTotalUpdate = true;
				// The download list comes from the passed device info; the first entry's "size"
				// feeds the space check.
				updateList = mDeviceInfo.getUpdateList();
				System.out.println("================== Dialog_Ensure_Update twobutton_sure ");
				showWatingDialog();
				// Starts the chain: spaceDetectThread on /data, then StartDownload or
				// NoSpace_network.
				handler.sendEmptyMessage(UIConst.SpaceDetectStart);
		}
	}
	

	@Override
	protected void onDestroy() {
		System.out.println("====================================UpdateActivity  Destory!");
		// Dialogs are closed here so none of their windows outlive the destroyed activity; the
		// receiver registered in onCreate is dropped with it.
		dismissWaittingDialog();
		unregisterDeviceReceiver();
		super.onDestroy();
	}

	/**
	 * Creates the waiting dialog once and reuses it until dismissWaittingDialog clears the field;
	 * pressing back on it abandons the whole update.
	 */
	private void showWatingDialog() {
		if (mWaitDialog == null) {
			mWaitDialog = new WaitingDialog(this);
			mWaitDialog.registerCallback(new com.ralsadex.superupdate.WaitDialogCallBackInterface() {
				
				@Override
				public void onDialogMenuPressed() {
				}
				
				@Override
				public void onDialogBackPressed() {
					System.out.println("************************ onDialogBackPressed");
					// Cleared before exiting, so the dismiss step in exitUpdateActivity skips this
					// dialog.
					mWaitDialog = null;
					exitUpdateActivity();
				}
			});
		} 
			// show can throw when the activity window is no longer valid; the error is only
			// printed.
			try {
				if (!mWaitDialog.isShowing()) {
					mWaitDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * Same as the form without arguments, but the message only takes effect when a new dialog is
	 * built; an existing dialog is shown unchanged.
	 */
	private void showWatingDialog(String message) {
		if (mWaitDialog == null) {
			mWaitDialog = new WaitingDialog(this,message);
			mWaitDialog.registerCallback(new com.ralsadex.superupdate.WaitDialogCallBackInterface() {
				
				@Override
				public void onDialogMenuPressed() {
				}
				
				@Override
				public void onDialogBackPressed() {
					System.out.println("************************ onDialogBackPressed");
					mWaitDialog = null;
					exitUpdateActivity();
				}
			});
		} 
			try {
				if (!mWaitDialog.isShowing()) {
					mWaitDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}

	/**
	 * Closes both the verify progress dialog and the waiting dialog and nulls them, so the next
	 * show call builds fresh instances.
	 */
	private void dismissWaittingDialog() {
		// The verify dialog is dismissed and cleared only while it is showing; a hidden one keeps
		// its reference.
		if (mVerifyProgressDialog!=null && mVerifyProgressDialog.isShowing()) {
			mVerifyProgressDialog.dismiss();
			mVerifyProgressDialog = null;
			System.out.println("===================================Close Tosast");
		}
		
		if (mWaitDialog!=null) {
			
			try {
				System.out.println("dismissWaittingDialog   true!");
				mWaitDialog.dismiss();
				mWaitDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Main-thread dispatcher for every message code posted by worker threads, the downloader and
	 * this class; codes without a case are ignored.
	 */
	private void myhandle(Message msg) {
		switch (msg.what) {
		// The failure reason travels in the bundle under DownloadConst.ErrorType. showErrorReason
		// toasts it and closes the activity, while DownloadErrorHandleThread reports any partial
		// packages already finished.
		case DownloadConst.DOWNLOAD_ERROR: {
			int errorReason = msg.getData().getInt(DownloadConst.ErrorType);
			System.out.println("================================download Failure type :"
					+ errorReason);
			
			showErrorReason(errorReason);
			  
			  stopShowDownloadToast();

			refreshDownloadProgress();

			new DownloadErrorHandleThread().start();
			break;
		}
		// Clears the progress line, leaves MD5 checking and renaming to a background thread, then
		// unbinds the progress service.
		case DownloadConst.DOWNLOAD_SUCCESS: {
			updateState(NetWorkUpdateStates.DownloadSuccess, 0);

			System.out.println("================================download success!");

			Thread successhandle = new DownloadSuccessHandleThread();
			successhandle.start();
			stopShowDownloadToast();
			break;
		}
		// Progress arrives as a float percentage under "progress"; 52.32, for example, is shown as
		// 52.32%.
		case DownloadConst.DOWNLOAD_PROGRESS: {
			float progress = msg.getData().getFloat("progress");
			updateState(NetWorkUpdateStates.Downloading, progress);
			break;

		}
		case UIConst.StartNetWorkUpdate: {
			new networkUpdateThread().start();
			break;
		}
		// The built-in /data partition is tried first; only when it lacks room does the flow move
		// on to removable storage.
		case UIConst.SpaceDetectStart: {
			Log.d("estalent", "Space detect at /data partition");
			(new spaceDetectThread("/data")).start();
			break;
		}
		case UIConst.NoSpace_network: {
			showTwobuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_NoSpace),
					getString(R.string.Dialog_OK),
					getString(R.string.Dialog_Cancel),
					UIConst.Dialog_NoSpace);
			break;
		}
		case UIConst.StartDownload: {
			System.out.println("======================= startDownload!");
			new startDownloadThread().start();
			break;
		}
		// Turns the labels in deviceList into picker rows. The key set's iteration order becomes
		// the row order, and whichfocs later indexes this same list through the adapter.
		case UIConst.ShowDeviceList_network: {

			System.out.println(" ======================  DeviceExits_network");

			ArrayList<String> values = new ArrayList<String>();
			Set<String> keyset = deviceList.keySet();
			Iterator<String> iterator = keyset.iterator();
			while (iterator.hasNext()) {
				values.add(iterator.next());
			}

			showRadiobuttonDialog(
					getString(R.string.Dialog_selectLocaldevice),
					getString(R.string.Dialog_OK),
					getString(R.string.Dialog_Cancel),
					UIConst.Dialog_SelectLocalDevice, values);
			// Marks the picker phase, so an unmount broadcast arriving now is only logged by the
			// receiver.
			networkUpdateProgress = NetWorkUpdateStates.DeviceListShowing;
			break;
		}
		case UIConst.GetDeviceList_network: {
			new getDeviceListThread().start();
			break;
		}
		case UIConst.NoNeedforUpdate_network: {
			showOnebuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_NONeedUpdate),
					getString(R.string.Dialog_OK),
					UIConst.Dialog_noNeedUpdate);
			break;
		}
		case UIConst.UserExit: {
			Log.d("Kiwigo", " UIConst.UserExit====>exitUpdateActivity()");
			exitUpdateActivity();
			break;
		}
		case UIConst.BothNoExits_network: {
			showTwobuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_noLocalDevice),
					getString(R.string.Dialog_OK),
					getString(R.string.Dialog_Cancel),
					UIConst.Dialog_noLocalDevice);
			break;
		}
		// Only the space-check and download phases react; in any other phase the message is
		// dropped.
		case UIConst.DeviceUnmouted: {
			// Reuses the Dialog_NoSpace type, so confirming leads to the device picker and
			// cancelling exits.
			if (networkUpdateProgress == NetWorkUpdateStates.SpaceDetecting) {
				showTwobuttonDialog(getString(R.string.Dialog_title),
						getString(R.string.Dialog_DeviceNoUse),
						getString(R.string.Dialog_OK),
						getString(R.string.Dialog_Cancel),
						UIConst.Dialog_NoSpace);

			} else if (networkUpdateProgress == NetWorkUpdateStates.Downloading) {
				// During a download the progress service is unbound and the activity closes, and
				// exitUpdateActivity also stops the downloader.
				stopShowDownloadToast();
				Utils.showToast(this, R.string.Toast_DeviceUnmouted);
				Log.d("Kiwigo", " UIConst.DeviceUnmouted====>exitUpdateActivity()");
				  exitUpdateActivity();
			}
			break;
		}
		// The real download has begun. Switching the phase makes progress messages show
		// percentages instead of the initialising text, and makes back ask for confirmation.
		case UIConst.DownloadInitSuccess: {
			dismissWaittingDialog();
			System.out.println("=======================================Reall Downloading start!");
			networkUpdateProgress = NetWorkUpdateStates.Downloading;
			startShowDownloadToast();
			break;

		}
		case UIConst.LocalUpdateRestart: {
			showTwobuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_PackExits_Local),
					getString(R.string.Dialog_OK),
					getString(R.string.Dialog_Cancel),
					UIConst.Dialog_PackExits_Local);
			break;

		}
		// Sets the picker phase, so unmount broadcasts are only logged while this dialog is open.
		case UIConst.PackNoExits_local: {
			showOnebuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_NoPack_Local),
					getString(R.string.Dialog_Close),
					UIConst.Dialog_NoPack_Local);
			networkUpdateProgress = NetWorkUpdateStates.DeviceListShowing;
			break;

		}
		// All local-update failure messages share Dialog_VerifyFailed_Local, whose button just
		// exits.
		case UIConst.LocalUpdate_VerifyFailed: {
			showOnebuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_VerifyFailed_Local),
					getString(R.string.Dialog_Close),
					UIConst.Dialog_VerifyFailed_Local);
			break;

		}
		case UIConst.LocalUpdate_HardWareUnequal: {
			showOnebuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_HardWareUnequal_Local),
					getString(R.string.Dialog_Close),
					UIConst.Dialog_VerifyFailed_Local);
			break;

		}
		case UIConst.LocalUpdate_NoRight_Local: {
			showOnebuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_NoRight_Local),
					getString(R.string.Dialog_Close),
					UIConst.Dialog_VerifyFailed_Local);
			break;

		}
		case UIConst.LocalUpdate_IOException: {
			showOnebuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_IOException_Local),
					getString(R.string.Dialog_Close),
					UIConst.Dialog_VerifyFailed_Local);
			break;

		}
		// PowerManager.reboot needs the platform reboot permission; the reason string is passed
		// exactly as written.
		case UIConst.RestartSystem: {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

			pm.reboot("null");
			break;
		}
		case UIConst.BackKeyDown: {
			showTwobuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_BackKeyDown),
					getString(R.string.Dialog_OK),
					getString(R.string.Dialog_Cancel),
					UIConst.Dialog_BackKeyDown);
			break;

		}
		case UIConst.Ensure_Update: {
			showTwobuttonDialog(getString(R.string.Dialog_title),
					getString(R.string.Dialog_Ensure_Update),
					getString(R.string.Dialog_thisTime),
					getString(R.string.Dialog_nextTime), UIConst.Dialog_Ensure_Update);
			break;
		}
		case UIConst.NetWorkConnectionException: {
			
			showErrorReason(UIConst.NetWorkConnectionException);
		
			
			break;
		}
	case UIConst.NetWorkConnectTimeout: {
		System.out.println("===========================    NetWorkConnectTimeout ");
		showErrorReason(UIConst.NetWorkConnectTimeout);
		
		break;
	}
	case UIConst.CannotGetNetResource: {
		showErrorReason(UIConst.CannotGetNetResource);
		
		break;
	}
	case UIConst.IsContinueDownload: {
		showTwobuttonDialog(getString(R.string.Dialog_title),
				getString(R.string.Dialog_ContinueDownload),
				getString(R.string.Dialog_OK),
				getString(R.string.Dialog_newDownload),
				UIConst.Dialog_ContinueDownload);
		break;

	}
	// mProgress and progressBar exist only after ShowVerifyPackageProgressDialog has run, so that
	// method must come before any verify progress message.
	case PROGRESSBAR_VERY_PROGRESS_MESSAGE: {
		int pro = msg.getData().getInt("VerifyProgress");
		System.out.println("%%%%%%%%%%%%%%%%  refresh VerifyProgress ="+pro);
		mProgress.setText(String.valueOf(pro)+"%");
		progressBar.setProgress(pro);

		break;
	}
	default: {
		break;
	}
	}
	}

	/**
	 * Binds the progress service unless it is already connected. Limiting the action to this
	 * package lets bindService accept the intent, which recent platform versions refuse for
	 * implicit intents.
	 */
	private void startShowDownloadToast() {
		if (!isUpdateServiceConnected) {
			Intent intent =new Intent("com.ralsadex.superupdate.updateToast");
			intent.setPackage(getPackageName());
			intent.putExtra("isContinue", autoUpdateContinue);
			try {
				bindService(intent, mConnection, Activity.BIND_AUTO_CREATE);
			} catch (IllegalArgumentException el) {
				el.printStackTrace();
			}
		}
	}

	/**
	 * Unbinds only while connected and clears the flag, after which updateState stops forwarding
	 * progress.
	 */
	private void stopShowDownloadToast() {

		if (isUpdateServiceConnected) {
			if (mConnection!=null) {
				
				try {
					unbindService(mConnection);
				} catch (IllegalArgumentException el) {
					el.printStackTrace();
				}
				isUpdateServiceConnected = false;
			}
			
		}
	}

	/**
	 * During a download, back opens a confirmation dialog and both its down and up events are
	 * consumed. In other phases back down posts UserExit and still reaches the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode=event.getKeyCode();
		Log.d(tag, "dispatchKeyEvent keyCode ="+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction()==KeyEvent.ACTION_DOWN) {
				Log.d(tag, " KEYCODE_BACK:networkUpdateProgress="+networkUpdateProgress);
				if (networkUpdateProgress==NetWorkUpdateStates.Downloading) {
					Log.d(tag, " KEYCODE_BACK1:networkUpdateProgress="+networkUpdateProgress);
					handler.sendEmptyMessage(UIConst.BackKeyDown);
					return true;
				}else {
					Log.d(tag, " KEYCODE_BACK3:networkUpdateProgress="+networkUpdateProgress);
					handler.sendEmptyMessage(UIConst.UserExit);
				}
			}else if (event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
				Log.d(tag, " ACTION_UP:networkUpdateProgress="+networkUpdateProgress);
				// The up event is swallowed too, so the platform never sees only half of a
				// consumed back press.
				if (networkUpdateProgress == NetWorkUpdateStates.Downloading) {
					Log.d(tag, " ACTION_UP:networkUpdateProgress2="+networkUpdateProgress);
                       return true;
				}
			}
			Log.d(tag, "super.dispatchKeyEvent(event) keyCode ="+keyCode);
		}
		return super.dispatchKeyEvent(event);
		
	}

	/**
	 * Maps a reason code to a string resource, toasts it and closes the activity; an unknown code
	 * shows nothing but still exits.
	 */
	private void showErrorReason(int reason) {
		System.out.println("=======================showErrorReason "
				+ reason);
		
		String reason_s = null;
		dismissWaittingDialog();
		switch (reason) {
		case UIConst.MD5Verify_Failed: {
			reason_s = getString(R.string.MD5Verify_Failed);
			break;
		}
		case UIConst.DeviceUnusable: {
			reason_s = getString(R.string.DeviceUnusable);
			break;
		}
		case UIConst.NoNetWorkConnecton: {
			reason_s = getString(R.string.NoNetWorkConnecton);
			break;
		}
		case UIConst.NetWorkConnectionException: {
			reason_s = getString(R.string.NetWorkConnectionException);
			break;
		}
		case UIConst.NetWorkConnectTimeout: {
			reason_s = getString(R.string.NetWorkConnectTimeout);
			break;
		}

		case UIConst.CannotGetNetResource: {
			reason_s = getString(R.string.CannotGetNetResource);
			break;
		}
		}
		// Outside the download phase the progress line is also cleared before the toast; both
		// branches show the same text.
		if (networkUpdateProgress != NetWorkUpdateStates.Downloading && reason_s != null) {
			System.out.println("=============================dialogShow!!!");
			System.out.println("==========================================refresh initiaizing!");
			refreshDownloadProgress();
			Utils.showToast(this, reason_s);
		}else if(reason_s!=null){
			System.out.println("==========================================show();!");
			Utils.showToast(this, reason_s);
		}else {
			System.out.println("==========================================reason null);!");
		}
		Log.d("Kiwigo", " showErrorReason====>exitUpdateActivity()");
		// Every call ends the update, whatever the reason.
		exitUpdateActivity();
	}


	private void refreshDownloadProgress() {
		TextView text = (TextView) findViewById(R.id.DownloadProcess);
		text.setText("");

	}

	/**
	 * Closes the dialogs, clears the progress line, stops a downloader that was created, unbinds
	 * the service, resets the phase to Initial and finishes. Back, dialog buttons, errors and
	 * unmounts all end here.
	 */
	private void exitUpdateActivity() {
		
		System.out.println("=================================== is exitUpdateActivity!");
		dismissWaittingDialog();
		refreshDownloadProgress();
		if (networkUpdateProgress == NetWorkUpdateStates.Downloading || downloadinterface!=null ) {
			System.out.println("=================================== is Downloading!");
			downloadinterface.stopDownload();
		}
		if (isUpdateServiceConnected) {
			stopShowDownloadToast();
		}
		// The reset means a DownloadErrorHandleThread started after this sees a phase other than
		// Downloading and posts no second UserExit.
		networkUpdateProgress = NetWorkUpdateStates.Initial;
		finish();
	}

	/**
	 * Renders one progress update. Before DownloadInitSuccess the text only says initialising;
	 * after it a full update reads as the downloading text plus e.g. "52.32%", and a partial one
	 * adds the part number, e.g. part 2 once one package is in successPackName.
	 */
	private void updateState(int type, float progress) {

		TextView text = (TextView) findViewById(R.id.DownloadProcess);
		if (type == NetWorkUpdateStates.Downloading) {
			if (networkUpdateProgress == NetWorkUpdateStates.Downloading) {
				
					// The percentage is also pushed to the bound service while the connection is
					// up.
					if (isUpdateServiceConnected && updateService!=null) {
						updateService.update(progress);
					}
				
				if (isTotalUpdate) {
					text.setText(getString(R.string.netUpdate_downloading) + progress + "%");
				} else {
					text.setText(getString(R.string.netUpdate_Part)
							+ (successPackName.size() + 1)
							+ getString(R.string.netUpdate_Partdownloading) + progress + "%");
				}
			} else {
				text.setText(getString(R.string.netUpdate_DownloadIniting));
			}
		} else if (type == NetWorkUpdateStates.DownloadSuccess) {
			text.setText("");
		}
	}

	/**
	 * Handles the confirming button of whichever dialog dialogType names; the dialog is closed
	 * first.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("==============================onClick(View v)");

		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}

		switch (dialogType) {
		case UIConst.Dialog_Ensure_Update: {
			System.out.println("================== Dialog_Ensure_Update twobutton_sure ");
			showWatingDialog();
			handler.sendEmptyMessage(UIConst.SpaceDetectStart);
			break;
		}
		// Takes the row at whichfocs, looks up its mount path in deviceList and reruns the space
		// check there, so a device with too little room leads back to the no-space dialog.
		case UIConst.Dialog_SelectLocalDevice: {
			System.out
					.println("================= cominto twobutton_sure ");
			showWatingDialog();
			if (mDialog != null) {

				ListView list = mDialog.mRadiotwobutton_ListView;
				
				System.out.println("======================================= getSelectedItemPosition:"
						+ whichfocs );
				UpdateRadioListAdapter adapter = ((UpdateRadioListAdapter) list.getAdapter());
				String select = adapter.getList().get(whichfocs);
				// Row labels come from the keys of deviceList, so this lookup returns that
				// device's mount path.
				String devicepath = deviceList.get(select);
				if (select != null) {
					(new spaceDetectThread(devicepath)).start();
					
				} else {
					handler.sendEmptyMessage(UIConst.UserExit);
				}
			} else {
				handler.sendEmptyMessage(UIConst.UserExit);
			}
			break;
		}
		// Starts another activity by action, with IsZipDownload true only when the chosen row
		// equals the Zipdownload string, compared ignoring case.
		case UIConst.Dialog_SelectDownloadType: {
			System.out
					.println("================= cominto twobutton_sure ");
			if (mDialog != null) {
				ListView list = mDialog.mRadiotwobutton_ListView;
				System.out.println("======================================= getSelectedItemPosition:"
						+ whichfocs);
				UpdateRadioListAdapter adapter = ((UpdateRadioListAdapter) list.getAdapter());
				String select = adapter.getList().get(whichfocs);
				if (select != null) {
					Intent intent = new Intent("MTKAndroidDownload");
					if (select.equalsIgnoreCase(getString(R.string.Zipdownload))) {
						intent.putExtra("IsZipDownload", true);
					}else {
						intent.putExtra("IsZipDownload", false);
					}
					startActivity(intent);
				} else {
					handler.sendEmptyMessage(UIConst.UserExit);
				}
			} else {
				handler.sendEmptyMessage(UIConst.UserExit);
			}

			break;
		}
		case UIConst.Dialog_noLocalDevice: {
			showWatingDialog();
			handler.sendEmptyMessage(UIConst.GetDeviceList_network);
			break;
		}
		// Installation runs on its own thread. restartForUpdate uses localPackpath, which
		// getLocalPackPath must already have set.
		case UIConst.Dialog_PackExits_Local:{
			showWatingDialog();
			Thread updatethreah=new Thread(new Runnable() {
				
				@Override
				public void run() {
					restartForUpdate();
				}
			});
			updatethreah.start();
			break;
		}
		case UIConst.Dialog_VerifyFailed_Local: {
			handler.sendEmptyMessage(UIConst.UserExit);
			break;

		}
		case UIConst.Dialog_NoPack_Local: {
			handler.sendEmptyMessage(UIConst.UserExit);
			break;
		}
		case UIConst.Dialog_NoSpace: {
			System.out
					.println("==================  Dialog_NoSpace twobutton_sure ");
			showWatingDialog();
			handler.sendEmptyMessage(UIConst.GetDeviceList_network);
			System.out
					.println("==================  Dialog_NoSpace ShowDeviceList_network ");
			break;
		}
		case UIConst.Dialog_noNeedUpdate: {
			handler.sendEmptyMessage(UIConst.UserExit);

			break;

		}
		case UIConst.Dialog_Downloading: {
			System.out.println("============================================ Downloading Sure!");
			break;
		}
		case UIConst.Dialog_BackKeyDown: {
			Log.d("Kiwigo", "UIConst.Dialog_BackKeyDown====>exitUpdateActivity()");
			exitUpdateActivity();
			break;

		}
		// Resumes the existing downloader on a separate thread. autoUpdateContinue is set first,
		// so a later bind tells the progress service that the download is being continued.
		case UIConst.Dialog_ContinueDownload: {
			showWatingDialog();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (downloadinterface!=null) {
						autoUpdateContinue = true;
						downloadinterface.continueDownload(true);
					}
					
				}
			}).start();
			System.out.println("==================  Dialog_ContinueDownload ");
			break;

		}
		default:
			break;
		}

	}

	/**
	 * Hands the package to RecoverySystem.installPackage, which writes the recovery command and
	 * reboots; a missing file does nothing, and failures are only printed.
	 */
	private void restartForUpdate() {
		System.out.println("==================  will restart for update ");
		File updateFile = new File(localPackpath);
		if (updateFile.exists()) {
			try {
				RecoverySystem.installPackage(this, new File(localPackpath));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds a one-button dialog with the activity as its listener and records its type before
	 * showing it; the waiting dialog is closed so only this dialog is visible.
	 */
	private void showOnebuttonDialog(String title, String text, String press,
			int dialogtype) {
		System.out
				.println("*****************************************showOnebuttonDialog");
		if (mDialog != null) {
			mDialog = null;
		}
		mDialog = new IntermediaDialog(this, this, title,
				text, press);
		dialogType = dialogtype;
		dismissWaittingDialog();
		// BadTokenException and IllegalStateException mean the activity window can no longer host
		// a dialog; both are logged and the dialog is skipped.
		try {

			mDialog.show();
		} catch (BadTokenException BTEx) {
			BTEx.printStackTrace();
			Log.e("UpdateActivity", "===========================BadTokenException");
		} catch (IllegalStateException IllegalStateEx) {
			IllegalStateEx.printStackTrace();
			Log.e("UpdateActivity", "================================IllegalStateException");
		}

	}

	/**
	 * Two-button form: the activity and RightClickListener are given to the dialog as click
	 * handlers, and both branch on the dialogType set here.
	 */
	private void showTwobuttonDialog(String title, String text, String sure,
			String cancel, int dialogtype) {
		System.out
				.println("*****************************************showTwobuttonDialog");
		if (mDialog != null) {
			mDialog = null;
		}
		mDialog = new IntermediaDialog(this, this, this,
				RightClickListener, title, text, sure, cancel,
				UIConst.Dialog_twoButton);
		dialogType = dialogtype;
		dismissWaittingDialog();
		try {
			mDialog.show();
		} catch (BadTokenException BTEx) {
			BTEx.printStackTrace();
			Log.e("UpdateActivity", "===========================BadTokenException");
		} catch (IllegalStateException IllegalStateEx) {
			IllegalStateEx.printStackTrace();
			Log.e("UpdateActivity", "================================IllegalStateException");
		}

	}

	/**
	 * Called from worker threads, and starting a service needs no UI thread. Full updates send the
	 * package path to DialogService; partial ones send its parent directory plus successPackName.
	 */
	private void showDownloadSuccessDialog(int updatetype, String path) {
		System.out
				.println("*****************************************showDownloadSuccessDialog");
		Intent intent = new Intent();
		intent.setClass(this, DialogService.class);
		switch (updatetype) {

		case UIConst.TotalPackUpdate: {
			intent.putExtra(UIConst.UpdateType, UIConst.TotalPackUpdate);
			intent.putExtra(UIConst.DownloadStorePath, path);

			startService(intent);
			break;

		}

		case UIConst.PartPackUpdate: {
			intent.putExtra(UIConst.UpdateType, UIConst.PartPackUpdate);
			// Cuts off the last path segment, e.g. "/a/b/c.zip" becomes "/a/b".
			intent.putExtra(UIConst.DownloadStorePath,
					path.substring(0, path.lastIndexOf("/")));
			intent.putStringArrayListExtra(UIConst.DownloadPackNames, successPackName);
			startService(intent);
			break;

		}
		default:
			break;

		}

	}

	/**
	 * Radio-list form: values become the rows, and the activity receives row clicks through
	 * onItemClick.
	 */
	private void showRadiobuttonDialog(String title, String sure,
			String cancel, int dialogtype, ArrayList<String> values) {
		System.out
				.println("*****************************************showRadiobuttonDialog");
		if (mDialog != null) {
			mDialog = null;
		}

		mDialog = new IntermediaDialog(this, this, RightClickListener,
				title, values, sure, cancel, this);
		dialogType = dialogtype;
		dismissWaittingDialog();
		try {

			mDialog.show();
		} catch (BadTokenException BTEx) {
			BTEx.printStackTrace();
			Log.e("UpdateActivity", "===========================BadTokenException");
		} catch (IllegalStateException IllegalStateEx) {
			IllegalStateEx.printStackTrace();
			Log.e("UpdateActivity", "================================IllegalStateException");
		}

	}

	/**
	 * Records the clicked position and restyles only the rows now on screen. Child i shows
	 * position i plus the first visible position, e.g. with first visible 3, a click on position 5
	 * marks child 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("============================ click :" + position);

		whichfocs =  position;
		if (parent.getChildCount()!=0) {
			for (int i = 0; i < parent.getChildCount(); i++) {
			    if (i + parent.getFirstVisiblePosition() == position) {
			    	parent.getChildAt(i).findViewById(R.id.itemradiobutton).setBackgroundResource(R.drawable.rbuttonselector);
			    } else {
			    	parent.getChildAt(i).findViewById(R.id.itemradiobutton).setBackgroundResource(R.drawable.rbuttonunselector);
			    }
			  }  
		}

		
	}

	/**
	 * Registers one receiver under three filters. The media filters need the "file" scheme because
	 * storage broadcasts carry a file URI, while connectivity broadcasts carry no data and would
	 * not match a filter with a scheme.
	 */
	private void registerDeviceReceiver() {
		mReceiver = new MonitoringBroadCastReceiver();
		IntentFilter ifliter = new IntentFilter();
		ifliter.addDataScheme("file");
		ifliter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

		IntentFilter ifliter1 = new IntentFilter();
		ifliter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		IntentFilter ifliter3 = new IntentFilter();
		ifliter3.addAction(Intent.ACTION_MEDIA_MOUNTED);
		ifliter3.addDataScheme("file");

		registerReceiver(mReceiver, ifliter);
		registerReceiver(mReceiver, ifliter1);
		registerReceiver(mReceiver, ifliter3);

		System.out
				.println("======================================== registerDeviceReceiver");
	}

	/**
	 * unregisterReceiver removes every filter registered for this receiver, so one call undoes all
	 * three registrations.
	 */
	private void unregisterDeviceReceiver() {
		unregisterReceiver(mReceiver);
		System.out
				.println("======================================== unregisterDeviceReceiver");
	}

	/**
	 * Scans one directory for the newest package whose name starts with the device's system
	 * version prefix. It sets localPackpath and returns true only if a file qualifies. Names are
	 * prefix + version + ".zip" or ".pkg", with a version part of 3 to 5 characters.
	 */
	private boolean getLocalPackPath(String path) {
		System.out
				.println("getLocalPackPath with path = " + path);
		boolean isHasPack = false;
		File dir = new File(path);
		int currSysVer = 0;
		int currPatchVer = 0;
		
		// The prefix is the first 15 characters of the system version, so a shorter version string
		// makes substring throw.
		String LocalPackFileNameBegin = new UpDevice(this, mDeviceInfo).getSystemVer().substring(0,15);
		Log.e("updateActivity", "LocalPackFileNameBegin:"+LocalPackFileNameBegin);
		// listFiles returns null when the path is not a readable directory; the loop then throws
		// NullPointerException, which is caught below and yields false.
		File[] files = dir.listFiles();
		try {
			for (File file : files) {

				String name = file.getName();
				System.out
						.println("getLocalPackPath with file = " + name);
				String packtype = "";
				// namelength counts the prefix and the 4-character extension, so the length check
				// allows 3 to 5 version characters, e.g. "123" or "123.4".
				int namelength = LocalPackFileNameBegin.length() +".zip".length();

				try {
					// A name without a dot makes lastIndexOf return -1 and substring throw;
					// packtype then becomes null and the file is rejected.
					packtype = name.substring(name.lastIndexOf("."), name.length());
				} catch (Exception e) {
					packtype = null;

					e.printStackTrace();
				}
				System.out
						.println("getLocalPackPath with filetype= "
								+ packtype);

				if (name.startsWith(LocalPackFileNameBegin) && packtype != null
						&& (packtype.equalsIgnoreCase(".pkg") ||packtype.equalsIgnoreCase(".zip")) && 
						(name.length()>=namelength+3&&name.length()<=namelength+5) 
						   ) {
					System.out
							.println("getLocalPackPath with match file = " + name);
					int temSysVer = 0;
					int temPatchVer = 0;
					// Strips the prefix and the 4-character extension; ".pkg" is as long as
					// ".zip", so both kinds work.
					String verRowName = name.substring(LocalPackFileNameBegin.length(),name.length()-".zip".length());
					// For example, "123.4" splits into system 123 and patch 4, while "123" alone
					// keeps patch 0. The system part must be exactly 3 digits and the patch
					// exactly 1, otherwise -1 rejects the file.
					String[] vers = verRowName.split("\\.");
					if (vers.length==1) {
						temPatchVer = 0;
					}
					for (int i = 0; i < vers.length; i++) {
						if (i==0) {
							try {
								if (vers[0].length() == 3) {
									temSysVer = Integer.parseInt(vers[0]);
								}else {
									temSysVer = -1;
								}
							} catch (NumberFormatException e) {
								
								e.printStackTrace();
								temSysVer = -1;
							}
						}else if (i==1) {
							try {
								if (vers[1].length() == 1) {
									temPatchVer = Integer.parseInt(vers[1]);
								}else {
									temPatchVer = -1;
								}
								
							} catch (NumberFormatException e) {
								
								e.printStackTrace();
								temPatchVer = -1;
							}

						}
						
					}
					System.out
							.println("===============temsys = "+temSysVer+" currSysVer = "+currSysVer+"  temPatchVer= "+temPatchVer+" currPatchVer="+currPatchVer);
						
					// Keeps the highest system version, then the highest patch for that version;
					// after 123.4, a 124 file wins and 123.2 does not. Since currSysVer starts at
					// 0, "000" qualifies only with a patch above 0.
					if (temSysVer!=-1) {
						if (temSysVer > currSysVer && temPatchVer!=-1) {
							localPackpath = file.getAbsolutePath();
							currSysVer = temSysVer;
							currPatchVer = temPatchVer;
							isHasPack = true;
						}else if (temSysVer == currSysVer && temPatchVer!=-1 && temPatchVer>currPatchVer) {
							localPackpath = file.getAbsolutePath();
							currSysVer = temSysVer;
							currPatchVer = temPatchVer;
							isHasPack = true;
						}
					}
					
						System.out
								.println("===============temsys = "+temSysVer+" currSysVer = "+currSysVer+"  temPatchVer= "+temPatchVer+" currPatchVer="+currPatchVer);
					
				}
			}
		} catch (NullPointerException npe) {
			isHasPack = false;
			npe.printStackTrace();

		}
		return isHasPack;

	}

	/**
	 * Handles the other button of two-button and radio dialogs. Each listed type posts UserExit,
	 * except Dialog_ContinueDownload, which calls continueDownload(false) on a separate thread.
	 */
	OnClickListener RightClickListener = new OnClickListener() {

		public void onClick(View v) {

			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			switch (dialogType) {

			case UIConst.Dialog_ContinueDownload: {
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (downloadinterface!=null) {
							downloadinterface.continueDownload(false);
						}
						
					}
				}).start();
				System.out.println("==================  Dialog_newDownload ");
				break;
			}
			case UIConst.Dialog_noLocalDevice: {
				Log.i("hph", "exit Dialog_noLocalDevice");
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}
			case UIConst.Dialog_NoSpace: {
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}
			case UIConst.Dialog_SelectLocalDevice: {
				Log.i("update", "exit Dialog_SelectLocalDevice");
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}
			case UIConst.Dialog_SelectDownloadType: {
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}
			case UIConst.Dialog_Ensure_Update: {
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}
			case UIConst.Dialog_Downloading: {
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}
			case UIConst.Dialog_PackExits_Local:{
				Log.i("hph", "exit Dialog_PackExits_Local");
				handler.sendEmptyMessage(UIConst.UserExit);
				break;
			}

			default:
				break;
			}

		}
	};

	/**
	 * Returns true only when the file exists and RecoverySystem.verifyPackage accepts its
	 * signature; passing null as the certificate file makes the platform use its default
	 * certificates. The listener receives verify progress, which it can forward through
	 * freshVeryPorgress.
	 */
	public boolean verifyPackage(String filename,
			ProgressListener listener) {
		if (filename != null) {
			File updateFile = new File(filename);
			if (updateFile.exists()) {
				try {
					RecoverySystem.verifyPackage(updateFile, listener, null);
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
					
				}
			}
		}
		return false;
	}
	

	/**
	 * Posts a verify percentage to the handler, so the progress views are updated on the main
	 * thread.
	 */
	private void freshVeryPorgress(int progress) {
		
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message mss = handler.obtainMessage();
		mss.what = PROGRESSBAR_VERY_PROGRESS_MESSAGE;
		mss.getData().putInt("VerifyProgress", progress);
		handler.sendMessage(mss);
		
	}
	/**
	 * Tracks the progress service binding; only the connect callback sets the flag and the service
	 * reference.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast straight to UpdateProgressInterface, so the service must return a
			// binder implementing it in this process.
			updateService = (UpdateProgressInterface) service;
			System.out.println("====================================================onServiceConnected");
			isUpdateServiceConnected = true;
		
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			 // Once this is null, stopShowDownloadToast no longer unbinds.
			 mConnection = null;
		}
	};
/**
 * Builds and shows a centred panel with a 0 to 100 bar and percentage text that myhandle updates;
 * releasing back dismisses it and closes the activity.
 */
private void ShowVerifyPackageProgressDialog() {
	System.out.println("==============================uiInit !!!");
	mVerifyProgressDialog = new ImportantNotifiIconDialog(this,android.R.style.Theme_Light_Panel);
	LayoutParams lp = mVerifyProgressDialog.getWindow().getAttributes();
	lp.gravity = Gravity.CENTER;
	mVerifyProgressDialog.getWindow().setAttributes(lp);
	View view = View.inflate(this, R.layout.verify_package_toast, null);
	
	progressBar = (TCLProgressBar) view.findViewById(R.id.downloadbar);
	progressBar.setMax(100);
	mProgress = (TextView) view.findViewById(R.id.progress);
	mProgress.setTextColor(Color.WHITE);
	mProgress.setText("0" + "%");

	
	mVerifyProgressDialog.setContentView(view);
	mVerifyProgressDialog.show();	
	mVerifyProgressDialog.setOnKeyListener(new OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && 
					event.getAction()==KeyEvent.ACTION_UP) {
				mVerifyProgressDialog.dismiss();
				finish();
			}
			// Every key is consumed, so the dialog's own back handling never runs, and only the up
			// event closes it.
			return true;
		}
	});
	
}

/**
 * Plain Dialog with a chosen theme, used only for the verify progress panel.
 */
private class ImportantNotifiIconDialog extends Dialog{
	
	public ImportantNotifiIconDialog(Context context,int theme){
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

	/**
	 * Fills updateList with one fixed full-package entry and jumps to the device list step.
	 */
	class networkUpdateThread_test extends Thread {

		@Override
		public void run() {
			updateList = new ArrayList<HashMap<String,String>>();
			updateList.clear();
			HashMap<String, String> app = new HashMap<String, String>();
			app.put("md5", "werrrrrrrrrrrrrrrrrrrrr");
			app.put("size", "12342424");
			updateList.add(app);
			isTotalUpdate = true;
			handler.sendEmptyMessage(UIConst.GetDeviceList_network);
		}

	}
	/**
	 * Asks DevicesManager for the available storage devices and posts the picker, or the no-device
	 * dialog when the list is empty.
	 */
	class getDeviceListThread extends Thread {

		@Override
		public void run() {

			DevicesManager devManager = DevicesManager.obtinInstance();
			// Written here on a worker thread, and read on the main thread by the
			// ShowDeviceList_network case.
			deviceList = devManager.getDeviceList(UpgradeActivity.this);
			System.out.println("====================== devicelist:" + deviceList.toString());
			Log.i("hph", "deviceList.size: "+deviceList.size());
			
			if (deviceList != null&& deviceList.size() >=1) {
				handler.sendEmptyMessage(UIConst.ShowDeviceList_network);
			} else {
				Log.i("hph", "deviceList comming");
				handler.sendEmptyMessage(UIConst.BothNoExits_network);
			}
		}
	}

	/**
	 * Posts a no-space toast code and then the no-space dialog without checking any device.
	 */
	class spaceDetectThread_test extends Thread {

		
		@Override
		public void run() {

			

			handler.sendEmptyMessage(UIConst.ShowNoSpaceToast);
			handler.sendEmptyMessage(UIConst.NoSpace_network);
			
		}
		
	}

	/**
	 * Starts downloading entry 0 of updateList into downloadpath if that storage is still mounted
	 * and writable; otherwise it reports the device as unmounted.
	 */
	class startDownloadThread extends Thread {

		@Override
		public void run() {
			
			if (DevicesManager.isMountedAndRW(downloadpath)) {
				
				String savedir = downloadpath+"";
				System.out.println("========================================== startDownloadThread savepath ="+savedir);
				String fileurl = updateList.get(0).get("fileurl");
				System.out.println("=========================== downloadurl:" + fileurl);

				// The downloader reports progress, success and errors through an
				// ErrorMessagerHandler wrapping this handler. It is kept in a field so exit,
				// continue and success handling can reach it.
				downloadinterface = new FileDownloaderInterface(UpgradeActivity.this, fileurl, savedir, new ErrorMessagerHandler(
						handler, false));
				downloadinterface.download();
			} else {
				handler.sendEmptyMessage(UIConst.DeviceUnmouted);
			}
		}
	}

	/**
	 * Checks whether devicepath can hold the pending download, then moves on to StartDownload or
	 * NoSpace_network.
	 */
	class spaceDetectThread extends Thread {

		String devicepath = null;
		
		public spaceDetectThread(String path) {
			devicepath = path;
		}
		
		@Override
		public void run() {
			// Set first, so an unmount broadcast during the check gets the space-check treatment.
			networkUpdateProgress = NetWorkUpdateStates.SpaceDetecting;
			int needDownloadFileLen = 0;
			
			// A full update needs only the size of entry 0; a partial one sums all entries, e.g.
			// 300 and 500 give 800. Each "size" must parse as an int.
			if (isTotalUpdate) {
				needDownloadFileLen = Integer.parseInt(updateList.get(0).get("size"));

			} else {
				Iterator<HashMap<String, String>> iterator = updateList.iterator();
				while (iterator.hasNext()) {
					HashMap<String, String> temp = iterator.next();
					needDownloadFileLen = needDownloadFileLen + Integer.parseInt(temp.get("size"));
				}
			}
			System.out.println("================================== needdownload filesize:" + needDownloadFileLen);
			System.out.println("================================== needdownload path:" + devicepath);

				try {
					// When the space check passes, the checked path becomes downloadpath; any
					// exception from the check counts as an unusable device.
					if (DevicesManager.obtinInstance().hasEnoughSpace_Ext(needDownloadFileLen,devicepath,UpgradeActivity.this)) {
						Log.i("hph", "has enough space!");
						downloadpath = devicepath;
						handler.sendEmptyMessage(UIConst.StartDownload);
					} else {
						handler.sendEmptyMessage(UIConst.NoSpace_network);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UIConst.DeviceUnmouted);
				}
			
		}
	}

	/**
	 * Posts progress 10.22 and then 52.32, six seconds apart, and success after another 60
	 * seconds, driving the handler without a real download.
	 */
	class startDownloadThread_test extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(6000);
				Message ms1 = new Message();
				ms1.what = DownloadConst.DOWNLOAD_PROGRESS;
				ms1.getData().putFloat("progress", (float)10.22);
				handler.sendMessage(ms1);

				Thread.sleep(6000);
				Message ms2 = new Message();
				ms2.what = DownloadConst.DOWNLOAD_PROGRESS;
				ms2.getData().putFloat("progress", (float)52.32);
				handler.sendMessage(ms2);
				
				Thread.sleep(60000);
				
				handler.sendEmptyMessage(DownloadConst.DOWNLOAD_SUCCESS);
			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
/**
 * Asks the server for update information. It posts Ensure_Update when a full package is offered,
 * NoNeedforUpdate_network when none is, and an error code otherwise.
 */
class networkUpdateThread extends Thread {

	@Override
	public void run() {

		SenderAndReceiver sendReceiver = new SenderAndReceiver(
				UpgradeActivity.this);

		try {

			boolean sendResult = sendReceiver.finishUpgrade(mDeviceInfo);
			Log.e("aaaaa", "sendResult :" + sendResult);
			if (sendResult) {

				Req_Res_Store result_store = sendReceiver.getResult_Store();
				// Only a "state" parameter of "0000" counts as a usable answer.
				boolean haveResult = result_store.getParameters()
						.get("state")
						.equals("0000");
				if (haveResult) {
					updateList = new ArrayList<HashMap<String,String>>();
					ArrayList<HashMap<String, String>> appinfo = result_store.getAppList();
					Log.d(tag, "appinfo====>"+appinfo);
					boolean isneedUpdate = false;
					if (appinfo != null&& (!appinfo.isEmpty())) {
							String incrementString = null;
							for (HashMap<String, String> app : appinfo) {
								incrementString = app.get("increment");
								// The first entry whose "increment" equals "0" becomes the single
								// full-package download; other entries are ignored.
								if ("0".equals(incrementString)) {
									Log.i(tag, "============================ need update for total!");
									updateList.clear();
									updateList.add(app);
									isTotalUpdate = true;
									isneedUpdate = true;	
									break;
									
								}
							}
					}
					
					if (isneedUpdate) {
						handler.sendEmptyMessage(UIConst.Ensure_Update);
					}else {
						handler.sendEmptyMessage(UIConst.NoNeedforUpdate_network);
					}

				} else {
					handler.sendEmptyMessage(UIConst.CannotGetNetResource);
					
				}
			} else {

				// The result string must be numeric. A NumberFormatException is an
				// IllegalArgumentException, so it lands in the last catch, which still posts
				// CannotGetNetResource.
				int error_code = Integer
						.parseInt(sendReceiver.getResult_String());
				System.out.println("============================= error_code ="
						+ error_code);
				handler.sendEmptyMessage(UIConst.CannotGetNetResource);

			}
		} catch (ConnectException e) {
			e.printStackTrace();
			// ConnectException is caught before its superclass SocketException, so refused
			// connections count as timeouts; SocketException in turn must precede IOException.
			handler.sendEmptyMessage(UIConst.NetWorkConnectTimeout);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(UIConst.NetWorkConnectTimeout);
		} catch (SocketException e) {
			e.printStackTrace();
			System.err
					.println("=========================================== CannotGetNetResource");
			handler.sendEmptyMessage(UIConst.CannotGetNetResource);

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("========================================  ioioio");
			handler.sendEmptyMessage(UIConst.CannotGetNetResource);

		} catch (SAXException e) {
			e.printStackTrace();

			handler.sendEmptyMessage(UIConst.CannotGetNetResource);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(UIConst.CannotGetNetResource);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(UIConst.CannotGetNetResource);
		}
	}
}

	/**
	 * Runs after DOWNLOAD_SUCCESS: checks the file's MD5 against entry 0, renames the file, then
	 * either starts the next part or hands the result to DialogService and exits.
	 */
	class DownloadSuccessHandleThread extends Thread {

		@Override
		public void run() {
			HashMap<String, String> app = updateList.get(0);
			String md5 = app.get("md5");
			String filename = downloadinterface.getFilename();
			String realpath = downloadpath+"";
			String realname = downloadinterface.getRealName();
			System.out.println("=====================================TotalPack getNewPackageName:"+realname);
			// A non-empty package name from the application replaces the server's name but keeps
			// its extension, e.g. "pkg_v2.zip" with the new name "NEW" becomes "NEW.zip".
			if (!((RootApp) getApplication()).getNewPackageName().equals("")) {
				String suffix = realname.substring(realname.lastIndexOf('.'));
				realname = ((RootApp) getApplication()).getNewPackageName()+suffix;
			}
			System.out.println("=====================================TotalPack realname:"+realname);
			// A mismatch is posted as DOWNLOAD_ERROR with MD5Verify_Failed, which shows the reason
			// and exits.
			if (FileDealer.md5Verify(realpath, filename, md5)) {
				if (isTotalUpdate) {
					System.out.println("=====================================TotalPack Success!");
					FileDealer.fileRename(realpath, filename, realname);
					showDownloadSuccessDialog(UIConst.TotalPackUpdate,
							realpath+"/"
									+ realname);

					networkUpdateProgress = NetWorkUpdateStates.Initial;
					handler.sendEmptyMessage(UIConst.UserExit);

				} else {
					System.out.println("=====================================PartPack Success!");
					// Partial packages are renamed after their "version" field, e.g. "123" becomes
					// "123.zip".
					String name = app.get("version") + ".zip";
					FileDealer.fileRename(realpath, filename, name);
					successPackName.add(name);
					// Removing the finished head makes the next package entry 0 for
					// startDownloadThread.
					updateList.remove(0);

					if (!updateList.isEmpty()) {

						handler.sendEmptyMessage(UIConst.StartDownload);

					} else {
						showDownloadSuccessDialog(
								UIConst.PartPackUpdate, realpath+ "");
						networkUpdateProgress = NetWorkUpdateStates.Initial;
						handler.sendEmptyMessage(UIConst.UserExit);
					}
				}

			} else {
				Message ms = new Message();
				ms.what = DownloadConst.DOWNLOAD_ERROR;
				ms.getData().putInt(DownloadConst.ErrorType, UIConst.MD5Verify_Failed);
				handler.sendMessage(ms);

			}
		}
	}

	/**
	 * After a failure it still reports partial packages already downloaded, exits only if the
	 * download phase was active, and resets the phase.
	 */
	class DownloadErrorHandleThread extends Thread {
		@Override
		public void run() {

			String realpath = downloadpath+"";
			if (!isTotalUpdate && !successPackName.isEmpty()) {

				showDownloadSuccessDialog(
						UIConst.PartPackUpdate,
						realpath);

			}

			if (networkUpdateProgress == NetWorkUpdateStates.Downloading) {
				handler.sendEmptyMessage(UIConst.UserExit);
			}
			networkUpdateProgress = NetWorkUpdateStates.Initial;
		}
	}

	/**
	 * Searches mounted storage for a local package, trying other devices before the SD card, and
	 * posts PackExits_local or PackNoExits_local.
	 */
	class LocalUpdateDetectThread extends Thread {

		@Override
		public void run() {

			DevicesManager devManager = DevicesManager.obtinInstance();

			deviceList = devManager.getDeviceList(UpgradeActivity.this);
			System.out.println("====================== MTK devicelist:" + deviceList.toString());
			
			if (deviceList==null||deviceList.size() < 1) {
				handler.sendEmptyMessage(UIConst.PackNoExits_local);
			}else {
				
				String SdcardPath = null;
				boolean ishasPack = false;
				
				
				// The SD card is moved to the end of the search only when another device exists;
				// if the SD card is the only device, the loop searches it.
				if (deviceList.containsKey("SDCARD") && deviceList.size()>1) {
					SdcardPath = deviceList.get("SDCARD");
					deviceList.remove("SDCARD");
				}
				String path = null;
				// Stops at the first device holding a matching package, so that device's best
				// package wins even if a later device holds a newer one.
				Iterator<String> iterator = deviceList.keySet().iterator();
				while (iterator.hasNext()) {
					
					path = deviceList.get(iterator.next())+"";
					System.out.println("=============================================== USB detect  " + path);
					if (getLocalPackPath(path)) {
						System.out.println("=============================================== detect Exits! ");
						ishasPack = true;
						break;
					}
				}
				if (SdcardPath!=null && (!ishasPack)) {
					path = SdcardPath+"";
					System.out.println("===============================================SDCARD  ====  detect  ");
					if (getLocalPackPath(path)) {
						System.out.println("=============================================== detect Exits! ");
						ishasPack = true;
					}
				}
				
				if (ishasPack) {
					handler.sendEmptyMessage(UIConst.PackExits_local);
					System.out.println("=============================================== detect Exits with file ="+localPackpath);
				}else {
					handler.sendEmptyMessage(UIConst.PackNoExits_local);
				}
			}
			
			
		}
	}

	/**
	 * Reacts to storage and connectivity broadcasts. Only an unmount during a download that covers
	 * downloadpath, and a mount while the phase equals UIConst.DeviceUnmouted, change any state.
	 */
	public class MonitoringBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
					|| intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				String path = intent.getData().getPath();
				System.out.println("###################################################################Receiver device Unmouted!"
						+ path);
				System.out.println("============================= networkUpdateProgress = "
						+ networkUpdateProgress);
				switch (networkUpdateProgress) {
				case NetWorkUpdateStates.DeviceListShowing:
					System.out.println("==============================broadcast :DeviceList_Showing");
					break;
				case NetWorkUpdateStates.SpaceDetecting:
					System.out.println("==============================broadcast :SpaceDetecting");
					break;
				case NetWorkUpdateStates.Downloading:
					System.out.println("==============================broadcast :Downloading");
					// A prefix match: unmounting "/mnt/usb" while saving to "/mnt/usb/update"
					// stops the download.
					if (downloadpath.startsWith(path)) {
						handler.sendEmptyMessage(UIConst.DeviceUnmouted);
					}
					break;
				default:
					break;
				}
			} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				System.out.println("=&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& network state changed!");
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				String path = intent.getData().getPath();
				System.out.println("############################################################broadcast :ACTION_MEDIA_MOUNTED = "
						+ path);
				// Records the new mount path and raises isDeviceMoutedAgain for
				// UnMoutedTryAgainThread.
				if (networkUpdateProgress == UIConst.DeviceUnmouted) {
					downloadpath = path;
					isDeviceMoutedAgain = true;
				}
			}
		}
	}

	/**
	 * Polls for storage coming back. Each of tryNum passes waits 5 seconds and, if a mount was
	 * seen, looks for a device whose path contains downloadpath and holds the partial file, then
	 * resumes there. Without a match it marks the device unused and posts DeviceUnmouted.
	 */
	class UnMoutedTryAgainThread extends Thread {

		@Override
		public void run() {
			boolean isOldDevice = false;
			int tryNum = 0;

			while (tryNum > 0) {
				System.out.println("=================================== Unmouted Try tryNum =" + tryNum);

				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (isDeviceMoutedAgain) {
					isDeviceMoutedAgain = false;
					ThreadLock.setSatus(true);
					System.out.println("=================================== Mouted Try tryNum =" + tryNum);
					String filename = downloadinterface.getFilename();

					DevicesManager manager = new DevicesManager();
					HashMap<String, String> devices = manager.getDeviceList(
							UpgradeActivity.this);

					String path = null;
						Iterator<String> device = devices.values().iterator();
						while (device.hasNext()) {
							path =  device.next();
							// Only devices whose path contains the old downloadpath are
							// considered.
							if (!path.contains(downloadpath)) {
								continue;
							}

							File file = new File(path + "", filename);

							if (file.exists()) {
								System.out.println("===================================================Try Again Found = "
										+ file.getAbsolutePath());
								downloadpath = path;
								isOldDevice = true;
								break;
							} else {
								System.out.println("===================================================Try Again not Found = "
												+ file.getAbsolutePath());
						}
					}

					if (isOldDevice) {
						
						
						// The downloader is pointed at the path that was found before it resumes.
						downloadinterface.setSaveDir(downloadpath+"");
						downloadinterface.continueDownload(true);
						break;
					}
				}

				tryNum--;

			}

			if (!isOldDevice) {
				networkUpdateProgress = UIConst.Deivce_UnUsed;
				handler.sendEmptyMessage(UIConst.DeviceUnmouted);

			}

		}

	}

	/**
	 * Callback entry point that ends the update like any other exit.
	 */
	@Override
	public void dissMissActivity() {
		exitUpdateActivity();
	}

}
