package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
		host.waitFor(500);
		ImageView banner = (ImageView) host.find(JulyBasicNewAdView.class).getChildAt(0);
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		assertTrue(requested("/ads/pixel.png?shown=banner"));

		host.tap(banner);
		host.waitFor(300);

		Intent browser = host.outsideIntents.get(0);
		assertEquals("http://" + AppHost.serverAddress() + "/Second?from=banner", browser.getDataString());
		assertTrue(requested("/ads/pixel.png?clicked=banner"));
	}

	@Test
	public void aSplashShowsAndIsRemovedAfterItsTime() {
		AppHost host = AppHost.start("Ad_splash");
		host.waitFor(500);
		JulySplashAdView splash = host.find(JulySplashAdView.class);
		assertEquals(1, splash.getChildCount());

		host.waitFor(5500);

		assertEquals(0, splash.getChildCount());
	}

	@Test
	public void anExpandableAdExpandsAndCollapsesAndThePageFollowsItsSize() {
		AppHost host = AppHost.start("Ad_expandable");
		host.waitFor(500);
		JulyExpandableAdView ad = host.find(JulyExpandableAdView.class);
		assertEquals(1, ad.getChildCount());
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

		host.waitFor(1000);

		assertTrue(requested("/ads/pixel.png?shown=fallback"));
		ImageView shown = (ImageView) ((JulyBasicNewAdView) host.find(JulyAdView.class).getChildAt(0)).getChildAt(0);
		assertEquals(0xFF1E781E, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(310, 45));
	}

	@Test
	public void theAdMaxBannerShowsAndItsSuccessKeepsTheFallbackAway() {
		AppHost host = AppHost.start("Ad_admax");

		host.waitFor(1000);

		assertTrue(AppHost.server().requests.stream().anyMatch(r -> r.startsWith("POST /admax/ad.html?")));
		AdMaxView admax = host.find(AdMaxView.class);
		assertNotNull(admax);
		assertTrue(((android.view.ViewGroup) admax.getChildAt(0)).getChildCount() > 0);
		assertTrue(!requested("shown=admaxfallback"));
	}

	private static int scrollViewHeight(AppHost host) {
		return ((PageActivity) host.current).getPageView().jScrollView.getLayoutParams().height;
	}

	private static boolean requested(String path) {
		synchronized (AppHost.server().requests) {
			return AppHost.server().requests.stream().anyMatch(r -> r.contains(path));
		}
	}
}
