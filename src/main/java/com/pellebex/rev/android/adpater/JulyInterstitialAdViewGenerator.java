/*
 * Builds an interstitial ad view from a key/value map. The keys "interstitial", "pixel",
 * "clickurl" and "clickpixel" are all required and non-empty, and the listener argument is not
 * used. The fields persist across calls, so a key absent from a later map keeps its earlier value.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pellebex.rev.android.core.JulyAdListener;

import java.util.Map;

public class JulyInterstitialAdViewGenerator implements ViewGenerator {

	private static final String CLASSNAME = JulyInterstitialAdViewGenerator.class.getName();
	private String interstitial=null;
	private String pixel=null;
	private String clickurl=null;
	private String clickpixel=null;
	@Override
	public View getView(Context context, Map<String, String> keyValue, JulyAdListener julyAdListener) {
		parse(keyValue);		
		// The checks run in the order image, pixel, clickurl, clickpixel. An empty string counts
		// as missing, and the first gap throws a RuntimeException after logging.
		if(interstitial==null ||interstitial.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for splash  is missing");
			throw new RuntimeException("Mandatory Field for "+JulySplashAdView.class.getSimpleName() +" imagesrc  is missing");
		}
		if(pixel==null ||pixel.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for pixel  is missing");
			throw new RuntimeException("Mandatory Field for "+JulySplashAdView.class.getSimpleName() +" pixel  is missing");
		}
		if(clickurl==null ||clickurl.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for pixel  is missing");
			throw new RuntimeException("Mandatory Field for "+JulySplashAdView.class.getSimpleName() +" pixel  is missing");
		}
		if(clickpixel==null ||clickpixel.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for pixel  is missing");
			throw new RuntimeException("Mandatory Field for "+JulySplashAdView.class.getSimpleName() +" pixel  is missing");
		}
		// The "interstitial" value is passed as the image URL to download.
		JulyInterstitialAdView adView = new JulyInterstitialAdView(context, interstitial, pixel, clickurl, clickpixel);
		return adView;
	}
	/**
	 * Unknown keys are skipped, and a null key throws NullPointerException on equals.
	 */
	public void parse(Map<String, String> keyValue) {
		for(Map.Entry<String, String> entry : keyValue.entrySet()) {	    	
	    	String value = entry.getValue();
	    	String key = entry.getKey();
	        if (key.equals("interstitial")) {
	        	this.interstitial= value;
			}	
	        if (key.equals("pixel")) {
	        	this.pixel= value;
			}	
	        if (key.equals("clickpixel")) {
	        	this.clickpixel= value;
			}	        	        
	        if (key.equals("clickurl")) {
	        	this.clickurl= value;
			}
		}				
	}
}
