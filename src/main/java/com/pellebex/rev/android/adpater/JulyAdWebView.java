/*
 * Shows one ad's XHTML in a transparent web view with JavaScript on and a 12-point default font.
 * The constructor calls init, which installs AdWebViewClient and then loads the markup. Any page
 * navigation the client sees is replaced by opening the ad's click URL in another activity.
 * Detaching from the window destroys the view. The back key moves back through the page history
 * while there is any.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellebex.rev.android.core.JulyAd;
import com.pellebex.rev.android.core.JulyDeviceContext;

public class JulyAdWebView extends WebView{

	public JulyAdWebView(final Context ctx, final JulyAd ad) {
    
		super(ctx);
    setBackgroundColor(Color.TRANSPARENT);
    getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    init(ad);
  }
  
  /**
   * init
   */
  private void init(final JulyAd ad) {
	  getSettings().setJavaScriptEnabled(true);
	  // The client is installed before load(ad), so link navigation from the loaded content goes
	  // through AdWebViewClient.
	  setWebViewClient(new AdWebViewClient(ad));
	  getSettings().setDefaultFontSize(12);
	  load(ad);
	  setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * load
   */
  protected void load(final JulyAd ad) {
	  String data = null;
	  // A null ad still loads a small fallback markup string, so the view never shows a failed
	  // load.
	  if(ad == null){
		  data = "<div align=\"center\">" + "<div>";
	  }else{
		  data = ad.getXhtmlAdContent();
	  }
	  loadData(data, "text/html", "utf-8");
  } 

  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    
    // After destroy() a web view must not be used again, so an instance that has been detached
    // cannot be reattached.
    removeAllViews();
    destroy();
  }
  
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	  
    boolean result;
    // The back key is consumed only when there is history to go back to; otherwise default key
    // handling runs.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
    	goBack();
			result = true;
    } else {
    	result = super.onKeyDown(keyCode, event);
    }
    return result;
    
  }

  private class AdWebViewClient extends  WebViewClient {

	  JulyAd ad;
		
	  public AdWebViewClient(final JulyAd julyAd) {
		  this.ad=julyAd;
	  }
	
	  @Override
	  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		  
		  // The device ID is used only in the error log message.
		  String deviceIDInfo = JulyDeviceContext.getDeviceId(view.getContext());
		  
		  String clickUrl=ad.getClickUrl();
		  
		  // With a null or empty click URL nothing is launched, but the method still returns true.
		  if(null!=clickUrl && clickUrl.length()>0)
		  {
			  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
			  // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an
			  // activity.
			  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  try{
				  view.getContext().startActivity(i);
			  }catch (Exception e) {
				  final String message = deviceIDInfo + e.getMessage();
				  Log.e("Problem", message, e);
			  }
		  }
		  // Returning true stops the web view from loading the requested URL, so the ad's click
		  // URL is opened instead of it.
		  return true;
	  }
  }
}
