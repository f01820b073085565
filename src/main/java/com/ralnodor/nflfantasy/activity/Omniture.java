/*
 * Holds one shared AppMeasurement object and a shared map of tracking params, and sends page,
 * video and audio hits through them. setParams fills the map from the "param" children of an XML
 * element. The constructor replaces the shared measurement and copies the account, events and
 * fixed server settings onto it. track copies page-level params across and sends a page hit, while
 * trackVideo and trackAudio set link variables for a single hit and then clear them. Both fields
 * are static, so every instance and every static call uses the measurement that was created last.
 */
package com.ralnodor.nflfantasy.activity;

import android.app.Application;
import android.util.Log;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.omniture.android.AppMeasurement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Class to set/report the omniture requests
 * 
 */
public class Omniture {
	/**
	 * Maps param names to values; setParams replaces it as a whole, and setDefaultParams and track
	 * read it.
	 */
	private static HashMap<String, String> params = new HashMap<String, String>();
	private static AppMeasurement measurement = null;

	public Omniture(Application app) {
		// Replaces the static measurement, so earlier instances now report through this one too.
		Omniture.measurement = new AppMeasurement(app);
		setDefaultParams();
	}

	/**
	 * Replaces the params with the name/value attributes of the element's
	 * "param" children.
	 */
	public static void setParams(Element key) {
		try {
			// Cleared first, so params missing from the new element do not survive from the
			// previous page.
			Omniture.params.clear();
			ArrayList<Element> children = XMLUtils.getChildElements(key,
					"param");
			for (Element e : children) {
				if (e != null) {
					// Names and values are trimmed, so " PageName " still matches the checks in
					// track.
					String paramKey = e.getAttribute("name").trim();
					String paramVal = e.getAttribute("value").trim();
					Omniture.params.put(paramKey, paramVal);
				}
			}
		} catch (Exception e) {
			Log.e("Omniture setParams", Log.getStackTraceString(e));
		}
	}

	/**
	 * Sets the default parameters to measurement
	 */
	public void setDefaultParams() {
		try {
			if (Omniture.params != null) {
				Iterator<String> itr = Omniture.params.keySet().iterator();
				String paramName = null, omnVal = null;
				while (itr.hasNext()) {
					paramName = itr.next();
					omnVal = Omniture.params.get(paramName);

					// Only Events and Account are taken from params here, compared ignoring case;
					// other names are handled in track.
					if (paramName.equalsIgnoreCase("Events")) {
						measurement.events = omnVal;
					}
					if (paramName.equalsIgnoreCase("Account")) {
						measurement.account = omnVal;
					}
				}
				// Applied after the loop, whichever params were present.
				measurement.currencyCode = "USD";
				measurement.debugTracking = Utils.debug;
				measurement.trackingServer = "metrics.tracking.example";
				measurement.trackingServerSecure = "smetrics.tracking.example";
			}
		} catch (Exception e) {
			Log.e("Omniture setDefaultParams", Log.getStackTraceString(e));
		}
	}

	/**
	 * Tracks the omniture params
	 */
	public void track() {
		try {
			Iterator<String> itr = Omniture.params.keySet().iterator();
			String paramName = null, omnVal = null;
			while (itr.hasNext()) {
				paramName = itr.next();
				omnVal = Omniture.params.get(paramName);

				// PageName, Ch and Dc are matched ignoring case, while Prop and EVar must appear
				// in exactly that case.
				if (paramName.equalsIgnoreCase("PageName")) {
					measurement.pageName = omnVal;
				} else if (paramName.equalsIgnoreCase("Ch")) {
					measurement.channel = omnVal;
				} else if (paramName.equalsIgnoreCase("Dc")) {
					measurement.dc = omnVal;
				} else if (paramName.contains("Prop")
						|| paramName.contains("EVar")) {
					try {
						// Map the param name onto the matching AppMeasurement field (propN / eVarN)
						if (paramName.contains("Prop"))
							paramName = paramName.trim().toLowerCase();
						if (paramName.contains("EVar"))
							paramName = paramName.trim().replaceAll("EVar",
									"eVar");
						Field field = measurement.getClass().getDeclaredField(
								paramName);
						// An empty or blank value leaves the field's previous value in place.
						if (omnVal != null && omnVal.trim().length() > 0)
							field.set(measurement, omnVal);
						System.out.println(field.getName() + " ::::"
								+ field.get(measurement));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			// One hit is sent, after all params are applied.
			measurement.track();
		} catch (Exception e) {
			Log.e("Omniture track", Log.getStackTraceString(e));
		}
	}

	/**
	 * Reports tracking of Video information to Omniture
	 */
	public static void trackVideo(String videoId, String event, String trackMessage) {
		try {
			// Limits the link hit to the events, eVar7 and eVar32 variables set just below.
			measurement.linkTrackVars = "events, eVar7, eVar32";
			measurement.linkTrackEvents = event;
			measurement.events = event;
			measurement.eVar7 = videoId;
			measurement.eVar32 = "fantasy 2010 app video player";
			measurement.trackLink(null, "0", trackMessage);
		} catch (Exception e) {
			Log.e("Omniture trackVideo", Log.getStackTraceString(e));
		} finally {
			// The reset runs whether or not the hit was sent, so the shared measurement does not
			// carry these video values into later page or audio hits.
			try {
				measurement.linkTrackVars = "None";
				measurement.linkTrackEvents = "None";
				measurement.events = "";
				measurement.eVar7 = "";
				measurement.eVar32 = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports tracking of Audio information to Omniture
	 */
	public static void trackAudio(String audioId, String event,
			String trackMessage) {
		try {
			// Same pattern as trackVideo, with the audio id in eVar13, and only that variable is
			// cleared afterwards.
			measurement.linkTrackVars = "events, eVar13";
			measurement.linkTrackEvents = event;
			measurement.events = event;
			measurement.eVar13 = audioId;
			measurement.trackLink(null, "0", trackMessage);
		} catch (Exception e) {
			Log.e("Omniture trackAudio", Log.getStackTraceString(e));
		} finally {
			try {
				measurement.linkTrackVars = "None";
				measurement.linkTrackEvents = "None";
				measurement.events = "";
				measurement.eVar13 = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
