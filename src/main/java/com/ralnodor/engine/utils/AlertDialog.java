package com.ralnodor.engine.utils;

import android.app.Activity;

/**
 * Shows a message in a dialog with an OK button as soon as it is created.
 */
public class AlertDialog {

	/**
	 * Creating the object shows the dialog at once. The OK button has no listener, so it only
	 * dismisses it.
	 */
	public AlertDialog(Activity activity, String message) {
		new android.app.AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
