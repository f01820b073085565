/*
 * Fetches one ad synchronously: it posts to the request URL from AdMaxManager, collects the
 * response text, and wraps it in an AdMaxAd unless only HTML comments came back. It returns null
 * when the INTERNET permission is missing, when the response is empty or only comments, or when an
 * error occurs. It blocks on the network, so it needs a background thread.
 */
package com.torroza.admaxsdk.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdMaxAdFetcher {

	public static AdMaxAd getAd(Context parent) {
		AdMaxAd ad = null;
		if (parent.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
			AdMaxLogger.log("internet permission deny, cound not get ad...");
		} else {
			long startTimestamp = System.currentTimeMillis();
			StringBuilder dataBuilder = new StringBuilder();
			try {
				String requestUrl = AdMaxManager.sharedInstance().getAdRequestURL();
				
				BufferedReader reader = null;
				try
				{
					URL url = new URL(requestUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("User-Agent", AdMaxManager.sharedInstance().getUserAgent());
					conn.setConnectTimeout(Constants.AD_REQUEST_TIMEOUT);
					conn.setReadTimeout(Constants.AD_REQUEST_TIMEOUT);
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line = null;
					// readLine drops line breaks, so the lines are joined with nothing between
					// them.
					while ((line = reader.readLine()) != null) {
						dataBuilder.append(line);
					}
				}
				catch (IOException ex)
				{
					// An I/O error is only logged; whatever was read before it still goes on to
					// the checks below.
					AdMaxLogger.log("error: to AdmaxAd.getAd() --"+ex.getMessage());
				}
				finally
				{
					if(reader!=null)
					{
						try {
							reader.close();
						} catch (IOException e) {
							AdMaxLogger.log("Error: free AdMaxAdFetcher reader" + e.getMessage());
						}
					}
				}
				String html = dataBuilder.toString();
				// remove all html comments from the response
				String strippedHtml = html.replaceAll(Constants.REGEX_HTML_COMMENT, "");
				if (strippedHtml.length() == 0) {
					AdMaxLogger.log("Error: no ad, all responses are html comment");
				} else {
					// wrap the response in a body element
					ad = AdMaxAd.createAd(parent, "<body>"+html+"</body>", Constants.AdType.HTML);
					long time = System.currentTimeMillis() - startTimestamp;
					AdMaxLogger.log("Got an ad and time= " + time);
				}
			} catch (Exception e) {
				Log.e("AdMaxFecther", Log.getStackTraceString(e));
			}
		}
		return ad;
	}

}
