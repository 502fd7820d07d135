package com.ralsadex.superupdate;

import static com.ralsadex.superupdate.TestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import updateserver.UpdateServer;

/**
 * Starts the app here (README): the update server stand-in serves a package of the wangge system,
 * the TV is an MT55 F3600A on the UI 5.0 system (project 30), and MainActivity runs under
 * Robolectric. Prints what the home page shows and saves it as target/home-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void start() throws Exception {
		File packages = Files.createTempDirectory("packages").toFile();
		writePackage(packages, WANGGE, "V8-0MT5502-LF1V900.zip", 64 * 1024, 1);
		UpdateServer server = startServer(packages);
		setTv(30, SUMMER, server);

		MainActivity activity = startHomePage();
		View screen = activity.getWindow().getDecorView();
		System.out.println("MainActivity shows:");
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home-page.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}
}
