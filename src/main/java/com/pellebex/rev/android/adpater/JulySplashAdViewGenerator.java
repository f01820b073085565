/*
 * Builds a splash ad view from a map whose "splash" (the image URL) and "pixel" (the impression
 * pixel) values must both be non-empty, otherwise it throws RuntimeException. The listener is
 * ignored, and parsed values persist across calls.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pellebex.rev.android.core.JulyAdListener;

import java.util.Map;

public class JulySplashAdViewGenerator implements ViewGenerator {

	private static final String CLASSNAME = JulySplashAdViewGenerator.class.getName();
	private String splash=null;
	private String pixel=null;
	@Override
	public View getView(Context context, Map<String, String> keyValue, JulyAdListener julyAdListener) {
		parse(keyValue);		
		// An empty string counts as missing, the same as null.
		if(splash==null ||splash.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for splash  is missing");
			throw new RuntimeException("Mandatory Field for "+JulySplashAdView.class.getSimpleName() +" imagesrc  is missing");
		}
		if(pixel==null ||pixel.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for pixel  is missing");
			throw new RuntimeException("Mandatory Field for "+JulySplashAdView.class.getSimpleName() +" pixel  is missing");
		}
		JulySplashAdView adView = new JulySplashAdView(context, splash, pixel);
		return adView;
	}
	/**
	 * Keys other than "splash" and "pixel" are ignored, and a null key throws
	 * NullPointerException.
	 */
	public void parse(Map<String, String> keyValue) {
		for(Map.Entry<String, String> entry : keyValue.entrySet()) {	    	
	    	String value = entry.getValue();
	    	String key = entry.getKey();
	        if (key.equals("splash")) {
	        	this.splash= value;
			}	
	        if (key.equals("pixel")) {
	        	this.pixel= value;
			}	
		}				
	}
}
