/*
 * Holds the default fallback delay of 3000 that AdResponseWithFallBack starts from.
 */
package com.pellebex.rev.android.core;

public class JulyAdConstants {
	
	static final int FALLBACK_INTERVAL = 3000;

}
