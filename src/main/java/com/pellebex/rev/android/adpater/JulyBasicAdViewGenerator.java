/*
 * Turns a key/value map into a JulyBasicNewAdView. getView clears the fields, parse copies the
 * recognised keys into them, and then getView checks the required ones. The fields hold parse
 * results between calls, so parse and the checks share one instance's state. A second parse reads
 * the same fields from the "params" children of an XML node.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pellebex.rev.android.core.JulyAdListener;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JulyBasicAdViewGenerator implements ViewGenerator{

	private static final String CLASSNAME = JulyBasicAdViewGenerator.class
			.getName();
	private String imagesrc=null;
	private String pixel=null;
	private String clickpixel=null;
	private String text=null;
	private String clickurl=null;
	
	@Override
	public View getView(final Context context,final Map<String, String> keyValue,final JulyAdListener julyAdListener) {
		// Values from an earlier call are cleared, so a key missing now stays missing.
		imagesrc = pixel = clickpixel = text = clickurl = null;
		parse(keyValue);
		
		// A value that is present but empty fails the same way as a missing one. For example,
		// {imagesrc: "a.png", pixel: "", clickurl: "u"} logs an error and throws at the pixel
		// check, and no view is returned.
		if(imagesrc==null || imagesrc.length()<=0){
			Log.e(CLASSNAME, "Mandatory Field for imagesrc  is missing");
			throw new RuntimeException("Mandatory Field for BasicAd imagesrc  is missing");
		}
		
		if(pixel==null || pixel.length()<=0){
			Log.e(CLASSNAME, "Mandatory Field for pixel  is missing");
			throw new RuntimeException("Mandatory Field for BasicAd pixel  is missing");
		}
		
		if(clickurl==null || clickurl.length()<=0){
			Log.e(CLASSNAME, "Mandatory Field for clickurl  is missing");
			throw new RuntimeException("Mandatory Field for BasicAd clickurl  is missing");
		}
		
		// clickpixel is optional, so it may still be null at this point.
		return new JulyBasicNewAdView(context,imagesrc, pixel, clickurl, clickpixel);
	}

	public void parse(final Map<String, String> keyValue) {

		// Keys are matched exactly and are case-sensitive. Keys not in this list are ignored.
		for (Map.Entry<String, String> keyValueEntry : keyValue.entrySet()) {
			String value=keyValueEntry.getValue();
			String key=keyValueEntry.getKey();
			if(key.equals("imagesrc")){
				imagesrc=value;
			}
			if(key.equals("pixel")){
				pixel=value;
			}
			if(key.equals("clickpixel")){
				clickpixel=value;
			}
			if(key.equals("text")){
				text=value;
			}
			if(key.equals("clickurl")){
				clickurl=value;
			}
		}
	}
	
	/**
	 * This overload does not clear the fields first. It only sets imagesrc, pixel and text, so
	 * clickurl and clickpixel keep whatever value they held before.
	 */
	public void parse(final Node property) {
		
		final NodeList params = property.getChildNodes();
		for (int k = 0; k < params.getLength(); k++) {
			final Node param = params.item(k);
			// Only children named "params" that carry both a key and a value attribute are read;
			// all other children are skipped.
			if (param.getNodeName().equals("params")) {
				if(param.getAttributes() != null && param.getAttributes().getNamedItem("key") != null
			            && param.getAttributes().getNamedItem("value") != null){
			            
					    final String key = param.getAttributes().getNamedItem("key").getNodeValue();
						final String value = param.getAttributes().getNamedItem("value").getNodeValue();
						if(key.equals("imagesrc")){
							imagesrc=value;
						}
						if(key.equals("pixel")){
							pixel=value;
						}
						if(key.equals("text")){
							text=value;
						}
				}
			}
		}
		
	}	

}
