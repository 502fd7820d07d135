/*
 * Starts DialogService as a finished download does, with an intent carrying update type 90018 and
 * the package path. It waits for the dialog titled Dialog_Downloadfinished and clicks one of its
 * two buttons. The left button (Restart) hands the package to RecoverySystem: to
 * ShadowDeviceRecovery when the test's Config installs it, and otherwise to Robolectric's own
 * RecoverySystem. The right button (Cancel) deletes the package and ends the process. Each test
 * gets a fresh three-byte package in a temporary folder.
 */
package com.ralsadex.superupdate;

import static com.ralsadex.superupdate.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.RecoverySystem;
import android.tclwidget.TCLAlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The download-finished dialog: Restart installs through recovery, Cancel deletes the package.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DialogServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File pack;
	private Context app;

	/**
	 * The TV's recovery, which Robolectric does not stand in for: it records what it is given.
	 */
	@Implements(RecoverySystem.class)
	public static class ShadowDeviceRecovery {
		/**
		 * These fields are static so that the shadow's static methods can set them and the test
		 * can read them after the click.
		 */
		static File verified;
		static File installed;

		@Implementation
		protected static void verifyPackage(File file, RecoverySystem.ProgressListener listener, File certificates) {
			verified = file;
		}

		@Implementation
		protected static void installPackage(Context context, File file) {
			installed = file;
		}
	}

	@Before
	public void setUp() throws Exception {
		setTv(30, SUMMER, null);
		app = RuntimeEnvironment.getApplication();
		// The package is a real file, so the tests can check whether the service kept it or
		// deleted it.
		pack = folder.newFile("V8-0MT5502-LF1V900.zip");
		Files.write(pack.toPath(), new byte[] { 1, 2, 3 });
	}

	/**
	 * DialogService as the finished download starts it; returns its dialog.
	 */
	private TCLAlertDialog startService() {
		Intent intent = new Intent(app, DialogService.class);
		intent.putExtra("UpdateType", 90018);
		intent.putExtra("DownloadStorePath", pack.getPath());
		// startCommand runs onStartCommand with flags 0 and start id 1. The dialog is then found
		// by its title through waitForAlert.
		Robolectric.buildService(DialogService.class, intent).create().startCommand(0, 1);
		TCLAlertDialog dialog = waitForAlert(app.getString(R.string.Dialog_Downloadfinished));
		assertEquals(app.getString(R.string.Dialog_Restart), dialog.getLeftButton().getText());
		assertEquals(app.getString(R.string.Dialog_Cancel), dialog.getRightButton().getText());
		return dialog;
	}

	@Test
	@Config(shadows = ShadowDeviceRecovery.class)
	public void restartVerifiesAndInstallsThroughRecovery() {
		startService().getLeftButton().performClick();

		// The test polls until installPackage has been recorded, because it may happen after
		// performClick returns.
		waitFor(() -> ShadowDeviceRecovery.installed != null);
		assertEquals(pack, ShadowDeviceRecovery.verified);
		assertEquals(pack, ShadowDeviceRecovery.installed);
		// Restart keeps the package and stores isNetUpdate = true in system_update_pref.
		assertTrue(pack.exists());
		assertTrue(app.getSharedPreferences("system_update_pref", Context.MODE_PRIVATE).getBoolean("isNetUpdate", false));
	}

	@Test
	public void failedVerifyToastsAndDeletesPackage() {
		startService().getLeftButton().performClick();

		// With no shadow installed, verifying the three-byte file is expected to fail. The service
		// then toasts Toast_Restart_Failed and deletes the package.
		waitFor(() -> app.getString(R.string.Toast_Restart_Failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pack.exists());
	}

	@Test
	public void cancelDeletesPackageAndEndsProcess() {
		TCLAlertDialog dialog = startService();
		dialog.getRightButton().performClick();

		assertFalse(pack.exists());
		assertFalse(dialog.isShowing());
		// ShadowProcess only records a kill of the app's own pid, so the JVM running the tests
		// keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
