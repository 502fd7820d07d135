/*
 * Runs the network upgrade end to end against a local UpdateServer that serves a random package
 * from the test's folder, with the StatFs and StorageManager shadows deciding the room in /data
 * and which removable volumes exist. Each test reaches UpgradeActivity through the home page
 * tile's intent, then polls with waitFor for the downloading text, toasts, alerts, the start of
 * DialogService and the activity finishing. The host's /data folder, the temp file in it,
 * FileService's saved positions and ThreadLock's status outlive a test, so tearDown clears them.
 */
package com.ralsadex.superupdate;

import static com.ralsadex.superupdate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.tclwidget.TCLAlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceinfoHelper;
import com.ralsadex.superupdate.download.FileService;
import com.ralsadex.superupdate.download.ThreadLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import updateserver.UpdateServer;

/**
 * The network upgrade from the package the home page found: download to /data or to another
 * storage device, resume, and leaving or failing during the download.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpgradeActivityTest {
	private static final File DATA = new File("/data");
	private static final String PACKAGE = "V8-0MT5502-LF1V900.zip";
	/**
	 * 256 KiB is 262144 bytes; half of it, 131072, is what breakOffAtHalf leaves behind.
	 */
	private static final int SIZE = 256 * 1024;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private boolean madeData;
	private UpdateServer server;
	private byte[] bytes;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// mkdirs is true only when this run made /data, and only then does tearDown remove it.
		madeData = DATA.mkdirs();
		// Seed 7 fixes the package's bytes, so later reads can be compared with them, and seed 8
		// gives different ones.
		bytes = writePackage(folder.getRoot(), WANGGE, "update.zip", SIZE, 7);
		server = startServer(folder.getRoot());
		setTv(30, SUMMER, server);
		app = RuntimeEnvironment.getApplication();
		// All 1000 blocks free, so /data has room unless a test registers fewer.
		ShadowStatFs.registerStats(DATA, 1000, 1000, 1000);
	}

	@After
	public void tearDown() {
		// ThreadLock's status is static and would otherwise carry into the next test.
		ThreadLock.setSatus(false);
		server.stop();
		new File(DATA, "update.zip.temp").delete();
		new File(DATA, PACKAGE).delete();
		if (madeData) {
			DATA.delete();
		}
	}

	/**
	 * UpgradeActivity for the system of the home page's tile, as its summary's tips page starts it.
	 */
	private UpgradeActivity startUpgrade(Intent summary) {
		Intent intent = new Intent(app, UpgradeActivity.class);
		// The summary holds the system info under "systeminfo" and UpgradeActivity reads it under
		// "deviceinfo"; the cast picks the Serializable putExtra.
		intent.putExtra("deviceinfo", (DeviceinfoHelper) summary.getSerializableExtra("systeminfo"));
		return Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
	}

	private UpgradeActivity startUpgrade() {
		return startUpgrade(tileIntent());
	}

	private String packageUrl() {
		return "http://127.0.0.1:" + server.getPort() + "/files/" + WANGGE + "/update.zip";
	}

	private String progressText(UpgradeActivity activity) {
		return ((TextView) activity.findViewById(R.id.DownloadProcess)).getText().toString();
	}

	private void waitForDownloading(UpgradeActivity activity) {
		String downloading = app.getString(R.string.netUpdate_downloading);
		waitFor(() -> progressText(activity).startsWith(downloading));
	}

	/**
	 * The intent DialogService was started with, or null; the progress window's binding is
	 * recorded among the started services too.
	 */
	private Intent startedDialogService() {
		Intent intent;
		// Each call takes the next recorded start off the queue, so starts read here are gone; a
		// later call finds only newer ones.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DialogService.class.getName())) {
				return intent;
			}
		}
		return null;
	}

	/**
	 * The path DialogService is started with once the download is verified.
	 */
	private String waitForDialogService() {
		// A one-slot array lets the lambda keep the intent it took off the queue, since a lambda
		// cannot assign a local.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = startedDialogService()) != null);
		assertEquals(90018, started[0].getIntExtra("UpdateType", 0));
		return started[0].getStringExtra("DownloadStorePath");
	}

	private void waitForToast(int message) {
		waitFor(() -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadsVerifiesAndRenamesPackageInData() throws Exception {
		// A slowed server keeps the download running long enough for the progress window to be
		// found while it shows.
		server.setRate(96 * 1024);
		Intent summaryIntent = tileIntent();
		SubSystemSummaryActivity summary = Robolectric.buildActivity(SubSystemSummaryActivity.class, summaryIntent).setup().get();
		// Five presses of next reach the summary's tips page, which starts UpgradeActivity.
		for (int i = 0; i < 5; i++) {
			summary.findViewById(R.id.btn_next).performClick();
		}
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class,
				shadowOf(summary).getNextStartedActivity()).setup().get();

		waitForDownloading(activity);
		Dialog window = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.findViewById(R.id.downloadbar) != null).findFirst().get();
		assertTrue(window.isShowing());
		String path = waitForDialogService();
		// The verified download is renamed from update.zip.temp to the package name in /data, so
		// no temp file stays, and the window closes as the activity finishes.
		assertEquals(DATA + "/" + PACKAGE, path);
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		assertFalse(new File(DATA, "update.zip.temp").exists());
		waitFor(activity::isFinishing);
		assertFalse(window.isShowing());
	}

	@Test
	public void md5MismatchToastsAndKeepsNoPackage() throws Exception {
		Intent summary = tileIntent();
		// the package changes on the server after its md5 was announced
		writePackage(folder.getRoot(), WANGGE, "update.zip", SIZE, 8);
		UpgradeActivity activity = startUpgrade(summary);

		waitForToast(R.string.MD5Verify_Failed);
		waitFor(activity::isFinishing);
		// The check fails: no package is renamed into /data and DialogService is never started.
		assertFalse(new File(DATA, PACKAGE).exists());
		assertNull(startedDialogService());
	}

	@Test
	public void serverGoingAwayDuringDownloadToastsAndCloses() {
		server.setRate(32 * 1024);
		UpgradeActivity activity = startUpgrade();
		waitForDownloading(activity);

		server.stop();
		// Either toast is accepted, since which failure shows depends on when the stop lands in
		// the transfer.
		waitFor(() -> app.getString(R.string.CannotGetNetResource).equals(ShadowToast.getTextOfLatestToast())
				|| app.getString(R.string.NetWorkConnectTimeout).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(activity::isFinishing);
	}

	@Test
	public void unreachableServerToastsAndCloses() {
		Intent summary = tileIntent();
		// Stopped after the tile intent is taken, so only the upgrade's own connection finds
		// nothing listening.
		server.stop();
		UpgradeActivity activity = startUpgrade(summary);

		waitForToast(R.string.NetWorkConnectTimeout);
		waitFor(activity::isFinishing);
	}

	/**
	 * A removable volume with room, in a folder of the test.
	 */
	private File addVolume(String state) throws IOException {
		File volume = folder.newFolder("usb");
		ShadowStatFs.registerStats(volume, 1000, 1000, 1000);
		StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
		// The state string decides whether the app counts the volume as usable; "USB disk" is the
		// name the device list shows.
		shadowOf(storage).addStorageVolume(new StorageVolume("usb", volume, volume, "USB disk", false, true, false,
				false, false, 0, UserHandle.CURRENT, UUID.randomUUID(), "usb", state));
		return volume;
	}

	/**
	 * /data without room: the no-space dialog, OK, the device list, OK on the first device.
	 */
	private UpgradeActivity downloadToOtherStorage() {
		// Only 10 of 1000 blocks free, too little for the package, so the no-space alert comes
		// first and its left button leads to the device list.
		ShadowStatFs.registerStats(DATA, 1000, 10, 10);
		UpgradeActivity activity = startUpgrade();
		waitForAlert(app.getString(R.string.Dialog_NoSpace)).getLeftButton().performClick();
		TCLAlertDialog[] list = new TCLAlertDialog[1];
		// Waits until the newest alert is the one holding the device list rather than the no-space
		// alert.
		waitFor(() -> (list[0] = shownAlert()) != null && list[0].findViewById(R.id.radiotwobutton_ListView) != null);
		TextView name = list[0].findViewById(R.id.itemchoicehuanid);
		assertEquals("USB disk", name.getText().toString());
		// OK on the first and only device starts the download there.
		list[0].getLeftButton().performClick();
		return activity;
	}

	@Test
	public void withoutRoomInDataDownloadsToChosenStorage() throws Exception {
		File volume = addVolume("mounted");
		UpgradeActivity activity = downloadToOtherStorage();

		String path = waitForDialogService();
		assertEquals(volume + "/" + PACKAGE, path);
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		waitFor(activity::isFinishing);
	}

	@Test
	public void withoutRoomAndWithoutMountedStorageShowsNoDeviceDialog() throws Exception {
		// An unmounted volume leaves no device to choose, so after OK on the no-space alert the
		// no-device alert follows.
		addVolume("unmounted");
		ShadowStatFs.registerStats(DATA, 1000, 10, 10);
		startUpgrade();
		waitForAlert(app.getString(R.string.Dialog_NoSpace)).getLeftButton().performClick();
		waitForAlert(app.getString(R.string.Dialog_noLocalDevice));
	}

	@Test
	public void storageRemovedDuringDownloadStopsIt() throws Exception {
		File volume = addVolume("mounted");
		server.setRate(32 * 1024);
		UpgradeActivity activity = downloadToOtherStorage();
		waitForDownloading(activity);

		// The broadcast names the volume's folder, the one the download is writing into.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(volume)));
		waitForToast(R.string.Toast_DeviceUnmouted);
		waitFor(activity::isFinishing);
	}

	/**
	 * A download of the package broken off at half, as FileDownloader leaves it.
	 */
	private String breakOffAtHalf() throws IOException {
		String url = packageUrl();
		try (RandomAccessFile temp = new RandomAccessFile(new File(DATA, "update.zip.temp"), "rw")) {
			// Only the first half is written, and FileService records thread 1 at 131072 of 262144
			// bytes with one thread, as a broken download leaves them.
			temp.write(bytes, 0, SIZE / 2);
		}
		new FileService(app).saveNewFile(url, "update.zip.temp", Collections.singletonMap(1, SIZE / 2), SIZE, 1);
		return url;
	}

	@Test
	public void brokenDownloadContinuesFromSavedPosition() throws Exception {
		breakOffAtHalf();
		UpgradeActivity activity = startUpgrade();
		waitForAlert(app.getString(R.string.Dialog_ContinueDownload)).getLeftButton().performClick();

		String path = waitForDialogService();
		// Continuing asks the server for only the missing half, 131072 bytes.
		assertEquals(SIZE - SIZE / 2, server.getBytesServed());
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		waitFor(activity::isFinishing);
	}

	@Test
	public void brokenDownloadCanStartAnew() throws Exception {
		String url = breakOffAtHalf();
		startUpgrade();
		waitForAlert(app.getString(R.string.Dialog_ContinueDownload)).getRightButton().performClick();

		String path = waitForDialogService();
		// Starting anew fetches all 262144 bytes and drops the saved position.
		assertEquals(SIZE, server.getBytesServed());
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		assertTrue(new FileService(app).getData(url, "update.zip.temp").isEmpty());
	}

	@Test
	public void backDuringDownloadAsksThenStopsIt() throws Exception {
		server.setRate(32 * 1024);
		UpgradeActivity activity = startUpgrade();
		waitForDownloading(activity);

		// Back asks first; the alert's left button confirms and stops the download.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForAlert(app.getString(R.string.Dialog_BackKeyDown)).getLeftButton().performClick();
		waitFor(activity::isFinishing);
		String url = packageUrl();
		// The position is read after a pause, then again 1200 ms later; equal values show the
		// download thread no longer writes.
		Thread.sleep(300);
		int stopped = new FileService(app).getData(url, "update.zip.temp").get(1);
		Thread.sleep(1200);
		assertEquals(stopped, (int) new FileService(app).getData(url, "update.zip.temp").get(1));
		assertTrue(stopped > 0 && stopped < SIZE);
		// The temp file keeps the package's full length, holding the fetched bytes up to the saved
		// position and zeros after it, and no package was renamed.
		byte[] temp = Files.readAllBytes(new File(DATA, "update.zip.temp").toPath());
		assertArrayEquals(Arrays.copyOf(bytes, stopped), Arrays.copyOf(temp, stopped));
		assertArrayEquals(new byte[SIZE - stopped], Arrays.copyOfRange(temp, stopped, SIZE));
		assertFalse(new File(DATA, PACKAGE).exists());
	}
}
