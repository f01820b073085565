/*
 * Holds app-wide static settings: font sizes, cache lifetimes in seconds, user-facing error
 * messages, and connection settings chosen once per build environment in the static block.
 */
package com.ralnodor.engine.utils;

import android.util.DisplayMetrics;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.PageActivity;

import java.util.HashMap;

public class Constants
{	
	/**
	 * Public and mutable, so any class can change these values at runtime.
	 */
	public static String erroMsg;
	
	public static HashMap<String, Integer> menuIconMap;
	public static Class<? extends PageActivity> customActivity;
	
	public static final float headerFontSize = 16;
	public static final float textFontSize = 14;

	/**
	 * All durations are in seconds: 180 s is three minutes, 21600 s is six hours, 86400 s is one
	 * day and 31536000 s is 365 days.
	 */
	public static final int pageCacheDuration = 3 * 60;
	public static final int imageExpiry = 6 * 60 * 60;
	public static final int tempImageCacheDuration = 24 * 60 * 60;
	public static final int pageExpiry = 24 * 60 * 60;
	public static final int permanentCacheDuration = 365 * 24 * 60 * 60;

	/**
	 * Environment codes compared against setup; they are plain mutable ints, not final constants.
	 */
	public static int setupEngg = 0;
	public static int setupSDG = 1;
	public static int setupBeta = 2;
	public static int setupQA = 3;
	public static int setupLive = 4;
	public static int setupLiveDebug = 5;
	

	/**
	 * With setupLive (4) selected, the static block takes its live branch.
	 */
	public static int setup = setupLive;

	public static boolean printDebug = false;
	
	public static boolean testMemLeak = false;
	public static String drawablePackageName="";
	public static boolean intialize=false;
	
	public static String NETWORK_ERR_MSG = "You appear to have lost your data connection. Please check and relaunch the application. (Error Code: 1021)";
	public static String NETWORK_SERVER_ERR_MSG = "Unable to connect to the server. You may have lost your data connection or the server may be facing a temporary issue. Please retry after sometime. (Error Code: 1023)";
	public static String SERVER_ERR_MSG = "Error retrieving data from the server. The server may be facing a temporary issue. Please retry after sometime or try accessing other sections. (Error Code: 1022)";
	
	public static String url;
	public static String baseUrl;
	
	public static boolean isCachingEnabled;
	public static int connectionTimeOut;
	
	public static DisplayMetrics dm;
	
	public static int magicNumber;
		
	public static AndroidEngine engine;
	public static String appVersion;
	
	/**
	 * Runs once when the class loads, after the field initializers above, so it can overwrite
	 * printDebug and later changes to setup are not acted on. Each branch fixes caching, a 30
	 * connection timeout and the debug flag; the live branch enables caching and turns debug
	 * printing off.
	 */
	static 
	{
		if(setup == setupEngg)
		{
			url = "";
			baseUrl = "";
			isCachingEnabled = false;
			connectionTimeOut = 30;
			printDebug = true;
		}
		else if(setup == setupSDG)
		{			
			url = "";
			baseUrl = "";
			isCachingEnabled = true;
			connectionTimeOut = 30;
			printDebug = true;
		}	
		else if(setup == setupBeta)
		{
			url = "";
			baseUrl = "";
			isCachingEnabled = true;
			connectionTimeOut = 30;
		}
		else if(setup == setupQA)
		{
			url = "";
			baseUrl = "";
			isCachingEnabled = true;
			connectionTimeOut = 30;	
			printDebug = false;
		}
		else if(setup == setupLiveDebug)
		{
			url = "";
			baseUrl = "";
			url = "";
			baseUrl = "";
			isCachingEnabled = true;
			connectionTimeOut = 30;
			printDebug = true;
			testMemLeak = true;
		}
		else if(setup == setupLive)
		{
			url = "";
			baseUrl = "";
			isCachingEnabled = true;
			connectionTimeOut = 30;
			printDebug = false;
		}
		
		// An empty DisplayMetrics instance; nothing in this block fills its values.
		dm = new DisplayMetrics();
		magicNumber = 0x4D3C2B1A;
		// Stays null until assigned; PageData calls methods on it, so it must be set before pages
		// are processed.
		engine = null;
		appVersion = "2.0";
	}

}
