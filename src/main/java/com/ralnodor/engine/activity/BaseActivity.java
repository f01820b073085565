/*
 * Base for the engine's activities: on creation it publishes the application context and itself
 * into shared Utils fields, runs the subclass init hook and, when launched with a data URI,
 * rewrites the global start URL and base URL from it. It also owns at most one progress dialog,
 * which onDestroy dismisses.
 */
package com.ralnodor.engine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

public abstract class BaseActivity extends Activity {

	private ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.applicationContext = getApplicationContext();
		Utils.currentActivity = this;
		init();

		Uri data = getIntent().getData();

		if (data != null) {
			String path = data.getPath();
			path = "http:/" + path;

			Uri customUri = Uri.parse(path);

			Constants.url = path + "?iPhoneMode=app&sppMode=true&platform=android";
			Constants.baseUrl = "http://" + customUri.getAuthority();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		Utils.currentActivity = this;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dismissLoader();
		super.onDestroy();
	}

	protected abstract void init();

	public void showLoader() {
		if (pd == null) {
			pd = ProgressDialog.show(this, "", "Loading ...", true, true);
		}
	}

	public void dismissLoader() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
}
