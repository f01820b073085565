/* Stand-in for the QW ad client SDK, which cannot be had here: only the members the QW adapter calls. */
package com.qwapi.adclient.android.requestparams;

public enum AnimationType {
	slide
}
