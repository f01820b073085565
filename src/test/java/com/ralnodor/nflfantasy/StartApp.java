package com.ralnodor.nflfantasy;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app against the content-server stand-in on the page
 * named by -Dpage (Home by default), prints the page's visible texts and writes a screenshot of the
 * window to -Dscreenshot (target/screenshot.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppHost host = AppHost.start(System.getProperty("page", "Home"));
		host.waitFor(1000); // for what the page loads on its own threads, such as ads
		System.out.println("== " + host.current.getClass().getSimpleName() + " on " + AppHost.serverAddress());
		for (String text : host.texts()) {
			System.out.println(text);
		}
		Bitmap bitmap = host.draw();
		String file = System.getProperty("screenshot", "target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file);
	}
}
