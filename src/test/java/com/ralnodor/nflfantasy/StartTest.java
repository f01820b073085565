package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.nflfantasy.activity.NFLFantasyPageActivity;
import com.ralnodor.nflfantasy.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashSetsUpTheEngineAndShowsTheSplash() {
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("nflfantasy://app/127.0.0.1:9/Home"))).create().get();

		assertNotNull(Constants.engine);
		assertEquals(NFLFantasyPageActivity.class, Constants.customActivity);
		assertEquals(Integer.valueOf(R.drawable.splashscreen), RenderUtil.imageResources.get("splashscreen"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(R.drawable.splashscreen,
				shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startShowsHomeFetchedFromTheServer() {
		AppHost host = AppHost.start("Home");

		assertTrue(host.current instanceof NFLFantasyPageActivity);
		assertTrue(host.texts().contains("Week 3 scores are final"));
		assertTrue(AppHost.server().requests.stream().anyMatch(r -> r.startsWith("GET /Home?")));
	}
}
