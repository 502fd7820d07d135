/*
 * Opens SubSystemSummaryActivity with the intent the home tile sends, then walks its four pages of
 * title and image and the tips page that follows. The pages are walked both with the Next button
 * and with the D-pad keys. On the tips page the button reads agree_and_download. Clicking it
 * starts UpgradeActivity with the chosen system, or, when there is no network, shows a toast and
 * stays on the page. Two directions are covered: a SUMMER TV offered WANGGE, and a WANGGE TV
 * offered SUMMER.
 */
package com.ralsadex.superupdate;

import static com.ralsadex.superupdate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceinfoHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SubSystemSummaryActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;

	@After
	public void tearDown() {
		// Every test calls openSummary, which starts the server, so server is set by the time
		// tearDown runs.
		server.stop();
	}

	/**
	 * The summary activity as the home page's tile opens it, on a TV whose other system is
	 * offered by the server.
	 */
	private SubSystemSummaryActivity openSummary(String tvClientType, String otherClientType) throws Exception {
		// Only the other system gets a package, so it is the system the summary describes.
		writePackage(folder.getRoot(), otherClientType, "update.zip", 1000, 1);
		server = startServer(folder.getRoot());
		setTv(30, tvClientType, server);
		return Robolectric.buildActivity(SubSystemSummaryActivity.class, tileIntent()).setup().get();
	}

	private void assertPage(SubSystemSummaryActivity activity, int title, int image, boolean left) {
		assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.tv_page_title)).getText());
		View images = activity.findViewById(R.id.layout_imageview);
		assertEquals(View.VISIBLE, images.getVisibility());
		// getCreatedFromResId gives the drawable resource the background was loaded from, so each
		// page's image is checked by its resource id.
		assertEquals(image, shadowOf(images.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_tips).getVisibility());
		// The left arrow is hidden only on the first page, while the right arrow shows on all four
		// image pages.
		assertEquals(left ? View.VISIBLE : View.GONE, activity.findViewById(R.id.iv_summary_left).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_summary_right).getVisibility());
	}

	private void pageThrough(SubSystemSummaryActivity activity, int name, int[] titles, int[] images) {
		assertEquals(activity.getString(name), ((TextView) activity.findViewById(R.id.tv_subsystem_name)).getText());
		Button button = activity.findViewById(R.id.btn_next);
		// Each click moves forward one page, so the fourth click leaves the images and shows the
		// tips page.
		for (int page = 0; page < 4; page++) {
			assertPage(activity, titles[page], images[page], page > 0);
			button.performClick();
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tips).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_imageview).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_summary_right).getVisibility());
		assertEquals(activity.getString(R.string.agree_and_download), button.getText());

		// D-pad: right does nothing on the tips page, left goes back page by page
		KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tips).getVisibility());
		// Four left presses go from the tips page back to page 1, checking each page on the way,
		// and the button text changes back to Next.
		for (int page = 3; page >= 0; page--) {
			activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
			assertPage(activity, titles[page], images[page], page > 0);
		}
		assertEquals(activity.getString(R.string.next), button.getText());
		// Pressing left on the first page leaves the activity on that page.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
		assertPage(activity, titles[0], images[0], false);
		for (int page = 1; page < 4; page++) {
			// Pressing right steps forward one page, just as Next does, and the fourth press
			// reaches the tips page again.
			activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
			assertPage(activity, titles[page], images[page], true);
		}
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tips).getVisibility());
	}

	@Test
	public void wanggePagesLeadToUpgradeWithTheSystem() throws Exception {
		SubSystemSummaryActivity activity = openSummary(SUMMER, WANGGE);
		pageThrough(activity, R.string.system_name_wangge,
				new int[] { R.string.wangge_title1, R.string.wangge_title2, R.string.wangge_title3, R.string.wangge_title4 },
				new int[] { R.drawable.wangge_1, R.drawable.wangge_2, R.drawable.wangge_3, R.drawable.wangge_4 });

		// On the tips page, the button starts UpgradeActivity and passes the system in the
		// deviceinfo extra.
		activity.findViewById(R.id.btn_next).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
		DeviceinfoHelper system = (DeviceinfoHelper) intent.getSerializableExtra("deviceinfo");
		assertEquals(3, system.getSystemId());
		// For this server's listing, note holds the package's file name.
		assertEquals("update.zip", system.getUpdateList().get(0).get("note"));
	}

	@Test
	public void ui50PagesWithoutNetworkToastAndStay() throws Exception {
		SubSystemSummaryActivity activity = openSummary(WANGGE, SUMMER);
		pageThrough(activity, R.string.system_name_ui50,
				new int[] { R.string.ui50_title1, R.string.ui50_title2, R.string.ui50_title3, R.string.ui50_title4 },
				new int[] { R.drawable.ui50_1, R.drawable.ui50_2, R.drawable.ui50_3, R.drawable.ui50_4 });

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed only after paging through, so only the final click runs without
		// it.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals(activity.getString(R.string.NoNetWorkConnecton), ShadowToast.getTextOfLatestToast());
		// No activity is started, and the summary stays open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
