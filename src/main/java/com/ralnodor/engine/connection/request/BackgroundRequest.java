/*
 * Builds an uncached URL request (duration 0, forceRequest set) whose processData always returns
 * false and whose postExecute does nothing.
 */
package com.ralnodor.engine.connection.request;

import com.ralnodor.engine.activity.BaseActivity;

public class BackgroundRequest extends URLRequest {

	// always requested from the network, never cached
	public BackgroundRequest(String url, int constraint, BaseActivity parentActivity) {
		super(url, 0, parentActivity);
		this.forceRequest = true;
	}

	@Override
	public void postExecute() {

	}

	@Override
	public boolean processData(byte[] result, boolean cached) {
		return false;
	}

}
