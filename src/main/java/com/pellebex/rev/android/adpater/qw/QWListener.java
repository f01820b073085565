/*
 * Bridges the QW ad client's request events to tracking pixels and a JulyAdListener. A successful
 * request fires the impression pixel and then notifies the listener, a click fires the click
 * pixel, and a failed request only notifies the listener.
 */
package com.pellebex.rev.android.adpater.qw;

import android.content.Context;

import com.pellebex.rev.android.core.JulyAdListener;
import com.pellebex.rev.android.util.HttpConnectionHandler;
import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

public class QWListener extends AdRequestorEventsListener {

	private static final String CLASSNAME = QWListener.class.getName();

	private final String pixel;

	private final String clickPixel;

	private final JulyAdListener julyAdListener;

	public QWListener(JulyAdListener julyAdListener, String pixel,
			String clickPixel) {
		this.julyAdListener = julyAdListener;
		this.pixel = pixel;
		this.clickPixel = clickPixel;
	}

	@Override
	public void onAdClick(Context ctx, Ad ad) {
		// clickPixel may be null here, because QWViewGenerator does not require a clickpixel key.
		HttpConnectionHandler.getInstance().callInNewThread(clickPixel);
	}

	@Override
	public void onAdRequest(Context paramContext,
			AdRequestParams paramAdRequestParams) {

	}

	@Override
	public void onAdRequestFailed(Context ctx,
			AdRequestParams paramAdRequestParams, Status paramStatus) {
		// The listener is null when JulyAdView builds a fallback view, so each notification checks
		// for null first.
		if (julyAdListener != null) {
			julyAdListener.onAdRequestFailed();
		}
	}

	@Override
	public void onAdRequestSuccessful(Context ctx,
			AdRequestParams adRequestParams, Ad ad) {
		HttpConnectionHandler.getInstance().callInNewThread(pixel);

		if (julyAdListener != null) {
			julyAdListener.onAdRequestSuccessful();
		}

	}

	@Override
	public void onDisplayAd(Context ctx, Ad paramAd) {

	}

}
