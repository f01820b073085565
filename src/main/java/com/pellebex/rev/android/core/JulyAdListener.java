/*
 * Events that an ad generator reports; JulyAdView implements all three.
 */
package com.pellebex.rev.android.core;

public interface JulyAdListener {

	void resize(int width, int height);	
	
	void onAdRequestFailed();

	void onAdRequestSuccessful();
}
