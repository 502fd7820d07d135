/*
 * Shows a paged introduction for one target system, passed in as the "systeminfo" extra, then
 * hands that descriptor to UpgradeActivity. The button and the D-pad right key both advance
 * through showNextPage, and D-pad left goes back through showFrontPage. Both methods keep mCurPage
 * in step with the shown image, title and arrow visibility. Image pages come from the WANGGE or
 * SUMMER arrays. One step past the last image swaps in the tips view and sets isReadyToDownload,
 * after which the button starts the upgrade.
 */
package com.ralsadex.superupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceDatas;
import com.ralsadex.superupdate.database.DeviceinfoHelper;
import com.ralsadex.superupdate.utils.Utils;

public class SubSystemSummaryActivity extends Activity implements View.OnClickListener {

	private TextView tvSystemName; // 系统类型
	private TextView tvImageTitle; // Title
	private TextView tvPageSummary; // 描述语
	private ImageView ivLeftPage; // 左翻页按钮
	private ImageView ivRightPage; // 右翻页按钮
	private FrameLayout layoutImageview; // 说明图片显示View
	private LinearLayout layoutTips; // Tips View

	private Button btnNextAndDownload; // 下一步或者开始下载按钮

	/**
	 * Read from the launching intent in onCreate. Its system id chooses the image and title arrays
	 * and also indexes DeviceDatas.system_names, so it must be a valid index there.
	 */
	private DeviceinfoHelper mDeviceinfo;

	private final String TAG = "Kiwigo-" + SubSystemSummaryActivity.class.getSimpleName();

	/**
	 * Ranges from 0 to the image array length. A value equal to the length means the tips page is
	 * showing instead of an image.
	 */
	private int mCurPage = 0;
	/**
	 * True only while the tips page is shown; the next button press then launches the upgrade
	 * instead of paging.
	 */
	private boolean isReadyToDownload;
	/**
	 * Image and title arrays are indexed together by mCurPage, so each image array must keep the
	 * same length as its title array.
	 */
	private int[] images_wangge = { R.drawable.wangge_1, R.drawable.wangge_2, R.drawable.wangge_3, R.drawable.wangge_4 };
	private int[] images_summer = { R.drawable.ui50_1, R.drawable.ui50_2, R.drawable.ui50_3, R.drawable.ui50_4 };

