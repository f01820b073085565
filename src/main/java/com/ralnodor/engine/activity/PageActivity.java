/*
 * Shows one server-described page. onCreate fetches PageData from an engine cache by an intent
 * key, falling back to a parcelled copy, then either builds a new PageView and lets the data add
 * its components or reattaches a page view the data still holds. Lifecycle callbacks suspend,
 * resume and cancel the shared AutoRefresh, the back key pops the engine's URL history, and the
 * options menu is built from the page's tab map. A static helper turns a node's render children
 * into a RenderField.
 */
package com.ralnodor.engine.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.components.PageView;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.render.RenderBlock;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.AlertDialog;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.engine.views.ShakeListener;
import com.pellebex.rev.android.core.JulyAdComponent;

import java.lang.ref.SoftReference;

import org.w3c.dom.Element;

public class PageActivity extends BaseActivity implements  ShakeListener.OnShakeListener, JulyAdComponent {

	public PageData pageData = null;
	protected PageView pageView = null;
	private String url;
	private ShakeListener shakeListener;

	public String getUrl() {
		return url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		AutoRefresh.cancel();

		PageView.orientation = getResources().getConfiguration().orientation;

		System.out.println("orientation" + PageView.orientation);

		// Zero is the default when the intent carries no key.
		long key = getIntent().getLongExtra("com.ralnodor.pageDataKey", 0);

		pageData = AndroidEngine.getCachedPageData(key);

		if (pageData == null) {
			System.err.println("Reading page data ");
			pageData = (PageData) getIntent().getParcelableExtra("com.ralnodor.pageData");
		}

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before the error return below, so onDestroy can pause it in every case.
		shakeListener = new ShakeListener(this);
		shakeListener.setOnShakeListener(this);

		// On missing data the activity shows an alert and returns, leaving pageView null; the menu
		// callbacks and onDestroy check for that.
		if (pageData == null ||  pageData.getDoc() == null) {
			try {
				new AlertDialog(this, Constants.SERVER_ERR_MSG);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return;

		}

		pageData.loaded = false;
				
		pageView = pageData.getPageView();
		
		// Reuse a cached page view if one is still alive
		if(pageView == null) {
			pageView = new PageView(Utils.applicationContext, pageData);
			setContentView(pageView);
			pageData.addComponents(this, pageView);
			// Kept as a soft reference, so the view can still be collected under memory pressure.
			pageData.pageViewRef = new SoftReference<PageView>(pageView);
		}
		else {
			// A view may have only one parent, so it is detached from its old window before being
			// set here.
			ViewGroup parent = (ViewGroup)pageView.getParent();
			parent.removeView(pageView);
			setContentView(pageView);
		}
		
		url = Utils.prevUrl;

		// Debug mode appends elapsed processing time to the debug text, shows it at the bottom of
		// the page, then resets both shared fields for the next page.
		if (Utils.debug) {
			Utils.debugString += "Process Data : "
					+ (System.currentTimeMillis() - Utils.processDataStartTime) + "\n";
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(Utils.debugString);

			System.out.println(Utils.debugString);
			txtView.setBackgroundColor(Color.BLACK);
			pageView.jScrollView.linearLayout.addView(txtView);
			Utils.debugString = "";
			Utils.processDataStartTime = 0;
		}

		pageData.releaseReferences();
	}

	public PageView getPageView() {
		return pageView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AutoRefresh.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AutoRefresh.suspend();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dismissLoader();
		shakeListener.pause();
		if (pageData != null)
			pageData.clearPageViewRef();
		
		if(pageView != null) {
			pageView.finish();
			pageView = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void init() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back cancels pending requests, pops the newest history URL and loads it, or
			// Constants.url if that entry is null; with an empty history nothing loads. The key
			// still goes on to the default handler afterwards.
			URLRequestTask.cancelPendingRequests(false);
			Utils.hideLoader = false;
			int historySize = AndroidEngine.historyUrls.size();
			if (AndroidEngine.historyUrls != null && historySize > 0) {
				AndroidEngine.historyRequest = true;
				String historyUrl = AndroidEngine.historyUrls
						.elementAt(historySize - 1);
				AndroidEngine.historyUrls.removeElementAt(historySize - 1);

				if (historyUrl != null) {
					Utils.loadUrl(historyUrl);
				} else {
					Utils.loadUrl(Constants.url);
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (pageView != null && pageData.tabMap != null
				&& pageData.tabKeys != null) {
			Utils.loadMenu(pageData.tabMap, pageData.tabKeys, menu, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (pageView != null && pageData.tabMap != null) {
			// The item's title is the tab map key, so the URL is looked up by the label shown in
			// the menu.
			Utils.loadUrl(pageData.tabMap.get(item.getTitle()).toString());
			return true;
		}
		return false;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		dismissLoader();
		if (getWindowManager() != null
				&& getWindowManager().getDefaultDisplay() != null
				&& Constants.dm != null) {
			// Called on a configuration change such as rotation, so the shared display metrics are
			// refreshed for the new size.
			getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
		}
		return super.onRetainNonConfigurationInstance();
	}

	public void onShake() {
		dismissLoader();
	}

	/**
	 * Returns a RenderField for the first render child whose blockId resolves to a block, filling
	 * the width, with the node's bgcolor and height applied; returns null if none resolve or if a
	 * runtime exception such as a non-numeric blockId occurs.
	 */
	public static RenderField getRenderField(Context context, Element node, PageData pageData) {
		// Render
		try {
			Element[] renderNodes = XMLUtils.getChildren(node, "render");
			String strheight = node.getAttribute("height");
			int height = -1;
			try {
				// Fractions are truncated, so "48.7" gives 48; a missing attribute is the empty
				// string, which fails to parse and leaves -1, meaning no fixed height.
				height = (int) Float.parseFloat(strheight);
			}

			catch (Exception e) {
				Log.i("JScrollView",
						"java.lang.NumberFormatException - parseFloat for: "
								+ strheight);
			}
			String bgcolorRaw = node.getAttribute("bgcolor");
			int bgcolor = Utils.getColor(bgcolorRaw);
			for (Element ele : renderNodes) {
				if (ele == null)
					continue;
				int blockId = Integer.parseInt(ele.getAttribute("blockId"));

				RenderBlock renderBlock = RenderUtil.getRenderBlock(blockId,
						pageData);
				if (renderBlock != null) {
					RenderField renderField = new RenderField(context,
							renderBlock, pageData);
					renderField.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					if (bgcolorRaw != null && !"".equals(bgcolorRaw)) {
						renderField.setBackgroundColor(bgcolor);
					}

					if (height != -1) {
						renderField.setHeight(height);
					}

					return renderField;
				}
			}
		}

		catch (RuntimeException exp) {
			Log.e("JScrollView", Log.getStackTraceString(exp));
		}
		return null;
	}

	public void resize(int xpos, int ypos) {
		// The scroll view's height is the screen height minus ypos minus 93, e.g. 800 - 200 - 93 =
		// 507 pixels.
		int diff = Constants.dm.heightPixels - ypos - 93;
		pageView.jScrollView
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, diff));
	}
}
