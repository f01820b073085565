/*
 * Returning true for every URL stops the WebView from navigating by itself. Only URLs containing
 * target=/ or its encoded form target=%2F are passed to Utils.loadUrl; all others are dropped.
 */
package com.ralnodor.engine.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnodor.engine.utils.Utils;

public class JWebViewClient extends WebViewClient{

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.contains("target=/") ||
				url.contains("target=%2F"))
			Utils.loadUrl(url);
		return true;
	}

}