	private int[] title_wangge = { R.string.wangge_title1, R.string.wangge_title2, R.string.wangge_title3, R.string.wangge_title4 };
	private int[] title_summer = { R.string.ui50_title1, R.string.ui50_title2, R.string.ui50_title3, R.string.ui50_title4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDeviceinfo = (DeviceinfoHelper) getIntent().getSerializableExtra("systeminfo");
		setContentView(R.layout.sub_system_summary_layout);
		layoutImageview = (FrameLayout) findViewById(R.id.layout_imageview);
		layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
		tvSystemName = (TextView) findViewById(R.id.tv_subsystem_name);
		tvImageTitle = (TextView) findViewById(R.id.tv_page_title);
		tvPageSummary = (TextView) findViewById(R.id.tv_page_summary1);
		ivLeftPage = (ImageView) findViewById(R.id.iv_summary_left);
		ivRightPage = (ImageView) findViewById(R.id.iv_summary_right);

		btnNextAndDownload = (Button) findViewById(R.id.btn_next);

		btnNextAndDownload.setOnClickListener(this);

		tvSystemName.setText(DeviceDatas.system_names[mDeviceinfo.getSystemId()]);
		mCurPage = 0;
		int systemid = mDeviceinfo.getSystemId();
		// Only WANGGE and SUMMER set a first page; any other id keeps the layout's defaults.
		switch (systemid) {
		case DeviceDatas.SYSTEM_ID.WANGGE: // UI30升级
			tvImageTitle.setText(title_wangge[mCurPage]);
			layoutImageview.setBackgroundResource(images_wangge[mCurPage]);
			if (mCurPage < images_wangge.length) {
				ivRightPage.setVisibility(View.VISIBLE);
			}
			break;
		case DeviceDatas.SYSTEM_ID.SUMMER: // UI50升级
			tvImageTitle.setText(title_summer[mCurPage]);
			layoutImageview.setBackgroundResource(images_summer[mCurPage]);
			if (mCurPage < images_summer.length) {
				ivRightPage.setVisibility(View.VISIBLE);
			}

			break;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttachedToWindow() {
		// Gives the button initial focus, so a D-pad confirm press reaches onClick without first
		// moving to it.
		btnNextAndDownload.requestFocus();
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		// Only the button is registered with this listener; in this class the arrow images are
		// only shown or hidden.
		switch (v.getId()) {
		case R.id.btn_next: // 下一步按钮或者立即下载按钮
			showNextPage();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			showFrontPage();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// The right key does nothing on the tips page, so only a button press can start the
			// download.
			if (!isReadyToDownload) {
				showNextPage();
			}
		}
		// The event still goes to the superclass, so keys such as back keep their default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	private void showNextPage() {
		int systemid = mDeviceinfo.getSystemId();
		// On the tips page the upgrade starts only when Utils reports a usable network; otherwise
		// a toast is shown and the page stays where it is.
		if (isReadyToDownload) {
			if(Utils.isNetWorkUsable(this)) {
				Intent intent = new Intent();
				intent.setClass(this, UpgradeActivity.class);
				intent.putExtra("deviceinfo", mDeviceinfo);
				startActivity(intent);
				// Passing zero for both animations makes the switch to UpgradeActivity immediate.
				overridePendingTransition(0, 0);
			} else {
				Utils.showToast(this, R.string.NoNetWorkConnecton);
			}
			return;
		}

		switch (systemid) {
		case DeviceDatas.SYSTEM_ID.WANGGE:
			// With four images, presses from page 0 show pages 1, 2 and 3. At page 3 (length - 1)
			// the next press moves mCurPage to 4, hides the image and shows the tips. At 4 neither
			// branch matches, but isReadyToDownload is already true, so the check above handles
			// that press.
			if (mCurPage < images_wangge.length - 1) {
				mCurPage++;
				layoutImageview.setBackgroundResource(images_wangge[mCurPage]);
				tvImageTitle.setText(title_wangge[mCurPage]);
				ivLeftPage.setVisibility(View.VISIBLE);
				ivRightPage.setVisibility(View.VISIBLE);
				isReadyToDownload = false;
			} else if (mCurPage == images_wangge.length - 1) {
				mCurPage++;
				layoutImageview.setVisibility(View.GONE);
				layoutTips.setVisibility(View.VISIBLE);
				ivLeftPage.setVisibility(View.VISIBLE);
				ivRightPage.setVisibility(View.GONE);
				btnNextAndDownload.setText(R.string.agree_and_download);
				isReadyToDownload = true;
			}
			break;
		// Pages the same way as WANGGE, using the SUMMER image and title arrays.
		case DeviceDatas.SYSTEM_ID.SUMMER:
			if (mCurPage < images_summer.length - 1) {
				mCurPage++;
				layoutImageview.setBackgroundResource(images_summer[mCurPage]);
				tvImageTitle.setText(title_summer[mCurPage]);
				ivLeftPage.setVisibility(View.VISIBLE);
				ivRightPage.setVisibility(View.VISIBLE);
				isReadyToDownload = false;
			} else if (mCurPage == images_wangge.length - 1) {
				mCurPage++;
				layoutImageview.setVisibility(View.GONE);
				layoutTips.setVisibility(View.VISIBLE);
				ivLeftPage.setVisibility(View.VISIBLE);
				ivRightPage.setVisibility(View.GONE);
				btnNextAndDownload.setText(R.string.agree_and_download);
				isReadyToDownload = true;
			}
			break;
		}
	}

	private void showFrontPage() {
		int systemid = mDeviceinfo.getSystemId();
		// Cleared first, because any backward step either leaves the tips page or stays on an
		// image page.
		isReadyToDownload = false;
		switch (systemid) {
		case DeviceDatas.SYSTEM_ID.WANGGE:
			// Leaving the tips page: step back to the last image, make the image view visible
			// again and restore the button's next label.
			if (mCurPage == images_wangge.length) {
				mCurPage--;
				layoutImageview.setBackgroundResource(images_wangge[mCurPage]);
				tvImageTitle.setText(title_wangge[mCurPage]);
				layoutImageview.setVisibility(View.VISIBLE);
				layoutTips.setVisibility(View.GONE);
				ivLeftPage.setVisibility(View.VISIBLE);
				ivRightPage.setVisibility(View.VISIBLE);
				btnNextAndDownload.setText(R.string.next);
			} else {
				// At page 0 nothing changes. Stepping back onto page 0 hides the left arrow; any
				// other page keeps both arrows visible.
				if (mCurPage > 0) {
					mCurPage--;
					layoutImageview.setBackgroundResource(images_wangge[mCurPage]);
					tvImageTitle.setText(title_wangge[mCurPage]);
					if (mCurPage == 0) {
						ivLeftPage.setVisibility(View.GONE);
					} else {
						ivLeftPage.setVisibility(View.VISIBLE);
						ivRightPage.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case DeviceDatas.SYSTEM_ID.SUMMER:
			if (mCurPage == images_summer.length) {
				mCurPage--;
				layoutImageview.setBackgroundResource(images_summer[mCurPage]);
				tvImageTitle.setText(title_summer[mCurPage]);
				layoutImageview.setVisibility(View.VISIBLE);
				layoutTips.setVisibility(View.GONE);
				ivLeftPage.setVisibility(View.VISIBLE);
				ivRightPage.setVisibility(View.VISIBLE);
				btnNextAndDownload.setText(R.string.next);
			} else {
				if (mCurPage > 0) {
					mCurPage--;
					layoutImageview.setBackgroundResource(images_summer[mCurPage]);
					tvImageTitle.setText(title_summer[mCurPage]);
					if (mCurPage == 0) {
						ivLeftPage.setVisibility(View.GONE);
					} else {
						ivLeftPage.setVisibility(View.VISIBLE);
						ivRightPage.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}

	
}
