/*
 * Turns XML "view" elements into Android views and stacks them in a LinearLayout.
 * preloadComponents builds each view it can ahead of time into a ViewElement list. addComponents
 * then adds those views, builds the ones still missing now that an activity is at hand, and
 * recurses into each scroll view's own list. getComponent picks the component by the element's
 * name attribute. Static maps shared by all callers record views by uid and hold PageData under
 * numeric keys. loadTabMap and addViewContainer serve the BBMenu and container cases.
 */
package com.ralnodor.engine;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.components.Header;
import com.ralnodor.engine.components.Info;
import com.ralnodor.engine.components.InfoImagedetails;
import com.ralnodor.engine.components.JScrollView;
import com.ralnodor.engine.components.SectionHeader;
import com.ralnodor.engine.components.Text;
import com.ralnodor.engine.components.ViewContainer;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.ViewElement;
import com.ralnodor.engine.utils.XMLUtils;
import com.pellebex.rev.android.core.JulyAdView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

public class AndroidEngine {
	
	public static Vector<String> historyUrls = new Vector<String>();
	public static boolean historyRequest = false;
	
	/**
	 * Starts at 1 and only increases, so the first key handed out is 1 and no key is handed out
	 * twice in one process.
	 */
	private static long nextPageDataKey = 1;
	/**
	 * Values sit behind SoftReference, so the garbage collector may clear a PageData under memory
	 * pressure while its key stays in the map.
	 */
	private static Map<Long, SoftReference<PageData>> pageDataCache = new HashMap<Long, SoftReference<PageData>>();
	
	/**
	 * Filled in addComponents only when the element has a non-empty uid and an activity is given;
	 * a later view with the same uid replaces the earlier one in both maps.
	 */
	public static Map<String, View> updatableViewsMap = new HashMap<String, View>();
	public static Map<String, View> pushUpdatableViewsMap = new HashMap<String, View>();
	/**
	 * Returns the key to pass to getCachedPageData and removeCachedPageData; the first call
	 * returns 1, the next 2, and so on.
	 */
	public static long cachePageData(PageData pageData) {
		long key = nextPageDataKey++;
		pageDataCache.put(key, new SoftReference<PageData>(pageData));
		return key;
	}
	
	public static PageData getCachedPageData(long key) {
		// Gives null both for a key never stored or already removed and for an entry whose soft
		// reference has been cleared, so callers must handle null in either case.
		SoftReference<PageData> pageDataRef = pageDataCache.get(key);
		return pageDataRef != null ? pageDataRef.get() : null;
	}
	
	public static void removeCachedPageData(long key) {
		pageDataCache.remove(key);
	}
	/**
	 * Builds one ViewElement per child "view" element, in document order. No PageActivity is
	 * passed, so names that need one, such as viewContainer and JulyAd, get a null view here and
	 * are built later in addComponents.
	 */
	public void preloadComponents(Context context, List<ViewElement> viewElements, Element element, PageData pageData) {
		ArrayList<Element> nodeList = XMLUtils.getChildElements(element, "view");
		for (Element viewNode : nodeList) {
			// create view
			String viewName = viewNode.getAttribute("name");
			System.out.println("Preload Component views::::::::::::"+viewName);
			long viewTime = System.currentTimeMillis();
			// With a null activity, getComponent returns null for viewContainer and JulyAd.
			View view = getComponent(context, viewNode, pageData, null);
			// The ViewElement is kept even when the view is null, so document order is preserved
			// and addComponents can build that view later.
			viewElements.add(new ViewElement(viewName, viewNode, view));
			// When Utils.debug is on, appends a "name : milliseconds" line per view to
			// Utils.debugString.
			if (Utils.debug) {
		        Utils.debugString+=viewName+" : "+(System.currentTimeMillis() - viewTime)+"\n";     
		    }
		}
	}

