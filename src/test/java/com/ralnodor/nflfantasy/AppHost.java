package com.ralnodor.nflfantasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralnodor.nflfantasy.activity.SplashScreenActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host's part for the app under Robolectric: starts the content-server stand-in, starts
 * the launcher with a deep link to it, runs the main looper, waits for the app's background
 * requests and starts each activity that the app asks for.
 */
public class AppHost {

	/** How long each media file of the site plays, in milliseconds. */
	public static final int MEDIA_MILLIS = 400;
	/**
	 * Resolved against the working directory of the test run.
	 */
	private static final File SITE = new File("stubs/site");
	private static ContentServer server;
	/**
	 * The queue is unbounded, so the pool never grows past its 4 core threads. settle() watches
	 * its active count and queue.
	 */
	private static final ThreadPoolExecutor background = new ThreadPoolExecutor(4, 16, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	/** The intents the app started that leave the app, such as the browser's. */
	public final List<Intent> outsideIntents = new ArrayList<Intent>();
	public Activity current;
	/** The app's activities, the one in front first. */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();

	/**
	 * Created once, on port 0 so the system picks a free port, and shared by every test in the
	 * JVM.
	 */
	public static synchronized ContentServer server() {
		if (server == null) {
			try {
				server = new ContentServer(0, SITE);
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
		// AsyncTasks run on this pool instead of Robolectric's paused executor, so settle() can
		// wait for them.
		ShadowPausedAsyncTask.overrideExecutor(background);
		grantRequestedPermissions(); // as installing the app does, for its target SDK
		// Static SDK setting, so it is set again on each start.
		com.torroza.admaxsdk.android.Constants.ADMAX_SDK_URL_BASE = "http://" + address + "/admax/ad.html";
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer ShakeListener would register nothing.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the device's
		// The media player shadow stands in for the decoder: it learns each media file of the site.
		for (File media : new File(SITE, "media").listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/media/" + media.getName()),
					new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0));
		}
		AppHost host = new AppHost();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nflfantasy://app/" + address + "/" + page));
		host.activities.push(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup());
		host.current = host.activities.peek().get();
		host.settle();
		return host;
	}

	private static void grantRequestedPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(requested);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and the background requests until nothing is left to do. */
	public Activity settle() {
		// Gives up after 20 seconds and returns whatever activity is in front.
		long deadline = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// Needs three quiet passes in a row, because an idle pass can post new work.
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				quiet = 0;
				startActivity(next);
			} else if (background.getActiveCount() > 0 || !background.getQueue().isEmpty()) {
				quiet = 0;
				sleep(10);
			} else if (current.isFinishing() && activities.size() > 1) {
				quiet = 0;
				activities.pop().pause().stop().destroy(); // back to the activity behind it
				current = activities.peek().restart().resume().get();
			} else {
				quiet++;
				// Quiet passes draw a frame, so work the app does while drawing also runs before
				// settling.
				draw();
				sleep(10);
			}
		}
		return current;
	}

	/** Lets the given time pass, running what the app's timers start meanwhile. */
	public void waitFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Each pass settles fully, which can take longer than 50 ms, so the total wait can exceed
		// millis.
		while (System.currentTimeMillis() < end) {
			sleep(50);
			settle();
		}
	}

	/** Runs the app until the condition holds, for at most ten seconds. */
	public void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// Returns without failing on timeout; callers assert afterwards.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			sleep(50);
			settle();
		}
	}

	/** Draws the current window, as the device does for each frame, and returns the picture. */
	public Bitmap draw() {
		View root = current.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which a window has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void startActivity(Intent intent) {
		Class<? extends Activity> activityClass = null;
		// An intent with no component, such as a browser link, is treated as leaving the app.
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
			// Lifecycle order: pause the one behind, start the new one, then stop the one behind.
			ActivityController<? extends Activity> behind = activities.peek();
			behind.pause();
			activities.push(Robolectric.buildActivity(activityClass, intent).setup());
			current = activities.peek().get();
			behind.stop();
			// An activity that finished itself while starting the next one is destroyed and
			// dropped from the stack.
			if (behind.get().isFinishing()) {
				activities.remove(behind);
				behind.destroy();
			}
			// The video shadow never prepares on its own, so the host plays the decoder right
			// after start.
			VideoView video = find(VideoView.class);
			if (video != null) {
				decode(shadowOf(video));
			}
		}
	}

	/** Plays the decoder's part for a video view: a file of the site prepares, any other fails. */
	private static void decode(ShadowVideoView video) {
		String path = video.getVideoURIString();
		// Only paths registered in start() have media info. Any other path, or none, gets the
		// error callback.
		if (path != null && ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(path)) != null) {
			video.setDuration(MEDIA_MILLIS);
			// The listener gets a null player, so app listeners must not use it.
			video.getOnPreparedListener().onPrepared(null);
		} else {
			video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Taps the window of the current activity at (x, y), as a finger would. */
	public void tap(float x, float y) {
		View root = current.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up follows down by 50 ms, well short of a long press.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Scrolls the view into sight, as a user would, and taps its middle. */
	public void tap(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		// Runs the scroll before the view's position is read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// A 320×50 view at (0, 200) is tapped at (160, 225).
		tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** Presses and releases a key, such as Back or Menu. */
	public void press(int keyCode) {
		View root = current.getWindow().getDecorView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** The screen goes off, pausing the activity in front, and comes on again, resuming it. */
	public void turnScreenOffAndOn() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the front activity pauses and resumes, between the off and on broadcasts.
		activities.peek().pause().resume();
		settle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Menu and returns the options menu that the window then shows. */
	public Menu openOptionsMenu() {
		press(KeyEvent.KEYCODE_MENU);
		try {
			Window window = current.getWindow();
			// Reaches the window's private panel state by name, so renamed members fail with an
			// IllegalStateException.
			Method getPanelState = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
			getPanelState.setAccessible(true);
			Object panel = getPanelState.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
			Field menu = panel.getClass().getDeclaredField("menu");
			menu.setAccessible(true);
			return (Menu) menu.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Chooses an item of the options menu. */
	public void choose(MenuItem item) {
		current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle();
	}

	/** The texts of the shown text views of the current window, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (TextView view : findAll(TextView.class)) {
			// Views with empty text are left out.
			if (view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	/** The first shown view of the given class whose text is the given one. */
	public <T extends TextView> T withText(Class<T> viewClass, String text) {
		// Throws NoSuchElementException when no shown view has that text.
		return findAll(viewClass).stream().filter(v -> text.equals(v.getText().toString())).findFirst().get();
	}

	/** The first shown view of the given class in the current window, or null. */
	public <T extends View> T find(Class<T> viewClass) {
		List<T> found = findAll(viewClass);
		return found.isEmpty() ? null : found.get(0);
	}

	public <T extends View> List<T> findAll(Class<T> viewClass) {
		List<T> found = new ArrayList<T>();
		collect(current.getWindow().getDecorView(), viewClass, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> viewClass, List<T> found) {
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (viewClass.isInstance(view)) {
			found.add(viewClass.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), viewClass, found);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
