/* Stand-in for the QW ad client SDK, which cannot be had here: only the members the QW adapter calls. */
package com.qwapi.adclient.android.view;

import android.content.Context;
import android.view.View;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;

/** An empty view: no ad network is reached. */
public class QWAdView extends View {

	private boolean testMode;

	public QWAdView(Context context, String siteId, String publisherId, MediaType mediaType,
			Placement placement, DisplayMode displayMode, int refreshInterval,
			AnimationType animationType, AdRequestorEventsListener listener, boolean autoRequest) {
		super(context);
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
