/*
 * Builds a QW banner view from the key/value params of one ad. getView first runs parse, which
 * copies known keys into fields. It then requires publisher_id, site_id and pixel to be non-empty,
 * and puts a QWListener carrying both pixels into a QWAdView. The fields are never reset between
 * calls, so values from an earlier map remain when a later map omits a key.
 */
package com.pellebex.rev.android.adpater.qw;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pellebex.rev.android.adpater.ViewGenerator;
import com.pellebex.rev.android.core.JulyAdListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;
import com.qwapi.adclient.android.view.QWAdView;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class QWViewGenerator implements ViewGenerator {

	private static final String CLASSNAME = QWViewGenerator.class.getName();

	private String publisherId = null;

	private String siteId = null;

	private String pixel = null;

	private String clickpixel = null;

	private boolean testMode = true;

	public QWViewGenerator(boolean testMode) {
		this.testMode = testMode;
	}

	@Override
	public View getView(Context context, Map<String, String> keyValue,
			JulyAdListener julyAdListener) {

		parse(keyValue);
		// The checks run in this order, so a map with only site_id missing throws the siteId
		// message; clickpixel is optional.
		if (publisherId == null || publisherId.length() <= 0) {
			Log.e(CLASSNAME, "Mandatory Field for Quottro Publisher Id is missing");
			throw new RuntimeException(
					"Mandatory Field for Quottro Publisher Id is missing");
		}

		if (siteId == null || siteId.length() <= 0) {
			Log.e(CLASSNAME, "Mandatory Field for Quottro siteId  is missing");
			throw new RuntimeException(
					"Mandatory Field for Quottro siteId is missing");
		}

		if (pixel == null || pixel.length() <= 0) {
			Log.e(CLASSNAME, "Mandatory Field for Quottro pixel is missing");
			throw new RuntimeException(
					"Mandatory Field for Quottro pixel is missing");
		}

		QWListener qwListener = new QWListener(julyAdListener,
				pixel, clickpixel);

		QWAdView adView = new QWAdView(
				context, siteId, publisherId, MediaType.banner,
				Placement.top, DisplayMode.normal, 0, AnimationType.slide,
				qwListener, true);
		// Uses the constructor's flag unless parse saw a "testmode" key, which forces it to true.
		adView.setTestMode(testMode);
		
		return adView;
	}

	public void parse(Map<String, String> keyValue) {

		Set<Entry<String, String>> set = keyValue.entrySet();
		Iterator<Entry<String, String>> i = set.iterator();
		Entry<String, String> entry;

		while (i.hasNext()) {

			entry = i.next();
			String value = entry.getValue();
			String key = entry.getKey();

			// Keys match case-sensitively, and unknown keys are ignored.
			if (key.equals("publisher_id")) {
				publisherId = value;
			}
			if (key.equals("site_id")) {
				siteId = value;
			}
			if (key.equals("pixel")) {
				pixel = value;
			}
			if (key.equals("clickpixel")) {
				clickpixel = value;
			}

			// The value is ignored, so testmode=false still enables test mode, and it then stays
			// on for this instance.
			if (key.equals("testmode")) {
				testMode = true;
			}

		}

	}

}
