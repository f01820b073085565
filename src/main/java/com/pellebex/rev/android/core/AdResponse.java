/*
 * Pairs the chosen ViewGenerator with the key/value params parsed for it, so building the view
 * later only hands both to the generator along with a listener.
 */
package com.pellebex.rev.android.core;

import android.content.Context;
import android.view.View;

import com.pellebex.rev.android.adpater.ViewGenerator;

import java.util.Map;

public class AdResponse {

	private final ViewGenerator generator;

	private final Map<String,String> keyValue;

	public AdResponse(ViewGenerator generator,Map<String,String> keyValue ) {
		this.generator = generator;
		this.keyValue = keyValue;
	}

	public View getView(Context context, JulyAdListener adListener) {
		return generator.getView(context, keyValue, adListener);
	}

}
