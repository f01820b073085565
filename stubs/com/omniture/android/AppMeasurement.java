/*
 * Stand-in for the analytics SDK's AppMeasurement, which cannot be had here. It sends nothing: each
 * track() and trackLink() call is recorded with the variables set at that moment, and logged.
 */
package com.omniture.android;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppMeasurement {

	/** Every call so far, oldest first: "call" names it, the rest are the variables then set. */
	public static final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

	public String account, events, currencyCode, trackingServer, trackingServerSecure;
	public String pageName, channel, dc, linkTrackVars, linkTrackEvents;
	public String prop1, prop2, prop3, prop4, prop5;
	public String eVar1, eVar2, eVar3, eVar4, eVar5, eVar7, eVar13, eVar32;
	public boolean debugTracking;

	public AppMeasurement(Application app) {
	}

	public void track() {
		record("track");
	}

	public void trackLink(String url, String linkType, String linkName) {
		record("trackLink " + linkType + " " + linkName);
	}

	private void record(String call) {
		Map<String, String> vars = new TreeMap<String, String>();
		vars.put("call", call);
		for (Field field : AppMeasurement.class.getDeclaredFields()) {
			try {
				Object value = field.get(this);
				if (field.getType() == String.class && value != null && !"".equals(value)) {
					vars.put(field.getName(), (String) value);
				}
			} catch (IllegalAccessException e) {
				// private fields are not variables
			}
		}
		synchronized (calls) {
			calls.add(vars);
		}
		Log.i("AppMeasurement", vars.toString());
	}
}
