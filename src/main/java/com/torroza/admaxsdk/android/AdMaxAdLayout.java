/*
 * Shows one ad's HTML in a WebView that fills the layout's width, and sends link navigations to
 * AdMaxAd.launchBrowser instead of loading them in place.
 */
package com.torroza.admaxsdk.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

class AdMaxAdLayout extends RelativeLayout {

	private final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
	private final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
	
	private AdMaxAd _ad;
	private WebView _webView;
	
	public AdMaxAdLayout(AdMaxAd ad, Context context) {
		super(context); 
		init(ad, context, null, 0);
	}
	
	public AdMaxAdLayout(AdMaxAd ad, Context context, AttributeSet attrs) {
		this(ad, context, attrs, 0);
	}
	
	public AdMaxAdLayout(AdMaxAd ad, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(ad, context, attrs, defStyle);
	}
	
	private void init(AdMaxAd ad, Context context, AttributeSet attrs, int defStyle) {
		_ad = ad;
		_webView = new WebView(context);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FP, WC);
		params.leftMargin = 0;
		// A negative top margin shifts the WebView 4 pixels up into the layout.
		params.topMargin = -4; 
		_webView.setLayoutParams(params);
		_webView.setPadding(0, 0, 0, 0);
		_webView.setBackgroundColor(Color.TRANSPARENT);
		
		_webView.setVerticalScrollBarEnabled(false);
		_webView.setHorizontalScrollBarEnabled(false);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(new WebViewClient() {
			
			@Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// Reads the _ad field at click time, so setAdMaxAd changes which ad handles
				// clicks, while the displayed HTML stays the one loaded in init.
				_ad.launchBrowser(url);
				// Returning true stops the WebView from navigating itself.
				return true;
            }
        });
		// Content is loaded once here from the ad passed to the constructor.
		_webView.loadDataWithBaseURL("\"x-data://base\"", _ad.getHtml(), "text/html", "utf-8", null);

		this.setFocusable(true);
		this.setClickable(true);
		this.addView(_webView);
	}
	
	public void setAdMaxAd(AdMaxAd _ad) {
		this._ad = _ad;
	}

	public AdMaxAd getAdMaxAd() {
		return _ad;
	}

}
