package com.torroza.admaxsdk.android;

/**
 * AdMax Constants
 */
public class Constants {
	/**
	 * Ad content types
	 */
	public enum AdType {
		XML,
		HTML,
		XHTML,
	}
	
	public static final String DEFAULT_ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/";
	
	public static final String ADMAX_DEFAULT_POS = "Header";
	
	/**
	 * In the layout XML this is read as seconds; being out of range, setRefreshInterval gives
	 * Ad_REFRESH_INTERVAL for it.
	 */
	public static final int ADMAX_DEFAULT_REFRESH_INTERVAL = 10000;
	
	public static final int AD_REQUEST_TIMEOUT = 30 * 1000;
	
	public static final int CLICK_REQUEST_TIMEOUT = 5 * 1000;
	
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes between location requests.
	 */
	public static final int LOCATION_UPDATE_INTERVAL = 20 * 60 * 1000;

	// AdMax Service URL
	public static String ADMAX_SDK_URL_BASE = "https://admax.torroza.com/adServe";   //$NON-NLS-1$

	public static final String DEFAULT_FORMAT = "html";  //$NON-NLS-1$
	
	// Device name prefix
	public static final String ADMAX_SDK_DEVICE = "ANDROID";    //$NON-NLS-1$

	// AdMax Version
	public static final String ADMAX_SDK_VERSION = "1"; //$NON-NLS-1$

	public static final String ADMAX_SDK_SETTING_FORMAT_XML = "xml"; //$NON-NLS-1$

	public static final String ADMAX_SDK_SETTING_FORMAT_HTML = "html"; //$NON-NLS-1$

	public static final int ADMAX_SDK_SETTING_TASKINTERVAL = 3000;
	
	public static final String SDK_LOG = "Admax SDK";  //$NON-NLS-1$
	
	public static final String REGEX_HTML_COMMENT = "(?s)<!--.*?-->"; 
	
	//Default:fade_in_out;  supported:slide_in_out, fade_in_out
	public static final String DEFAULT_ANIMATION_TYPE = "fade_in_out";
	
	/**
	 * A negative value is given as a fraction; -.4f stands for 40 percent.
	 */
	public static final float ANIMATION_Z_DEPTH_PERCENTAGE = -.4f; //Percentage of the render window displayed when the image is at its zenith of its animation
	                //i.e., completely zoomed out
	public static final int ANIMATION_DURATION = 700; //The duration for the animation to run in milliseconds
	
	public static final int HEIGHT = 48;
	
    /**
     * Given in milliseconds (15 s); setRefreshInterval assigns it for out-of-range input.
     */
    public static final int  Ad_REFRESH_INTERVAL = 15000;
}
