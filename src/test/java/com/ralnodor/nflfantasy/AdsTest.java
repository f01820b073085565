/*
 * Tests that start the app on ad pages and check what each ad view shows, and which pixel and
 * click requests reach the content server. Each test starts an AppHost on a page, runs it until
 * the ad has loaded, and reads the server's recorded requests through requested. The tests cover a
 * banner, a timed splash, an expandable ad that resizes the page's scroll view, a fallback ad, and
 * an AdMax banner.
 */
package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellebex.rev.android.adpater.JulyBasicNewAdView;
import com.pellebex.rev.android.adpater.JulyExpandableAdView;
import com.pellebex.rev.android.adpater.JulySplashAdView;
import com.pellebex.rev.android.core.JulyAdView;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.torroza.admaxsdk.android.AdMaxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ads in a page, from the ad files of the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void aBannerShowsItsImageCountsItsImpressionAndATapOpensItsClickUrl() {
		AppHost host = AppHost.start("Ad_banner");
		// The image loads in the background, so the test waits for both the banner's child and its
		// shown-pixel request before reading the bitmap.
		host.waitUntil(() -> host.find(JulyBasicNewAdView.class).getChildCount() > 0 && requested("shown=banner"));
		ImageView banner = (ImageView) host.find(JulyBasicNewAdView.class).getChildAt(0);
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		assertTrue(requested("/ads/pixel.png?shown=banner"));

		host.tap(banner);
		host.waitUntil(() -> requested("/ads/pixel.png?clicked=banner"));

		// The tap starts an intent with no component class; AppHost records such intents as
		// leaving the app, and the first one is the browser's.
		Intent browser = host.outsideIntents.get(0);
		assertEquals("http://" + AppHost.serverAddress() + "/Second?from=banner", browser.getDataString());
		assertTrue(requested("/ads/pixel.png?clicked=banner"));
	}

	@Test
	public void aSplashShowsAndIsRemovedAfterItsTime() {
		AppHost host = AppHost.start("Ad_splash");
		JulySplashAdView splash = host.find(JulySplashAdView.class);
		host.waitUntil(() -> splash.getChildCount() > 0);
		assertEquals(1, splash.getChildCount());
		assertTrue(requested("/ads/pixel.png?shown=splash"));

		// waitUntil gives up after ten seconds without failing, so the assertion below is what
		// fails if the splash stays.
		host.waitUntil(() -> splash.getChildCount() == 0);

		assertEquals(0, splash.getChildCount());
	}

	@Test
	public void anExpandableAdExpandsAndCollapsesAndThePageFollowsItsSize() {
		AppHost host = AppHost.start("Ad_expandable");
		JulyExpandableAdView ad = host.find(JulyExpandableAdView.class);
		host.waitUntil(() -> ad.getChildCount() > 0);
		assertEquals(1, ad.getChildCount());
		// The height drops by 90 when the ad gains its second child and returns on collapse; on an
		// 800-pixel screen it goes 677, then 587, then 677.
		assertEquals(Constants.dm.heightPixels - 30 - 93, scrollViewHeight(host));

		host.tap(ad.getChildAt(0));
		assertEquals(2, ad.getChildCount());
		assertEquals(Constants.dm.heightPixels - 120 - 93, scrollViewHeight(host));

		host.tap(ad.getChildAt(1));
		assertEquals(1, ad.getChildCount());
		assertEquals(Constants.dm.heightPixels - 30 - 93, scrollViewHeight(host));
	}

	@Test
	public void theFallbackShowsWhenThePrimaryReportsNoSuccessInTime() {
		AppHost host = AppHost.start("Ad_fallback");

		// The ad view's first child is the basic view that the fallback fills, so the test waits
		// for both the fallback's pixel request and its image.
		host.waitUntil(() -> requested("/ads/pixel.png?shown=fallback")
				&& ((JulyBasicNewAdView) host.find(JulyAdView.class).getChildAt(0)).getChildCount() > 0);

		ImageView shown = (ImageView) ((JulyBasicNewAdView) host.find(JulyAdView.class).getChildAt(0)).getChildAt(0);
		// One pixel of the shown bitmap tells which image was displayed.
		assertEquals(0xFF1E781E, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(310, 45));
	}

	@Test
	public void theAdMaxBannerShowsAndItsSuccessKeepsTheFallbackAway() {
		AppHost host = AppHost.start("Ad_admax");
		AdMaxView admax = host.find(AdMaxView.class);

		host.waitUntil(() -> ((ViewGroup) admax.getChildAt(0)).getChildCount() > 0);
		// Once the primary's timeout has passed, a fallback would already have replaced the AdMax
		// view if no success had been reported.
		host.waitFor(500); // past the primary's timeout

		// Requests are matched by their start line, method then path; the SDK posts to the URL
		// that AppHost set as ADMAX_SDK_URL_BASE.
		assertTrue(AppHost.server().requests.stream().anyMatch(r -> r.startsWith("POST /admax/ad.html?")));
		assertTrue(((ViewGroup) admax.getChildAt(0)).getChildCount() > 0);
		assertEquals(admax, host.find(JulyAdView.class).getChildAt(0));
		assertTrue(!requested("shown=admaxfallback"));
	}

	private static int scrollViewHeight(AppHost host) {
		return ((PageActivity) host.current).getPageView().jScrollView.getLayoutParams().height;
	}

	/**
	 * Matches the fragment anywhere in any recorded request, holding the list's own lock while
	 * streaming over it.
	 */
	private static boolean requested(String path) {
		synchronized (AppHost.server().requests) {
			return AppHost.server().requests.stream().anyMatch(r -> r.contains(path));
		}
	}
}
