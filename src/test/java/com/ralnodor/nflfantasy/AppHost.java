package com.ralnodor.nflfantasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralnodor.nflfantasy.activity.SplashScreenActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does the host's part for the app under Robolectric: starts the content-server stand-in, starts
 * the launcher with a deep link to it, runs the main looper, waits for the app's background
 * requests and starts each activity that the app asks for.
 */
public class AppHost {

	private static ContentServer server;
	private static final ThreadPoolExecutor background = new ThreadPoolExecutor(4, 16, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	/** The intents the app started that leave the app, such as the browser's. */
	public final List<Intent> outsideIntents = new ArrayList<Intent>();
	public Activity current;

	public static synchronized ContentServer server() {
		if (server == null) {
			try {
				server = new ContentServer(0, new File("stubs/site"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	public static String serverAddress() {
		return "127.0.0.1:" + server().port();
	}

	/** Starts the app on the given page path of the stand-in's site and runs it until it settles. */
	public static AppHost start(String page) {
		return start(serverAddress(), page);
	}

	public static AppHost start(String address, String page) {
		ShadowPausedAsyncTask.overrideExecutor(background);
		AppHost host = new AppHost();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nflfantasy://app/" + address + "/" + page));
		host.current = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
		host.settle();
		return host;
	}

	/** Runs the main looper and the background requests until nothing is left to do. */
	public Activity settle() {
		long deadline = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				quiet = 0;
				startActivity(next);
			} else if (background.getActiveCount() > 0 || !background.getQueue().isEmpty()) {
				quiet = 0;
				sleep(10);
			} else {
				quiet++;
				sleep(10);
			}
		}
		return current;
	}

	private void startActivity(Intent intent) {
		Class<? extends Activity> activityClass = null;
		if (intent.getComponent() != null) {
			try {
				activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		if (activityClass == null) {
			outsideIntents.add(intent);
		} else {
			current = Robolectric.buildActivity(activityClass, intent).setup().get();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
