/*
 * Builds an expandable ad view from a key/value map. parse copies recognised keys into fields, and
 * getView checks that six of them are non-empty before creating the view. The field values persist
 * between calls, so a key missing from a later map keeps its earlier value.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.pellebex.rev.android.core.JulyAdListener;

import java.util.Map;

public class JulyExpandableAdViewGenerator implements ViewGenerator{
	private static final String CLASSNAME = JulyExpandableAdViewGenerator.class.getName();
	/**
	 * Each field stays null until a matching key is parsed.
	 */
	private String pixel=null;
	private String clickurl=null;
	private String clickpixel = null;
	private String touchpixel = null;	
	private String expandbuttonimage = null;
	private String collapsebuttonimage = null;
	private String expandimage = null;
	@Override
	public View getView(Context context, Map<String, String> keyValue, JulyAdListener julyAdListener) {
		parse(keyValue);		
		// The checks run in a fixed order (clickurl, clickpixel, pixel, expandbuttonimage,
		// collapsebuttonimage, expandimage). An empty string counts as missing, and the first gap
		// is logged and thrown as a RuntimeException.
		if(clickurl==null ||clickurl.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for clickurl  is missing");
			throw new RuntimeException("Mandatory Field for "+JulyExpandableAdView.class.getSimpleName() +" clickurl  is missing");
		}
		if(clickpixel==null ||clickpixel.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for clickpixel  is missing");
			throw new RuntimeException("Mandatory Field for "+JulyExpandableAdView.class.getSimpleName() +" clickpixel  is missing");
		}		if(pixel==null ||pixel.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for pixel  is missing");
			throw new RuntimeException("Mandatory Field for "+JulyExpandableAdView.class.getSimpleName() +" pixel  is missing");
		}		if(expandbuttonimage==null ||expandbuttonimage.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for expandbuttonimage  is missing");
			throw new RuntimeException("Mandatory Field for "+JulyExpandableAdView.class.getSimpleName() +" expandbuttonimage  is missing");
		}
		if(collapsebuttonimage==null ||collapsebuttonimage.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for collapsebuttonimage  is missing");
			throw new RuntimeException("Mandatory Field for "+JulyExpandableAdView.class.getSimpleName() +" collapsebuttonimage  is missing");
		}		if(expandimage==null ||expandimage.length()<=0){		
			Log.e(CLASSNAME, "Mandatory Field for expandimage  is missing");
			throw new RuntimeException("Mandatory Field for "+JulyExpandableAdView.class.getSimpleName() +" expandimage  is missing");
		}
		// The default display's pixel width becomes the ad width that the view reports to the
		// listener.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int width = display.getWidth(); 
		JulyExpandableAdView adView = new JulyExpandableAdView(context,expandimage, pixel, clickurl, clickpixel, expandbuttonimage, collapsebuttonimage, julyAdListener, width);
		// The touch pixel is optional. When it is null, expansion fires the click pixel instead.
		adView.setTouchpixel(touchpixel);
		return adView;
	}
	/**
	 * Unknown keys are ignored, and the key "touchurl" fills touchpixel. A null key throws
	 * NullPointerException on equals, and a null value overwrites the field so that the later
	 * check fails.
	 */
	public void parse(Map<String, String> keyValue) {
		for(Map.Entry<String, String> entry : keyValue.entrySet()) {	    	
	    	String value = entry.getValue();
	    	String key = entry.getKey();
	        if (key.equals("pixel")) {
	        	this.pixel= value;
			}	
	        if (key.equals("clickpixel")) {
	        	this.clickpixel= value;
			}	        	        
	        if (key.equals("touchurl")) {
	        	this.touchpixel= value;
			}
	        if (key.equals("clickurl")) {
	        	this.clickurl= value;
			}	
	        if (key.equals("expandimage")) {
	        	this.expandimage= value;
			}	
	        if (key.equals("collapsebuttonimage")) {
	        	this.collapsebuttonimage= value;
			}
	        if (key.equals("expandbuttonimage")) {
	        	this.expandbuttonimage= value;
			}		        
		}				
	}
}
