/*
 * Caches telephony and build details in static fields filled by init from the TelephonyManager
 * system service. getDeviceId runs init again whenever the cached id is null or looks like a zero
 * placeholder.
 */
package com.ralnodor.engine.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

public class DeviceUtils
{
	public static String deviceId;
	public static String androidId;
	public static String phoneNumber;
	
	public static String networkOperatorName;
	public static String countryCode;
	public static String networkOperator;
	
	public static int networkType;
	public static int phoneType;
	 
	public static CellLocation cellLocation;
	
	public static double lat;
	public static double lng;
	
	public static String brand;
	public static String model;

	public static boolean wifiEnabled;
	
	public static void init(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Without the service, every field, brand and model included, keeps its previous value.
		if(tm != null)
		{
			deviceId = tm.getDeviceId();
			phoneNumber = tm.getLine1Number();
			countryCode = tm.getNetworkCountryIso();
			networkOperator = tm.getNetworkOperator();
			
			networkType = tm.getNetworkType();
			phoneType = tm.getPhoneType();
			
			brand = Build.BRAND;
			model = Build.MODEL;
		}
	}
	
	public static String getDeviceId(Context context)
	{
		// startsWith("000") also covers the all-zero id, so any such id re-queries the service on
		// each call.
		if(deviceId == null || deviceId.equals("000000000000000") || deviceId.startsWith("000"))
		{
			DeviceUtils.init(context);
		}		
		return deviceId;
	}

}
