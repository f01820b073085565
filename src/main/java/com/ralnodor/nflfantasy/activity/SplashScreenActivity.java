/*
 * Startup screen that shows a splash image, prepares the cache and asks the engine to load the
 * start URL, then finishes itself as soon as it is paused. reintializeConstants picks one server
 * environment by its setup constant and writes URLs, caching, timeout and debug flags into
 * Constants, and for any value it also rebuilds the menu icon map. The other activities call it
 * from their own init, each passing setupLive, under the shared Constants.intialize guard.
 */
package com.ralnodor.nflfantasy.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.DeviceUtils;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.nflfantasy.NFLFantasy;
import com.ralnodor.nflfantasy.R;

import java.util.HashMap;

public class SplashScreenActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the shared Constants.dm with the current display metrics before any layout uses
		// them.
		getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// Content added to this layout sits at the bottom centre, over the full-screen splash
		// background.
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		layout.setBackgroundResource(R.drawable.splashscreen);
		setContentView(layout);
				
		// The cache is initialised and the start time recorded before the first load of
		// Constants.url begins.
		Cache.init();
		Utils.hideLoader = true;
		Utils.startTime = System.currentTimeMillis();
		Utils.loadUrl(Constants.url);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Refreshes Constants.dm on a configuration change such as rotation, when width and height
		// may swap.
		getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause takes the splash off the back stack once the first page covers it, so
		// Back does not return to it.
		finish();
	}

	/**
	 * Each branch sets the same fields. setupBeta and setupEngg turn caching off, while the other
	 * four turn it on, and all six use a timeout of 30 with debug output off. A value that matches
	 * no setup leaves Constants unchanged.
	 */
	public static void reintializeConstants(int selected) {
		if (selected == Constants.setupBeta) {
			Constants.url = "http://192.168.200.64:8080/s/_139322/Home?iPhoneMode=app&appMode=true&platform=android";
			Constants.baseUrl = "http://192.168.200.64:8080";
			Constants.isCachingEnabled = false;
			Constants.connectionTimeOut = 30;
			Constants.printDebug = false;
			Utils.debug = false;		
			Constants.testMemLeak = false;	
			Constants.drawablePackageName = "com.ralnodor.nflfantasy";
		} else if (selected == Constants.setupEngg) {
			Constants.url = "http://192.168.200.64:8080/s/_138970/Home?iPhoneMode=app&appMode=true&platform=android";
			Constants.baseUrl = "http://192.168.200.64:8080";
			Constants.isCachingEnabled = false;
			Constants.connectionTimeOut = 30;
			Constants.printDebug = false;
			Utils.debug = false;
			Constants.testMemLeak = false;
			Constants.drawablePackageName = "com.ralnodor.nflfantasy";
		} 
		else if (selected == Constants.setupLiveDebug) {
			Constants.url = "http://studio136.portal.example/s/_3278/Home?iPhoneMode=app&appMode=true&platform=android";
			Constants.baseUrl = "http://studio136.portal.example";
			Constants.isCachingEnabled = true;
			Constants.connectionTimeOut = 30;
			Constants.printDebug = false;
			Utils.debug = false;
			Constants.testMemLeak = false;
			Constants.drawablePackageName = "com.ralnodor.nflfantasy";
		} 
		else if (selected == Constants.setupSDG) {
			Constants.url = "http://rcportal1000.portal.example/s/4788/Home?iPhoneMode=app&appMode=true&platform=android";
			Constants.baseUrl = "http://rcportal1000.portal.example";
			Constants.isCachingEnabled = true;
			Constants.connectionTimeOut = 30;
			Constants.printDebug = false;
			Utils.debug = false;
			Constants.testMemLeak = false;
			Constants.drawablePackageName = "com.ralnodor.nflfantasy";
		} 
		else if (selected == Constants.setupQA) {
			Constants.url = "http://rcportal1000.example/s/4788/Home?iPhoneMode=app&appMode=true&platform=android";
			Constants.baseUrl = "http://rcuniapp100.portal.example";
			Constants.isCachingEnabled = true;
			Constants.connectionTimeOut = 30;
			Constants.printDebug = false;
			Utils.debug = false;
			Constants.testMemLeak = false;
			Constants.drawablePackageName = "com.ralnodor.nflfantasy";
		} 
		else if (selected == Constants.setupLive) {
			Constants.url = "http://app-android.live.example/Home?iPhoneMode=app&appMode=true&platform=android";
			Constants.baseUrl = "http://app-android.live.example";
			Constants.isCachingEnabled = true;
			Constants.connectionTimeOut = 30;
			Constants.printDebug = false;
			Utils.debug = false;
			Constants.testMemLeak = false;
			Constants.drawablePackageName = "com.ralnodor.nflfantasy";
		}
		// Runs for every value of selected, so the menu icons exist even when no branch matched.
		initMenuIconMap();
	}

	/**
	 * Replaces the map with five fixed tab titles and their drawables; loadNFLMenu gives any other
	 * title the star icon.
	 */
	private static void initMenuIconMap() {
		Constants.menuIconMap = new HashMap<String,Integer>();
		Constants.menuIconMap.put("League Home", R.drawable.home);
		Constants.menuIconMap.put("Game Center", R.drawable.gamecenter);
		Constants.menuIconMap.put("My Team", R.drawable.setlineup);
		Constants.menuIconMap.put("Players", R.drawable.players);
		Constants.menuIconMap.put("More", R.drawable.more);
	}
	
	@Override
	protected void init() {
		if (Constants.engine == null) {
			Constants.engine = new NFLFantasy();
		}
		// Same guarded setup as NFLFantasyPageActivity.init but without Cache.init, which onCreate
		// here calls directly.
		if (!Constants.intialize) {
			DeviceUtils.init(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			reintializeConstants(Constants.setupLive);
			RenderUtil.loadImageResources(Constants.drawablePackageName);
			Constants.customActivity = NFLFantasyPageActivity.class;
			Constants.intialize = true;
		}
	}

}
