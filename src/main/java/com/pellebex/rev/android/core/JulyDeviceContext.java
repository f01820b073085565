/*
 * Collects device and network details once, in the constructor, and exposes them through getters.
 * Telephony values, brand and model are read only when READ_PHONE_STATE is granted; the Android ID
 * is read in every case. Latitude and longitude come from the last known GPS fix only when
 * ACCESS_FINE_LOCATION is granted. Unset fields keep Java defaults, except that the two ID getters
 * substitute a fixed placeholder for null.
 */
package com.pellebex.rev.android.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class JulyDeviceContext extends PhoneStateListener {

	private String androidId;
	
	private String deviceId;

	private String phoneNumber;

	private String countryCode;

	private String networkOperator;

	private String networkOperatorName;

	private int networkType;

	private int phoneType;

	private boolean wifiEnabled;

	private String brand;

	private String model;

	private double lat = 0.0;

	private double lng = 0.0;

	public JulyDeviceContext(Context ctx) {
		// Outside a binder call, Binder returns this process's own pid and uid, so this checks the
		// app's own permission.
		int result = ctx.checkPermission(Manifest.permission.READ_PHONE_STATE,
				Binder.getCallingPid(), Binder.getCallingUid());

		if (result == PackageManager.PERMISSION_GRANTED) {
			// We have permission, so create the TelephonyManager.
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
				phoneNumber = tm.getLine1Number();
				countryCode = tm.getNetworkCountryIso();
				networkOperator = tm.getNetworkOperator();
				networkType = tm.getNetworkType();
				phoneType = tm.getPhoneType();
				// Brand and model are only set here, so without the phone permission they stay
				// null unless the setters are used.
				brand = Build.BRAND;
				model = Build.MODEL;
			}
		}
		androidId = Settings.System.getString(ctx.getContentResolver(),
                Settings.System.ANDROID_ID);
		int locationPermission = ctx.checkPermission(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Binder.getCallingPid(), Binder.getCallingUid());
		if (locationPermission == PackageManager.PERMISSION_GRANTED) {
			// We have permission, so read the last known GPS location.
			LocationManager locationManager = (LocationManager) ctx
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			// The coordinates stay 0.0 when no GPS fix has been recorded.
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}

	}

	public String getDeviceId() {
		// Returns the placeholder when the permission was denied or the manager gave no ID.
		return (deviceId != null) ? deviceId : "ANDROID_SIMULATOR_0";
	}
	
	
	public String getAndroidId(){
		return (androidId != null) ? androidId : "ANDROID_SIMULATOR_0";
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getNetworkOperator() {
		return networkOperator;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public int getNetworkType() {
		return networkType;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public String getUserAgent() {
		Locale locale = Locale.getDefault();
		// Utils.encode gets a null charset, so the result is URL-encoded as UTF-8. A locale
		// country of "US" gives "Android_US_" followed by brand, model and product, each ending in
		// "_", with spaces turned into "+".
		return Utils.encode("Android_" + locale.getCountry() + "_" + Build.BRAND
				+ "_" + Build.MODEL + "_" + Build.PRODUCT + "_", null);
	}

	public static String getDeviceId(Context context) {
		// Unlike the instance getter, this reads the ID afresh and returns null as it is, with no
		// placeholder.
		return Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
	}

	/**
	 * @return the lat
	 */
	public double getLatitude() {
		return lat;
	}

	/**
	 * @return the lng
	 */
	public double getLongitude() {
		return lng;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
