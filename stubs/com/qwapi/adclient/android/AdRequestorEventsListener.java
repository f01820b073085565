/* Stand-in for the QW ad client SDK, which cannot be had here: only the members the QW adapter calls. */
package com.qwapi.adclient.android;

import android.content.Context;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

public class AdRequestorEventsListener {

	public void onAdClick(Context ctx, Ad ad) {
	}

	public void onAdRequest(Context ctx, AdRequestParams params) {
	}

	public void onAdRequestFailed(Context ctx, AdRequestParams params, Status status) {
	}

	public void onAdRequestSuccessful(Context ctx, AdRequestParams params, Ad ad) {
	}

	public void onDisplayAd(Context ctx, Ad ad) {
	}
}
