/*
 * Loads a page description and parses it into PageData. In auto refresh mode the data is swapped
 * into the current PageActivity; otherwise a new activity is opened for it, and navigation history
 * is tracked on the way. Only in auto refresh mode does postExecute act: it updates the registered
 * views in place from the new document and restarts AutoRefresh.
 */
package com.ralnodor.engine.connection.request;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.components.PageView;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PageRequest extends URLRequest {
    private boolean autoRefresh = false;

    public PageRequest(String nativePageURL, boolean refresh, boolean force, BaseActivity parentActivity) {
        // Auto refresh pages skip the cache with duration 0. Utils.currentUrl is set as soon as
        // the request is built, not when it completes.
        super(nativePageURL, refresh ? 0 : Constants.pageCacheDuration, parentActivity);
        this.forceRequest = force;
        this.autoRefresh = refresh;
        Utils.currentUrl = nativePageURL;
    }

    public boolean isAutorefreshOn() {
        return this.autoRefresh;
    }

    public boolean processData(byte[] pageData, boolean cached) {
        boolean result;
        // cancelled is checked before parsing, after building PageData and after preloading, so a
        // cancel stops the work at the next stage.
        if (this.cancelled) {
            result = false;
        } else {
            PageData data = new PageData(pageData);
            if (this.cancelled) {
                result = false;
            } else {

                data.readData();
                data.preloadComponents();

                if (this.cancelled) {
                    result = false;
                } else {

                    if (this.autoRefresh) {
                        PageActivity pageActivity = (PageActivity) Utils.currentActivity;
                        PageData oldData = pageActivity.pageData;
                        if (oldData != null) {
                            // The new data takes over the old page view reference so the same
                            // screen is reused, and the old PageView is finished first.
                            data.pageViewRef = oldData.pageViewRef;
                            PageView pageView = oldData.getPageView();
                            if (pageView != null) {
                                pageView.finish();
                            }
                        }
                        pageActivity.pageData = data;
                    } else {
                        // Unless this navigation came from history, the previous URL is pushed so
                        // back navigation can return to it; historyRequest is reset for the next
                        // request either way.
                        if (!AndroidEngine.historyRequest) {
                            if (!Utils.hideLoader && !this.autoRefresh && Utils.prevUrl != null) {
                                AndroidEngine.historyUrls.add(Utils.prevUrl);
                            }
                        }
                        AndroidEngine.historyRequest = false;

                        Intent intent = new Intent();
                        intent.setClass(Utils.applicationContext, Constants.customActivity);
                        intent.putExtra("com.ralnodor.pageData", data);
                        // The page data is passed both directly and through the key that
                        // AndroidEngine.cachePageData returns.
                        intent.putExtra("com.ralnodor.pageDataKey", AndroidEngine.cachePageData(data));
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        BaseActivity activity = null;
                        // Starts the new activity from the parent if it is still reachable,
                        // otherwise from Utils.currentActivity.
                        if (this.parentActivityRef != null) {
                            activity = this.parentActivityRef.get();
                        }
                        if (activity != null) {
                            activity.startActivity(intent);
                        } else {
                            Log.w("PageRequest:Warning", "Infor to Alex / Sam if anybody sees this Message");
                            Utils.currentActivity.startActivity(intent);
                        }
                        // prevUrl becomes this page's URL only after the start, ready for the next
                        // navigation to push.
                        Utils.prevUrl = Utils.getCorrectedUrl(this.url);
                        Utils.hideLoader = false;

                        if (activity != null) {
                            // The parent is finished only after its replacement has been started.
                            activity.finish();
                        }
                    }
                    // Dropping the reference lets the parent activity be collected.
                    this.parentActivityRef = null;
                    result = true;
                }
            }
        }
        return result;
    }


    public void postExecute() {
        if (this.autoRefresh) {
            try {
                PageActivity pageActivity = (PageActivity) Utils.currentActivity;
                Document doc = pageActivity.pageData.getDoc();
                Element rootElement = doc.getDocumentElement();
                // getElementsByTagName matches view elements at any depth, in document order.
                NodeList children = rootElement.getElementsByTagName("view");
                for (int i = 0; i < children.getLength(); ++i) {
                    Element node = (Element) children.item(i);
                    String uid = node.getAttribute("uid");
                    // Only elements with a non-empty uid are looked up in
                    // AndroidEngine.updatableViewsMap; an unregistered uid yields null, which
                    // fails the instanceof check.
                    if (uid != null && !"".equalsIgnoreCase(uid)) {
                        View view = AndroidEngine.updatableViewsMap.get(uid);

                        if (view instanceof BaseLinearLayout) {
                            BaseLinearLayout baseView = (BaseLinearLayout) view;
                            baseView.updateWithNode(node, pageActivity.pageData);
                        }
                    }
                }
                // AutoRefresh restarts from the new root element after all views are updated; any
                // error is printed and the rest of the pass is skipped.
                AutoRefresh.init(rootElement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
