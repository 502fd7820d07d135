package com.ralsadex.superupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.tclwidget.TCLAlertDialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/**
 * Shared set-up: the TV's settings, package files for the update server stand-in, waiting for the
 * app's threads, and the dialogs the app shows.
 */
public class TestSupport {
	public static final String SUMMER = "TCL-CN-MT55-F3600A-3D";
	public static final String WANGGE = "TCL-CN-MT55-F3600A-3DG";

	/**
	 * The TV's system properties; set before RootApp is created.
	 */
	public static void setTv(int projectId, String clientType, UpdateServer server) {
		ShadowSystemProperties.override("persist.sys.PRJID", String.valueOf(projectId));
		ShadowSystemProperties.override("ro.IPTV_DEV_ID", clientType);
		ShadowSystemProperties.override("persist.sys.update.server",
				server == null ? "" : "http://127.0.0.1:" + server.getPort());
	}

	public static UpdateServer startServer(File folder) throws IOException {
		UpdateServer server = new UpdateServer(0, folder);
		server.start();
		return server;
	}

	public static byte[] writePackage(File folder, String clientType, String name, int size, long seed)
			throws IOException {
		File dir = new File(folder, clientType);
		dir.mkdirs();
		byte[] bytes = new byte[size];
		new Random(seed).nextBytes(bytes);
		Files.write(new File(dir, name).toPath(), bytes);
		return bytes;
	}

	/**
	 * Runs the main looper until condition holds; the app's threads go on meanwhile.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * MainActivity started as the launcher starts it, once it shows its home page.
	 */
	public static MainActivity startHomePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View homePage = activity.findViewById(R.id.layout_home_page);
		waitFor(() -> homePage.getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * The intent that the home page's first tile starts SubSystemSummaryActivity with.
	 */
	public static Intent tileIntent() {
		MainActivity activity = startHomePage();
		activity.findViewById(R.id.layout_system1).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The newest alert dialog that is showing, or null.
	 */
	public static TCLAlertDialog shownAlert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof TCLAlertDialog && dialogs.get(i).isShowing()) {
				return (TCLAlertDialog) dialogs.get(i);
			}
		}
		return null;
	}

	/**
	 * Waits for an alert showing the given message and returns it.
	 */
	public static TCLAlertDialog waitForAlert(String message) {
		waitFor(() -> shownAlert() != null && message.equals(alertText(shownAlert())));
		return shownAlert();
	}

	public static String alertText(TCLAlertDialog dialog) {
		TextView text = dialog.findViewById(R.id.twobutton_text);
		if (text == null) {
			text = dialog.findViewById(R.id.onebutton_text);
		}
		return text == null ? null : text.getText().toString();
	}
}
