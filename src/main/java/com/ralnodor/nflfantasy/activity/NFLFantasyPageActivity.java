/*
 * Page activity for the fantasy app that makes sure the shared engine setup has run, tracks a page
 * view and builds the options menu from the current page's tabs. init runs from onCreate, onStart
 * and onResume, but it does its work only while Constants.intialize is false, so whichever of
 * these runs first in a process sets up the engine, device data, constants, images and cache.
 * onCreate also creates the Omniture tracker that onStart uses each time the page becomes visible.
 * onPrepareOptionsMenu rebuilds the menu through loadNFLMenu, and onOptionsItemSelected maps a
 * chosen title back to a URL or to the "More" list through the same pageData.tabMap.
 */
package com.ralnodor.nflfantasy.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.DeviceUtils;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.nflfantasy.NFLFantasy;
import com.ralnodor.nflfantasy.components.LoadMoreMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class NFLFantasyPageActivity extends PageActivity {
	public static final float headerFontSize = 16;
	public static final float textFontSize = 14;
	public static final float tinytextFontSize = 8;
	public static final float topStoryFontSize = 12;
	public static String currentURL = "";
	public static Context context = null;
	public static boolean threadStartFlag = false;
	public static LinearLayout AdLinearLayout = null;
	public static int videoSeekPoint = 0;
	public static boolean videoRunableFlag = false;
	public static ArrayList<String> tabKeys = null;
	public static HashMap<String, Object> tabMap = null;
	public static String navText = "";
	public static Hashtable<String, Integer> appendDisplayItemTable = new Hashtable<String, Integer>();
	public static Hashtable<String, Integer> appendItemTable = new Hashtable<String, Integer>();
	public static Hashtable<String, Integer> appendVideoItems = new Hashtable<String, Integer>();
	public static int customTabIndx = 0;
	public static int customPhotoIndx = 0;
	/**
	 * Vertical gradient from light grey at the top to yellow at the bottom; it is static, so every
	 * user shares one drawable instance.
	 */
	public static GradientDrawable gradientDrawable = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					Color.rgb(235, 235, 235), Color.YELLOW });
	public static int photoIndex = 0;
	private static boolean photoDisplay = false;
	private Omniture om = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

		if (pageView != null && pageView.jScrollView != null) {
			// Photo pages get a black background on both the page view and its scroll view; other
			// pages only recolour the scroll view, to white.
			if (photoDisplay) {
				pageView.setBackgroundColor(Color.BLACK);
				pageView.jScrollView.setBackgroundColor(Color.BLACK);
			} else
				pageView.jScrollView.setBackgroundColor(Color.WHITE);
		}
		// Created here so om is non-null when onStart, which follows onCreate, calls track.
		om = new Omniture(this.getApplication());
		
	}

	@Override
	protected void onStart() {
		try {
			init();
			// Sends the currently stored Omniture params on each start; any failure, including one
			// from init, is only printed so the activity still starts.
			om.track();
		} catch (Exception ex) {
			System.out.println("Error : " + ex);
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		init();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void init() {
		if (Constants.engine == null) {
			Constants.engine = new NFLFantasy();
		}
		// Constants.intialize is set at the end of this block, so the setup runs once;
		// SplashScreenActivity and VideoPlayer use the same guard, so the first of them to run
		// does the work.
		if (!Constants.intialize) {
			Constants.erroMsg = "Error Message";
			DeviceUtils.init(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Selects the live environment, which also rebuilds Constants.menuIconMap for
			// loadNFLMenu.
			SplashScreenActivity
					.reintializeConstants(Constants.setupLive);
			RenderUtil.loadImageResources(Constants.drawablePackageName);
			Constants.customActivity = NFLFantasyPageActivity.class;
			Cache.init();
			Constants.intialize = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (pageView == null || pageData.tabMap == null
				|| pageData.tabKeys == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		String url = null;
		if (pageView != null && pageData.tabMap != null) {
			// The "More" entry maps to a list of XML elements shown by LoadMoreMenu, and any other
			// title maps to a URL; errors on the "More" path are swallowed.
			if (((String) item.getTitle()).equalsIgnoreCase("More")) {
				try {
					System.out.println("data"
							+ pageData.tabMap.get(item.getTitle()));
					new LoadMoreMenu(
							(ArrayList<Element>) pageData.tabMap.get(item
									.getTitle()));
				} catch (Exception e) {
				}
			} else {
				// loadNFLMenu disables items whose tabMap value is null, so an enabled item
				// normally has a value here.
				url = pageData.tabMap.get(item.getTitle()).toString();
				Utils.loadUrl(url);
			}

		}
		// Returns false in every case, after handling or ignoring the item.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilds the items every time the menu opens, so they follow the tabs of the page that
		// is currently loaded.
		loadNFLMenu(pageData.tabMap, pageData.tabKeys, menu, false);
		return super.onPrepareOptionsMenu(menu);
	}

	public static void loadNFLMenu(HashMap<String, Object> tabMap,
			ArrayList<String> tabKeys, Menu menu, boolean isTitle) {
		// Loaded lazily here because the fallback icon below is read from these resources.
		if (RenderUtil.imageResources == null)
			RenderUtil.loadImageResources(Constants.drawablePackageName);

		Integer icon = null;
		if (menu != null) {
			// The menu is cleared before the tabMap check, so a null tabMap leaves an empty menu,
			// while a null menu does nothing.
			menu.clear();
			if (tabMap != null) {
				for (String key : tabKeys) {
					// Example: key "Players" gets R.drawable.players, and a key that is not in the
					// icon map, such as "Scores", falls back to the "star" resource. Items are
					// added in tabKeys order.
					icon = Constants.menuIconMap.get(key);
					if (icon == null)
						icon = RenderUtil.imageResources.get("star");

					MenuItem menuItem = menu.add(key).setIcon(icon);
					if (isTitle)
						menuItem.setTitleCondensed("");
					// Keys with no tabMap value stay visible but cannot be selected.
					if (tabMap.get(key) == null)
						menuItem.setEnabled(false);

				}
			}
		}
	}
}
