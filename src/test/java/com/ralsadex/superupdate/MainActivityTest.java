/*
 * Runs MainActivity's home page against an UpdateServer that serves the packages written into a
 * temporary folder, and checks which system tiles it shows. A package of the other system (WANGGE
 * on a SUMMER TV) gives exactly one tile, which opens SubSystemSummaryActivity with that system's
 * update list. The home page shows its "no system" text instead when the package belongs only to
 * the TV's own system, when the server is stopped, when the project id is unknown, and when the
 * project id is empty. The tests also cover a refused request in SenderAndReceiver and the toast
 * shown without a network.
 */
package com.ralsadex.superupdate;

import static com.ralsadex.superupdate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceinfoHelper;
import com.ralsadex.superupdate.protocol.SenderAndReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;

	/**
	 * Tests that stop the server themselves set it to null, so tearDown only stops a server that
	 * is still running.
	 */
	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void homePageShowsTileOfSystemOnServerAndOpensItsSummary() throws Exception {
		// 1000 is the package size, read back below from the update list as the string "1000".
		writePackage(folder.getRoot(), WANGGE, "update.zip", 1000, 1);
		server = startServer(folder.getRoot());
		setTv(30, SUMMER, server);

		MainActivity activity = startHomePage();

		Context app = RuntimeEnvironment.getApplication();
		// The title names the TV's own system (ui50), while the tile names the other system
		// (wangge).
		assertEquals(app.getString(R.string.app_homepage_title, app.getString(R.string.system_name_ui50)),
				text(activity, R.id.tv_all_systems_title));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_app_cover_summary).getVisibility());
		LayoutItem tile = activity.findViewById(R.id.layout_system1);
		assertEquals(View.VISIBLE, tile.getVisibility());
		assertEquals(app.getString(R.string.system_name_wangge), ((TextView) tile.findViewById(R.id.tv_system_name)).getText());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_system2).getVisibility());

		tile.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubSystemSummaryActivity.class.getName(), intent.getComponent().getClassName());
		DeviceinfoHelper system = (DeviceinfoHelper) intent.getSerializableExtra("systeminfo");
		assertEquals(3, system.getSystemId());
		assertEquals("1000", system.getUpdateList().get(0).get("size"));
		assertTrue(system.getUpdateList().get(0).get("fileurl").endsWith("/files/" + WANGGE + "/update.zip"));
	}

	private void assertNoSystemPage(MainActivity activity) {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_all_systems_summary).getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_homepage_no_system),
				text(activity, R.id.tv_all_systems_summary));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_system1).getVisibility());
	}

	@Test
	public void noPackageOnServerShowsNoSystemPage() throws Exception {
		// Only the TV's own system has a package, and the home page offers no tile for the system
		// that is already running.
		writePackage(folder.getRoot(), SUMMER, "own.zip", 1000, 1);
		server = startServer(folder.getRoot());
		setTv(30, SUMMER, server);

		assertNoSystemPage(startHomePage());
	}

	@Test
	public void serverNotRunningShowsNoSystemPage() throws Exception {
		server = startServer(folder.getRoot());
		setTv(30, SUMMER, server);
		// setTv is given the address of a live server, which is then stopped, so every request to
		// that address fails.
		server.stop();
		server = null;

		assertNoSystemPage(startHomePage());
	}

	@Test
	public void tvMissingFromTablesShowsNoSystemPage() throws Exception {
		writePackage(folder.getRoot(), WANGGE, "update.zip", 1000, 1);
		server = startServer(folder.getRoot());
		setTv(99, SUMMER, server);
		// mThisSystemInfo is cleared so that RootApp reads the device info again, now with project
		// 99, which the device tables do not hold.
		org.robolectric.util.ReflectionHelpers.setStaticField(RootApp.class, "mThisSystemInfo", null);

		assertNoSystemPage(startHomePage());
	}

	@Test
	public void unsetProjectIdShowsNoSystemPage() throws Exception {
		server = startServer(folder.getRoot());
		setTv(30, SUMMER, server);
		// The override empties persist.sys.PRJID after setTv has set it, and clearing
		// mThisSystemInfo forces RootApp to read it again.
		org.robolectric.shadows.ShadowSystemProperties.override("persist.sys.PRJID", "");
		org.robolectric.util.ReflectionHelpers.setStaticField(RootApp.class, "mThisSystemInfo", null);

		assertNoSystemPage(startHomePage());
	}

	@Test
	public void refusedRequestGivesItsStatusCode() throws Exception {
		server = startServer(folder.getRoot());
		setTv(30, SUMMER, server);
		SenderAndReceiver sender = new SenderAndReceiver(RuntimeEnvironment.getApplication());

		// The server answers this request with HTTP 400. finishUpgrade returns false for it and
		// keeps the status as the string "400".
		assertFalse(sender.finishUpgrade(new DeviceinfoHelper(3, 30, ".", ".", "V1", "V2")));
		assertEquals(400, Integer.parseInt(sender.getResult_String()));
	}

	@Test
	public void withoutNetworkToastsAndFinishesAfterFourSeconds() throws Exception {
		setTv(30, SUMMER, null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the activity toasts NoNetWorkConnecton instead of asking the
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String message = activity.getString(R.string.NoNetWorkConnecton);
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// After 3900 ms of main-looper time the activity is still running, and 200 ms later it is
		// finishing. This pins its delayed finish to between 3.9 s and 4.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.isFinishing());
	}
}
