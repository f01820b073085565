/*
 * Holds the primary ad and the optional fallback ad parsed from one server response, plus the
 * fallback delay and a test flag set from the XML.
 */
package com.pellebex.rev.android.core;

import android.content.Context;
import android.view.View;

public class AdResponseWithFallBack {

	private AdResponse primary;

	private AdResponse fallback;
	
	/**
	 * Stays 3000 unless setTimeOut runs; JulyAdView passes it to Timer as milliseconds.
	 */
	int timeOut = JulyAdConstants.FALLBACK_INTERVAL;
	
	private  boolean testMode=false;

	public void setPrimary(AdResponse primary) {
		this.primary = primary;
	}

	public void setFallBack(AdResponse fallback) {
		this.fallback = fallback;
	}

	public View getPrimaryView(Context context, JulyAdListener adListener) {
		return primary != null ? primary.getView(context, adListener) : null;
	}

	public View getFallBackView(Context context, JulyAdListener adListener) {
		// Throws if no fallback was set; JulyAdView calls it only after hasFallBack returned true.
		return fallback.getView(context, adListener);
	}

	public void setTimeOut(String nodeValue) {
		timeOut = Integer.parseInt(nodeValue);
		// The text is divided by 100, so "3000" gives 30, and a non-numeric text throws
		// NumberFormatException.
		timeOut = timeOut / 100;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public boolean hasFallBack() {
		return fallback != null;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
	
	

}
