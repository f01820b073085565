package com.ralnodor.nflfantasy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Remembers whether the screen is on: true until the screen goes off.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	/**
	 * Static, so all instances and readers share one flag.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action leaves the flag unchanged.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}
