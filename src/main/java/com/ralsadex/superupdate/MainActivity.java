/*
 * Shows a cover text, then runs a background thread that asks the server, for each supported
 * system the application holds, whether a full update package exists, and collects the systems
 * that have one into a shared list. When the thread ends it posts MSG_SHOW_HOME_PAGE to mHandler,
 * which on the main thread fills up to three LayoutItem tiles or shows a no-system summary.
 * Without a network it shows a toast and finishes after four seconds. Clicking a tile opens
 * SubSystemSummaryActivity with that tile's device info, and onPause/onResume hold back the
 * home-page message while paused.
 */
package com.ralsadex.superupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceDatas;
import com.ralsadex.superupdate.database.DeviceinfoHelper;
import com.ralsadex.superupdate.protocol.Req_Res_Store;
import com.ralsadex.superupdate.protocol.SenderAndReceiver;
import com.ralsadex.superupdate.utils.Utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes dispatched by mHandler; all three are handled on the main thread.
	 */
	private static final int MSG_SHOW_HOME_PAGE = 101;
	private static final int MSG_INIT_DATAS = 102;
	private static final int MSG_DISMISS = 103;
	private final String TAG = "Kiwigo-MainActivity";
	private TextView tvCoverSummary;
	private LinearLayout layoutHomePage;
	private LayoutItem[] layoutSystems;
	private TextView tvHomePageSummary;
	private TextView tvHomePageTitle;
	private RootApp rootApp;
	/**
	 * Written only by NetworkUpdateThread and read by showHomePage after the thread posts
	 * MSG_SHOW_HOME_PAGE; it holds only systems that need a full update.
	 */
	private ArrayList<DeviceinfoHelper> mSurpportSystems = new ArrayList<DeviceinfoHelper>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_main);
		
		rootApp = (RootApp) getApplication();
		// The code below fills only slots 0 to 2, and showHomePage and onClick index these.
		layoutSystems = new LayoutItem[DeviceDatas.SYSTEM_ID.LENGTH];
		tvCoverSummary = (TextView) findViewById(R.id.tv_app_cover_summary);
		layoutHomePage = (LinearLayout) findViewById(R.id.layout_home_page);
		tvHomePageTitle = (TextView) findViewById(R.id.tv_all_systems_title);
		tvHomePageSummary = (TextView) findViewById(R.id.tv_all_systems_summary);
		layoutSystems[0] = (LayoutItem) findViewById(R.id.layout_system1);
		layoutSystems[1] = (LayoutItem) findViewById(R.id.layout_system2);
		layoutSystems[2] = (LayoutItem) findViewById(R.id.layout_system3);
		
		tvCoverSummary.setVisibility(View.VISIBLE);
		// Loading starts through the handler, so initDatas runs on a later pass of the main
		// looper, after onCreate has returned.
		mHandler.sendEmptyMessage(MSG_INIT_DATAS);
	}
	
	/**
	 * The network requests run off the main thread; their result comes back only through
	 * MSG_SHOW_HOME_PAGE.
	 */
	private void initDatas(){
		NetworkUpdateThread networkUpThread = new NetworkUpdateThread();
		networkUpThread.start();
	}
	private void showHomePage(){
		Log.d(TAG, "showHomePage");
		// Network state is checked when the page is shown, after the thread has already finished.
		if(!Utils.isNetWorkUsable(this)){
			Utils.showToast(this, R.string.NoNetWorkConnecton);
			// The delay lets the toast be seen before MSG_DISMISS calls finish().
			mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 4000);
		}else{
			// The id later indexes DeviceDatas.system_names, so it must lie in 0..SUMMER; for
			// example -1, or an empty result list, gives the no-system summary.
			int curSystemId = rootApp.getCurSystemInfo().getSystemId();
			if(curSystemId < 0
					|| curSystemId > DeviceDatas.SYSTEM_ID.SUMMER
					|| mSurpportSystems == null
					|| mSurpportSystems.size() < 1){
				tvHomePageSummary.setText(String.format(getString(R.string.app_homepage_no_system)));
				tvHomePageSummary.setVisibility(View.VISIBLE);
				tvHomePageTitle.setVisibility(View.INVISIBLE);
				tvCoverSummary.setVisibility(View.GONE);
				layoutHomePage.setVisibility(View.VISIBLE);
			}else {
				if(mSurpportSystems != null){
					int N = mSurpportSystems.size();
					Log.d(TAG, "from server mSurpportSystems.size()==>" + N);
					// Tile i shows system i; tiles past N keep their layout visibility.
					for(int i = 0; i < N; i++){
						layoutSystems[i].initImageView(mSurpportSystems.get(i), this);
						layoutSystems[i].setVisibility(View.VISIBLE);
					}
				}
				tvHomePageSummary.setVisibility(View.GONE);
				tvHomePageTitle.setVisibility(View.VISIBLE);
				tvHomePageTitle.setText(String.format(getString(R.string.app_homepage_title), getString(DeviceDatas.system_names[curSystemId])));
				tvCoverSummary.setVisibility(View.GONE);
				layoutHomePage.setVisibility(View.VISIBLE);
				// Gives the first tile initial focus.
				layoutSystems[0].requestFocus();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_system1:
			// Each case sends the device info of the tile at the matching index under the key
			// "systeminfo" and turns off the transition animation.
			Intent intent = new Intent();
			intent.setClass(this, SubSystemSummaryActivity.class);
			intent.putExtra("systeminfo", layoutSystems[0].getDeviceInfo());
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
			
		case R.id.layout_system2:
			Intent intent1 = new Intent();
			intent1.setClass(this, SubSystemSummaryActivity.class);
			intent1.putExtra("systeminfo", layoutSystems[1].getDeviceInfo());
			startActivity(intent1);
			overridePendingTransition(0, 0);
			break;
			
		case R.id.layout_system3:
			Intent intent2 = new Intent();
			intent2.setClass(this, SubSystemSummaryActivity.class);
			intent2.putExtra("systeminfo", layoutSystems[2].getDeviceInfo());
			startActivity(intent2);
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so it runs on the main looper
	 * and UI work in handleMessage is allowed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_HOME_PAGE:
				showHomePage();
				break;
			case MSG_INIT_DATAS:
				initDatas();
				break;
			case MSG_DISMISS:
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Records whether onPause dropped a pending home-page message, so onResume can send it again.
	 */
	private boolean isHomePagePending = false;
	@Override
	protected void onPause() {
		// Drops a pending home-page message so the page is not built while paused; onResume sends
		// it again. The network thread itself keeps running.
		isHomePagePending = mHandler.hasMessages(MSG_SHOW_HOME_PAGE);
		mHandler.removeMessages(MSG_SHOW_HOME_PAGE);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (isHomePagePending) {
			isHomePagePending = false;
			mHandler.sendEmptyMessage(MSG_SHOW_HOME_PAGE);
		}
	}

	public class NetworkUpdateThread extends Thread {
		public boolean isRun = false;
		private DeviceinfoHelper mDeviceInfo;

		@Override
		public void run() {
			isRun = true;
			// Cleared first so a repeated run does not keep systems from a previous run.
			mSurpportSystems.clear();
			if(rootApp.getSurpportSystemInfo() != null){
				int N = rootApp.getSurpportSystemInfo().size();
				Log.d(TAG, "rootApp.getPidSurpportSystemInfo().size()==>" + N);
				for(int i = 0; i < N; i++){
					mDeviceInfo = rootApp.getSurpportSystemInfo().get(i);
					// Reset before the request, so a failed or rejected request leaves the system
					// marked as not needing an update and out of the list.
					mDeviceInfo.setIsNeedUpdate(false);
					mDeviceInfo.setUpdateList(null);
					SenderAndReceiver sendReceiver = new SenderAndReceiver(getApplicationContext());
					try {
						// On true the reply is read from getResult_Store; otherwise
						// getResult_String is parsed as an integer error code.
						boolean sendResult = sendReceiver.finishUpgrade(mDeviceInfo);
						Log.e("aaaaa", "sendResult :"+sendResult);
						if (sendResult) {
							Req_Res_Store result_store = sendReceiver.getResult_Store();
							HashMap<String, String> parameters = result_store.getParameters();
							String state = parameters.get("state");

							// Only state "0000" goes on; any other state leaves this system out.
							if (state.equals("0000")) {
								ArrayList<HashMap<String, String>> updateList = new ArrayList<HashMap<String, String>>();
								ArrayList<HashMap<String, String>> appinfo = result_store.getAppList();
								boolean isneedUpdate = false;
								// take the first full (non-incremental) package that has a download url
								if (appinfo != null && !appinfo.isEmpty()) {
									for (HashMap<String, String> appdesp : appinfo) {
										String increment = appdesp.get("increment");
										String fileUrl = appdesp.get("fileurl");

										// Example: entries with increment "1" then "0" plus a
										// fileurl pick the second; updateList then holds exactly
										// one entry and the loop stops.
										if ("0".equals(increment) && null != fileUrl) {
											Log.i("Kiwigo", "============================ need update for total!");
											isneedUpdate = true;
											updateList.clear();
											updateList.add(appdesp);
											break;
										}
									}
								}

								if(isneedUpdate){
									mDeviceInfo.setIsNeedUpdate(isneedUpdate);
									mDeviceInfo.setUpdateList(updateList);
									mSurpportSystems.add(mDeviceInfo);
								}
								
							}
						} else {
							String resString = sendReceiver.getResult_String();
							// A non-numeric string throws NumberFormatException, an
							// IllegalArgumentException, which the catch below only logs.
							int error_code = Integer.parseInt(resString);
							System.out.println("============================= error_code =" + error_code);
						}
					} catch (ConnectException e) {
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					} catch (SocketException e) {
						e.printStackTrace();
						System.err.println("=========================================== CannotGetNetResource");
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("========================================  ioioio");
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}catch (IllegalArgumentException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			// Posted after the loop even when the application has no system list, so the page
			// always moves past the cover.
			mHandler.sendEmptyMessage(MSG_SHOW_HOME_PAGE);
			isRun = false;
		}
	}
}
