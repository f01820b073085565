/*
 * Vertical black root container for one rendered page, holding references to its tab bar,
 * sub-navigation strips, web views and scroll view so that other components can reach them. Static
 * fields carry state across page rebuilds, such as navText from Navigation and a scroll offset
 * from JScrollView that onLayout restores once. finish drops these references and removes the
 * child views.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.views.JWebView;

import java.util.ArrayList;

public class PageView extends LinearLayout {

	public static int orientation;
	public static String componentsTime;
	/**
	 * Set by a Navigation label tap and reset to null when the matching label is drawn highlighted
	 * on a new strip.
	 */
	public static String navText = null; 
	public static boolean tabNav;
	public static int focusedViewId = -1;
	public static int i = 0;
	/**
	 * Set by TopNavigation only when that tab's button has subdata, otherwise left null.
	 */
	public Navigation subNavigationLeft = null;
	public Navigation subNavigationCenter = null;
	public Navigation subNavigationRight = null;
	public ArrayList<LinearLayout> webViewLayouts;
	public ArrayList<JWebView> webViewList = null;
	public JScrollView jScrollView;
	public TopNavigation topNavigation;
	public LinearLayout adLayout = null;

	public PageView(Context _context,PageData pageData) {
		super(_context);
		webViewLayouts = new ArrayList<LinearLayout>();
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setBackgroundColor(Color.BLACK);
		this.setOrientation(LinearLayout.VERTICAL);
		// tabNav is reset to false on every new page.
		tabNav = false;
	}
	
	// Measuring errors are logged and ignored
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A saved offset of -1 means none; it is reset after one restore so later layout passes
		// don't jump back to it.
		if(jScrollView!=null && JScrollView.prevScrollY != -1) {
			jScrollView.scrollTo(0,JScrollView.prevScrollY);
			JScrollView.prevScrollY = -1;
		}
	}
	
	public void hideSubNavigation() {
		if(subNavigationLeft!= null) 
			subNavigationLeft.setVisibility(View.GONE);
		if(subNavigationCenter!= null) 
			subNavigationCenter.setVisibility(View.GONE);
		if(subNavigationRight!= null) 
			subNavigationRight.setVisibility(View.GONE);

	}
	//finish methods
	public void finish() {
		subNavigationLeft = null;
		subNavigationCenter = null;
		subNavigationRight = null;
		jScrollView = null;
		topNavigation = null;
		
		if(webViewLayouts!=null) {
			webViewLayouts.clear();
		}
		if(webViewList!=null) {
			webViewList.clear();
		}
		this.removeAllViews();
		adLayout = null;
		jScrollView = null;
		topNavigation = null;
	}
}
