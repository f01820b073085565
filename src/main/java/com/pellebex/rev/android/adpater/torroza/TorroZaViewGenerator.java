package com.pellebex.rev.android.adpater.torroza;

import android.content.Context;
import android.view.View;

import com.pellebex.rev.android.adpater.ViewGenerator;
import com.pellebex.rev.android.core.JulyAdListener;
import com.torroza.admaxsdk.android.AdMaxListener;
import com.torroza.admaxsdk.android.AdMaxManager;
import com.torroza.admaxsdk.android.AdMaxView;
import com.torroza.admaxsdk.android.Constants;

import java.util.Map;

/**
 * Builds an AdMaxView from server key/value params (dcn, position) and reports its ad events to
 * the JulyAdListener, which may be null.
 */
public class TorroZaViewGenerator implements ViewGenerator {

	private final boolean testMode;

	public TorroZaViewGenerator(boolean testMode) {
		this.testMode = testMode;
	}

	@Override
	public View getView(Context context, Map<String, String> keyValue,
			final JulyAdListener julyAdListener) {
		// AdMaxView requests its ad in its constructor, so the manager is set up first.
		AdMaxManager.init(context);
		AdMaxManager manager = AdMaxManager.sharedInstance();
		String position = keyValue.get("position");
		// Without a "position" key the SDK's default position is used.
		manager.setPosition(position != null ? position : Constants.ADMAX_DEFAULT_POS);
		// Without a "dcn" key setDCN is not called, so the manager keeps whatever DCN it already
		// holds.
		if (keyValue.get("dcn") != null) {
			manager.setDCN(keyValue.get("dcn"));
		}
		// Any "testmode" key turns test mode on, whatever its value, even when the generator was
		// built with false.
		manager.setTestMode(testMode || keyValue.containsKey("testmode"));

		AdMaxView adMaxView = new AdMaxView(context);
		adMaxView.setListener(new AdMaxListener() {
			public void onReceiveAd(AdMaxView view) {
				// The listener may be null, so each callback checks it before reporting.
				if (julyAdListener != null) {
					julyAdListener.onAdRequestSuccessful();
				}
			}

			public void onFailedToReceiveAd(AdMaxView view) {
				if (julyAdListener != null) {
					julyAdListener.onAdRequestFailed();
				}
			}
		});
		return adMaxView;
	}
}