	/**
	 * Adds a list of ViewElements to linearLayout in order. Preloaded views are added as they are;
	 * null ones are built with the activity. pageActivity is dereferenced when preloading or when
	 * building a missing view, so it must be non-null on those paths.
	 */
	public void addComponents(LinearLayout linearLayout, Context context, List<ViewElement> viewElements, Element element, PageActivity pageActivity) {
		
		// An empty list means nothing was preloaded, so the views are built now from element's
		// children using the activity's page data.
		if (viewElements.isEmpty()) {
			preloadComponents(context, viewElements, element, pageActivity.pageData);
		}
		// Iterates over a copy so the caller's list can be emptied; the elements are used once,
		// and a later call with the same emptied list preloads again.
		List<ViewElement> veList = new ArrayList<ViewElement>(viewElements);
		viewElements.clear();

		for (ViewElement viewElement : veList) {
			View view = viewElement.getView();
			if (view != null) {
				try{
					String uid = viewElement.element.getAttribute("uid");
					// getAttribute gives "" for a missing attribute, so only elements with a real
					// uid are registered.
					if (uid != null && !"".equalsIgnoreCase(uid) && pageActivity != null) {
						pushUpdatableViewsMap.put(uid, view);
						updatableViewsMap.put(uid, view);
					}
					
					linearLayout.addView(view);
					// A scroll view becomes the page's current scroll view. Its inner layout is
					// filled from its own element list by a recursive call, and it is then
					// scrolled back to the top.
					if (view instanceof JScrollView) {
						JScrollView jScrollView = (JScrollView)view;
						pageActivity.getPageView().jScrollView = jScrollView;
						addComponents(jScrollView.linearLayout, context, jScrollView.viewElements, viewElement.element, pageActivity);
						pageActivity.getPageView().jScrollView.scrollTo(0, 0);
					}
				// Skips the rebuild path below; if anything above throws, the loop falls through
				// and builds a fresh view for the same element.
				continue;
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			long viewTime = System.currentTimeMillis();
			// This builds views that preloading left null, such as viewContainer and JulyAd, since
			// the activity is passed this time.
			view = Constants.engine.getComponent(context, viewElement.element, pageActivity.pageData, pageActivity);
			if (view != null) {
				
				String uid = viewElement.element.getAttribute("uid");
				if (uid != null && !"".equalsIgnoreCase(uid) && pageActivity != null) {
					pushUpdatableViewsMap.put(uid, view);
					updatableViewsMap.put(uid, view);
				}
				
				linearLayout.addView(view);
				if (view instanceof JScrollView) {
					JScrollView jScrollView = (JScrollView)view;
					pageActivity.getPageView().jScrollView = jScrollView;
					addComponents(jScrollView.linearLayout, context, jScrollView.viewElements, viewElement.element, pageActivity);
					pageActivity.getPageView().jScrollView.scrollTo(0, 0);
				}

			}
			// The timing logged for this element covers only the build-and-add path, not preloaded
			// views.
			System.out.println("add component view name :::"+viewElement.viewName);
			if (Utils.debug) {
		        Utils.debugString+=viewElement.viewName+" : "+(System.currentTimeMillis() - viewTime)+"\n";     
		    }
		}
		viewElements.clear();

		if (Constants.printDebug)
			Log.i("Processing view completed ", "");		
	}

	

	/**
	 * Maps a view name to a component. Construction errors are logged and give null, and names
	 * that only have side effects (BBMenu, clearing the cache) also return null.
	 */
	public View getComponent(Context context, Element element, PageData pageData, PageActivity pageActivity) {
		// A missing name attribute gives "", which matches no branch and returns null.
		String viewName = element.getAttribute("name");

		if (viewName.equals("header")) {
			try {
				return new Header(context, element);
			} catch (RuntimeException ex) {
				System.out.println("Error in getting the header : "+ex);
			}
		} else if (viewName.equals("section_header")) {
			try {
				return new SectionHeader(context, element);
			} catch (RuntimeException ex) {
				Log.e("JScrollView", Log.getStackTraceString(ex));
			}
		} else if (viewName.equals("info")) {
			try {
				return new Info(context, element);
			} catch (RuntimeException ex) {
				Log.e("JScrollView", Log.getStackTraceString(ex));
			}
		} else if (viewName.equals("text")) {
			try {
				return new Text(context, element);
			} catch (RuntimeException ex) {
				Log.e("JScrollView", Log.getStackTraceString(ex));
			}
		} else if (viewName.equals("scroll_view")) {
			try {

				return new JScrollView(context, element, pageData, pageActivity);

			} catch (RuntimeException ex) {
				Log.e("JScrollView", Log.getStackTraceString(ex));
			}

		} else if (viewName.equals("render")) {
			try {
				// Render fields are built by PageActivity.getRenderField with the page data.
				return PageActivity.getRenderField(context, element, pageData);
			} catch (RuntimeException ex) {
				Log.e("JScrollView", Log.getStackTraceString(ex));

			}			
		}else if(viewName.equals("JulyAd")) {
			// Needs the activity, like viewContainer, so the ad view is built only in addComponents.
			return pageActivity == null ? null : getAdView(element, pageActivity);
		}else if(viewName.equals("BBMenu")) {

			try {
				// BBMenu yields no view; it only fills the page's tab data, and getComponent still
				// returns null.
				loadTabMap(context, element, pageData);
			} catch (RuntimeException ex) {
				Log.e("JScrollView", Log.getStackTraceString(ex));
				ex.printStackTrace();
			}
		}else if(viewName.equals("viewContainer")) {
			return pageActivity == null ? null : new ViewContainer(context, element, pageData, pageActivity);
		} else if (viewName.equals("clear_cache")) {
			// Both cache names clear every cache and add no view.
			Cache.clearAllCache();
		
		}else if (viewName.equals("clear_all_cache")) {
			Cache.clearAllCache();
			
		}else if (viewName.equals("ad_image") || viewName.equals("image")) {
				// Unlike the other branches, image construction is not wrapped, so its exceptions
				// reach the caller.
				return new InfoImagedetails (context, element);
				}
		return null;

	}
	


	/**
	 * Collects every "param" child into a name-to-value map; the "adurl" value is also passed on
	 * its own. The activity serves both as the Context and as the last argument. Returns null for
	 * a null element or when the ad view's constructor throws a RuntimeException.
	 */
	private JulyAdView getAdView(Element julyAdElement, PageActivity attachedContext) {
		if (julyAdElement != null) {
			Element[] paramsList = XMLUtils.getChildren(julyAdElement, "param");
			HashMap<String, String>params = new HashMap<String, String>(0);
			String adurl = null;
			for (Element element : paramsList) {
				String name = element.getAttribute("name");
				String val = element.getAttribute("value");
				if (name.equals("adurl")) {
					adurl = val;
				} 
				// Duplicate param names keep the last value.
				params.put(name, val);
			}
			
			try {
			JulyAdView julyAdView = new JulyAdView(attachedContext, params, adurl, attachedContext);
			// The ad fills the parent's width and wraps its content height.
			julyAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			julyAdView.setGravity(Gravity.FILL);
			
			return julyAdView;
			}catch(RuntimeException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Replaces pageData.tabKeys and tabMap on each call. tabKeys keeps tab names in document
	 * order, and tabMap maps each name to its link's href. A duplicate name appears twice in
	 * tabKeys but once in tabMap, with the last href. Every tabbar_item needs an "a" child, or the
	 * getAttribute call fails.
	 */
	public void loadTabMap(Context ctx, Element tabElement, PageData pageData) {
		Element[] itemList = XMLUtils.getChildren(tabElement, "tabbar_item");
		pageData.tabKeys = new ArrayList<String>();
		pageData.tabMap = new HashMap<String, Object>();
		for (Element tabItem : itemList) {
			Element linkElement = XMLUtils.getChild(tabItem, "a");
			String tabItemName = tabItem.getAttribute("name");
			String link = linkElement.getAttribute("href");
			pageData.tabKeys.add(tabItemName);
			pageData.tabMap.put(tabItemName, link);
		}
	}
	/**
	 * Builds a full-width vertical layout with 3 pixels of bottom padding. It holds one view per
	 * child element, built directly with the activity; null results are skipped, and no uid is
	 * registered.
	 */
	public View addViewContainer(Context context, Element element, PageData pageData, PageActivity pageActivity) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0,0,0,3);
        ArrayList<Element> nodeList = XMLUtils.getChildElements(element, "view");
		for (Element viewNode : nodeList) {
			View view = Constants.engine.getComponent(context, viewNode, pageData, pageActivity);
			if (view != null) {
				layout.addView(view);
			}
		}		
		
		return layout;
	}

}
