package com.pellebex.rev.android.core;

import android.util.Log;

import java.net.URLEncoder;

/**
 * String helpers for URL encoding and blank checks.
 */
public class Utils {

	/**
	 * Does url encoding
	 * 
	 * @param input
	 *            string input
	 * @param encCharSet
	 *            string encoding charset, if {@code null} then default encoding
	 *            is UTF-8
	 * @return a encoded string
	 */
	public static String encode(String input, String encCharSet) {
		String result = "";

		// Null or empty input returns "" instead of null.
		if (input != null && input.length() > 0) {
			result = input;

			String charSet;
			if (!isGoodString(encCharSet)) {
				charSet = "utf-8";
			} else {
				charSet = encCharSet;
			}

			try {
				// On an unsupported charset the error is logged and the input is returned
				// unencoded.
				result = URLEncoder.encode(input, charSet);
			} catch (Exception e) {
				Log.e("Utils.encode", e.getMessage(), e);
			}
		}

		return result;
	}

	/**
	 * Checks if input string is good, ie it is not null and not blank
	 * 
	 * @param input
	 * @return {@code true}if input is good string, {@code false} otherwise
	 */
	public static boolean isGoodString(String input) {
		boolean isGood = false;
		if (input != null && input.length() > 0) {
			// Whitespace-only strings count as not good.
			isGood = (input.trim().length() > 0);
		}
		return isGood;
	}

}
