/*
 * Tests video and audio list pages. They cover filtering through a dropdown and a Go button,
 * playing a tapped video in VideoPlayer, and starting and stopping a stream in AudioPlayer. They
 * also check the analytics call that each step records. AppMeasurement keeps each call as a map
 * with a "call" entry, and last finds the newest call of one kind. AppHost prepares the video view
 * of each started player, so a site media file plays.
 */
package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.omniture.android.AppMeasurement;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.nflfantasy.activity.NFLFantasyPageActivity;
import com.ralnodor.nflfantasy.activity.VideoPlayer;
import com.ralnodor.nflfantasy.components.AudioPlayer;
import com.ralnodor.nflfantasy.components.NFLAudioStream;
import com.ralnodor.nflfantasy.components.NFLVideo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Video and audio lists, their players, and the analytics calls they make. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Test
	public void videoListFiltersAndPlaysTheTappedVideo() {
		AppHost host = AppHost.start("Videos");
		List<NFLVideo> rows = host.findAll(NFLVideo.class);
		assertEquals(2, rows.size());
		// Each row shows its title and its duration as texts.
		assertTrue(host.texts().containsAll(List.of("Week 3 highlights", "2:31", "Injury report", "1:05")));
		ImageView thumbnail = host.findAll(ImageView.class).stream().filter(i -> i.getDrawable() instanceof BitmapDrawable)
				.findFirst().get();
		// The thumbnail is the first image view holding a bitmap; its width is expected to be 60.
		assertEquals(60, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

		filter(host, "Injuries");
		assertTrue(host.texts().contains("Videos injuries"));

		Constants.intialize = false;
		host.tap(host.find(NFLVideo.class));
		assertTrue(host.current instanceof VideoPlayer);
		ShadowVideoView video = shadowOf(host.find(VideoView.class));
		assertEquals("/media/highlights.mp4", video.getVideoURIString());
		// AppHost prepares the view's URI when the player starts, and a site media file prepares
		// successfully, so the video is expected in the START state.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// After the screen goes off and on, the page activity is expected in front instead of the
		// player.
		host.turnScreenOffAndOn();
		assertTrue(host.current instanceof NFLFantasyPageActivity);
	}

	@Test
	public void audioListFiltersAndPlaysAndStopsAStream() {
		AppHost host = AppHost.start("Audio");
		filter(host, "Podcasts");
		assertTrue(host.texts().contains("Audio podcasts"));

		// The play control is the second child of the stream row's first child; its selected state
		// follows playback.
		ImageView play = (ImageView) ((android.view.ViewGroup) host.find(NFLAudioStream.class).getChildAt(0)).getChildAt(1);
		host.tap(play);
		assertTrue(AudioPlayer.getInstance().isPlaying());
		assertTrue(play.isSelected());

		host.tap(play);
		assertFalse(AudioPlayer.getInstance().isPlaying());
		assertFalse(play.isSelected());
	}

	@Test
	public void pagesVideosAndAudioAreTracked() {
		AppHost host = AppHost.start("Videos");
		// The newest "track" call, made for the page view; prop3 is trimmed, so surrounding spaces
		// do not matter.
		Map<String, String> page = last("track");
		assertEquals("fantasy:videos", page.get("pageName"));
		assertEquals("media", page.get("channel"));
		assertEquals("video list", page.get("prop3").trim());
		assertEquals("fantasy", page.get("eVar5"));

		host.tap(host.find(NFLVideo.class));
		// The call kind names the link type and the step, as in "trackLink 0 video begin"; its map
		// holds the sent variables, such as events and eVar7.
		Map<String, String> begin = last("trackLink 0 video begin");
		assertEquals("event6", begin.get("events"));
		assertEquals("v101", begin.get("eVar7"));
		host.press(android.view.KeyEvent.KEYCODE_BACK);
		assertEquals("event7", last("trackLink 0 video end").get("events"));

		// A second AppHost in the same test; the video calls stay in AppMeasurement.calls, and
		// last skips them because it searches from the end.
		host = AppHost.start("Audio");
		assertEquals("fantasy:audio", last("track").get("pageName"));
		ImageView play = (ImageView) ((android.view.ViewGroup) host.find(NFLAudioStream.class).getChildAt(0)).getChildAt(1);
		host.tap(play);
		assertEquals("a201", last("trackLink 0 audio begin").get("eVar13"));
		host.tap(play);
		assertEquals("event15", last("trackLink 0 audio end").get("events"));
	}

	/** Picks an option in the list's filter dropdown and presses Go. */
	private static void filter(AppHost host, String option) {
		// The first button opens the filter dialog and the second is Go; the buttons are listed
		// before any tap, so their indexes stay fixed.
		List<Button> buttons = host.findAll(Button.class);
		host.tap(buttons.get(0));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(List.of(dialog.getItems()).indexOf(option));
		host.tap(buttons.get(1));
	}

	/**
	 * Searches newest first under the list's lock, and fails with the whole list in the message
	 * when no call matches.
	 */
	private static Map<String, String> last(String call) {
		synchronized (AppMeasurement.calls) {
			for (int i = AppMeasurement.calls.size() - 1; i >= 0; i--) {
				if (call.equals(AppMeasurement.calls.get(i).get("call"))) {
					return AppMeasurement.calls.get(i);
				}
			}
		}
		throw new AssertionError("no " + call + " in " + AppMeasurement.calls);
	}
}
