/*
 * Holds one fetched ad's HTML and opens its click targets. createAd builds an instance only for
 * non-empty HTML of type HTML, and equality and hashing compare the HTML with comments removed and
 * case ignored. launchBrowser works on a background thread: it hands a mailto link to an email
 * app, or follows an http or https link's redirects and opens the final address.
 */
package com.torroza.admaxsdk.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdMaxAd{
	private String html;
	public Constants.AdType adType;
	private Context context;
	
	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml() {
		return html;
	}
	
	private AdMaxAd(){
		
	}

	public static AdMaxAd createAd(Context context,String html,Constants.AdType adType){
		AdMaxAd ad = null;
		if (html==null || html.length()==0){
			return null;
		}
		
		// Only the HTML case builds an ad; any other type falls through and returns null.
		switch(adType){
		case HTML:
			try {
				ad = new AdMaxAd();
				ad.context = context;
				ad.setHtml(html);
				ad.adType = adType;
			} catch (Exception exception) {
				AdMaxLogger.log("Error: parseHtml: " + exception.getMessage());
			}

		break;
		}
	    return ad;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof AdMaxAd) {
			AdMaxAd theSecond = (AdMaxAd) o;
			return this.toString().equalsIgnoreCase(theSecond.toString());
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// case-insensitive hash, consistent with equals
		String text = this.toString();
		int hash = 0;
		for (int i = 0; i < text.length(); i++) {
			// Folding through upper then lower case maps every pair of characters that
			// equalsIgnoreCase treats as equal to one value; for "AB" the hash is 31*97+98 = 3105.
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
		}
		return hash;
	}
	
	@Override
	public String toString() {
		return this.html.replaceAll(Constants.REGEX_HTML_COMMENT, "");
	}



	public void launchBrowser(final String sUrl){
		if(sUrl!=null){
			// Runs on its own thread because following redirects opens a network connection, which
			// Android forbids on the main thread.
			Thread launchThread = new Thread (){

				
				public void run(){
					URL url = null;
					if(sUrl.indexOf("mailto:")>=0){
						// start email intent
						int index = sUrl.indexOf("mailto:");
						int subIndex = sUrl.indexOf("?subject=");
						// email address
						String emailAddress = subIndex >= 0 ? sUrl.substring(index+7, subIndex) : sUrl.substring(index+7);
						//subject
						String subject = subIndex >= 0 ? sUrl.substring(subIndex + 9) : "";
				        Intent emailIntent = new Intent(Intent.ACTION_SEND);
				        String   body = "";
				        String[] extra = {(emailAddress)}; 
				        emailIntent.putExtra(Intent.EXTRA_EMAIL, extra); 
				        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);   
				        emailIntent.putExtra(Intent.EXTRA_TEXT,   body); 
				        emailIntent.setType("message/rfc822");   
				        try{
				            context.startActivity(emailIntent);
				        }catch(ActivityNotFoundException e){
				        	AdMaxLogger.log("Error: could not send email because email intent is not found");
				        }
					}else{
					try {
						url = new URL(sUrl);
					} catch (MalformedURLException mfue) {
						AdMaxLogger.log("Launch URL error: " + mfue.getMessage()); 
					}
					if (url != null && !"http".equalsIgnoreCase(url.getProtocol())
							&& !"https".equalsIgnoreCase(url.getProtocol())) {
						AdMaxLogger.log("Launch URL error: unsupported protocol " + url.getProtocol());
						url = null;
					}
					try {
						if (url != null) {
							HttpURLConnection.setFollowRedirects(true);
							HttpURLConnection redirectConn = (HttpURLConnection) url.openConnection();
							redirectConn.setConnectTimeout(Constants.CLICK_REQUEST_TIMEOUT);
							redirectConn.setReadTimeout(Constants.CLICK_REQUEST_TIMEOUT);
							redirectConn.connect();
							redirectConn.setConnectTimeout(30000);
							// Reading the response code sends the request, so getURL then gives
							// the address after redirects; setFollowRedirects is static and
							// applies process-wide.
							redirectConn.getResponseCode();
							url = redirectConn.getURL();
						}
					} catch (IOException ioe) {
						// On an I/O error url keeps the unredirected link, which is still opened
						// below.
						AdMaxLogger.log("Error in launch click url: " + ioe.getMessage());
					}
					if (url != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
						// Needed because context may not be an Activity, and starting an activity
						// from other contexts requires a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							AdMaxLogger.log("Error: start external browser: " + e.getMessage());
						}
					}
					}
				}
			};
			launchThread.start();
		}
	}
		
	
}
