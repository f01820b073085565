package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.render.RenderSelectionButton;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Utils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/** Auto refresh, live updates, the cache and the shake that dismisses the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	@Test
	public void anAutoRefreshingPageShowsTheServersNewValues() {
		AppHost host = AppHost.start("Scores");

		host.waitUntil(() -> host.texts().contains("Round 2"));

		assertTrue(host.texts().toString(), host.texts().contains("Round 2"));
		assertTrue(requests("/Scores?round=2") > 0);
	}

	@Test
	public void liveUpdatesRunTheirMethodOnTheViewWithThatUid() {
		AppHost host = AppHost.start("Live");
		host.waitUntil(() -> requests("/live/board.bin?board=1") > 0);
		host.waitFor(500);

		assertEquals("&round=3", ((BaseLinearLayout) AndroidEngine.pushUpdatableViewsMap.get("board")).getLastState());
		assertEquals(1, requests("/live/board.bin?board=1")); // stopLiveUpdate ended the polling
	}

	@Test
	public void reloadPageSwitchesThePageToFullRefreshes() throws ReflectiveOperationException {
		AppHost host = AppHost.start("LiveReload");
		host.waitUntil(() -> requests("/live/reload.bin") > 0);
		host.waitFor(1000);

		assertEquals(1, requests("/live/reload.bin")); // no more live polling
		Field field = AutoRefresh.class.getDeclaredField("currentTask");
		field.setAccessible(true);
		Object task = field.get(null);
		assertEquals(false, read(task, "isliveUpdate"));
		assertEquals(Utils.currentUrl, read(task, "url"));
		assertTrue(Utils.currentUrl.contains("/LiveReload?"));
	}

	private static Object read(Object task, String name) throws ReflectiveOperationException {
		Field field = task.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(task);
	}

	@Test
	public void pagesAndImagesComeFromTheCacheUntilItIsCleared() throws Exception {
		AppHost.start("ClearCache");
		long pages = requests("/Cached?");
		long images = requests("/images/cached.png");

		AppHost.start("Cached");
		AppHost.start("Cached");
		assertEquals(pages + 1, requests("/Cached?"));
		assertEquals(images + 1, requests("/images/cached.png"));

		Thread.sleep(5100); // the disk index is written at most every five seconds
		AppHost.start("Second");
		restartTheCache();
		assertTrue(AppHost.start("Cached").texts().contains("A page worth caching"));
		assertEquals(pages + 1, requests("/Cached?"));

		AppHost.start("ClearAllCache");
		AppHost.start("Cached");
		assertEquals(pages + 2, requests("/Cached?"));
	}

	@Test
	public void shakingDismissesTheLoadingDialog() {
		AppHost host = AppHost.start("Home");
		host.findAll(RenderSelectionButton.class).get(0).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		shake(0f); // the device only held still
		assertTrue(loading.isShowing());

		shake(25f);
		assertFalse(loading.isShowing());
		host.settle();
	}

	private static void shake(float force) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 3; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {force, 0f, 9.8f}).setTimestamp(i).build());
		}
	}

	private static long requests(String path) {
		synchronized (AppHost.server().requests) {
			return AppHost.server().requests.stream().filter(r -> r.contains(path)).count();
		}
	}

	/** As when the app's process ends: the cache keeps only what its disk index holds. */
	@SuppressWarnings("unchecked")
	private static void restartTheCache() throws ReflectiveOperationException {
		Field initialized = Cache.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		Field items = Cache.class.getDeclaredField("cachedItems");
		items.setAccessible(true);
		((Map<String, ?>) items.get(null)).clear();
	}
}
