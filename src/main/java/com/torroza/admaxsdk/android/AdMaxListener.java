package com.torroza.admaxsdk.android;

/**
 * Callbacks that report whether an ad was received.
 */
public interface AdMaxListener {
	/**
	 * Called when an ad could not be received.
	 */
	void onFailedToReceiveAd(AdMaxView adMaxView);
	
	void onReceiveAd(AdMaxView adMaxView);
	
}
