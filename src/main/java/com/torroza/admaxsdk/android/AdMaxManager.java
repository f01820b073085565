/*
 * Collects device, app and request data for the whole process in one instance, which init(Context)
 * creates on its first call; later init calls are ignored, and sharedInstance() returns null until
 * init has run. Getters for network type, operator, DCN, device name, uuid and user agent read
 * from the stored context the first time and cache the result, while the matching setters override
 * it. getCoordinates starts a one-shot location request and returns the last fix it has.
 * getAdRequestURL builds the ad request query string from these getters, the test-mode flag, the
 * cached location and any custom attributes.
 */
package com.torroza.admaxsdk.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The SDK Manager is the Singleton object that makes sure there is only one instance of it
 * per process.
 * it is responsible to initialize the same value (device information) for all SDK components 
 */
public class AdMaxManager {
	/**
	 * Set once by init and never cleared, so the context passed on the first init is the one every
	 * later lookup uses.
	 */
	private static AdMaxManager sharedInstance = null;
	private static final String logKey = "AdMaxManager";  //$NON-NLS-1$

	public String SDKVersion = "1";
	private String deviceName = null;
	private String userAgent = null;
	private String uuid = null;
	private String cn = null;
	private String dcn = null;
	private String operator = null;  //carrier
	private String applicationName = null;
	private String applicationVersion = null;
	private String position = null;
	private boolean isTestMode = false;
	private String networkTypeName = null;
	/**
	 * Each non-null value is sent using its toString(); setExtraParameters replaces the whole
	 * table, which drops anything added earlier through addCustomAttribute.
	 */
	private Hashtable<String, Object> extraParameters = null;
	//The Location. It is from GPS, but can also be from a cell tower even when GPS is not running.
	private	Location coordinates = null;
	private LocationListener locationListener = null;
	/**
	 * Start of the current 20-minute location window (LOCATION_UPDATE_INTERVAL = 20*60*1000 =
	 * 1,200,000 ms); it is set both when a request starts and when a fix arrives.
	 */
	private long locationsTimestamp;

	private Context context ;
	
	
	/**
	 * Starting the location request here gives the asynchronous fix time to arrive before the
	 * first ad URL is built; right after construction, coordinates is still null.
	 */
	private AdMaxManager(Context context){
		this.context = context;
		getCoordinates();
	}	
		
	public void setTestMode(boolean isTestMode){
		this.isTestMode = isTestMode;
	}
	
	public boolean isTestMode(){
		return this.isTestMode;
	}
	
	public void addCustomAttribute(String key, String value){
		if(extraParameters == null){
			extraParameters = new Hashtable<String, Object>();
		}
		
		// Hashtable rejects null keys and values, so a null key or value makes this put throw
		// NullPointerException.
		extraParameters.put(key, value);
	}
	
	public void setCn(String cn){
		this.cn = cn;
	}
	
	public String getCn(){
		return this.cn;
	}
	
	public void setPosition(String position){
		this.position = position;
	}

	public String getPosition(){
		return this.position;
	}
	
	public void setNetworkTypeName(String networkTypeName){
		this.networkTypeName = networkTypeName;
	}
	
	public String getNetworkTypeName(){
		// The type name is cached only while a network is connected; with no active connection the
		// field stays null and the next call queries again.
		if(this.networkTypeName == null){
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		    if (activeNetInfo != null){
		    	if(activeNetInfo.isConnected()){
		    		networkTypeName = activeNetInfo.getTypeName();
		    	}
		    }
		}
		
		return this.networkTypeName;
	}
	
	public void setOperator(String operator){
		this.operator = operator;
	}
	
	public String getOperator(){
		if (this.operator == null){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        // Whatever the telephony service returns is cached, even an empty name; appendParams
	        // later leaves out an empty value.
	        operator = tm.getNetworkOperatorName();
		}
		
		return operator;
	}
	
	public void setExtraParameters(Hashtable<String, Object> extraParameters){
		this.extraParameters = extraParameters;
	}
	
	public Hashtable<String, Object> getExtraParameters(){
		return this.extraParameters;
	}
	
	public static void init(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new AdMaxManager(context);
		}		
	}
	
	public static AdMaxManager sharedInstance(){
		return sharedInstance;
	}

	public String getDCN() {
		// dcn is cached only when the ADMAX_DCN_ID meta-data entry is non-empty; any exception
		// during the lookup is logged and dcn stays null, so the lookup is tried again on the next
		// call.
		if(dcn == null){
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if(null != ai){
					String dcnID = ai.metaData.getString("ADMAX_DCN_ID");
					if(dcnID != null && dcnID.length() > 0){
						dcn = dcnID;
					}
				}
			} catch (Exception e) {
				AdMaxLogger.log("there is no defination of meta data for ADMAX_DCN_ID");
			}
		}
		
		return dcn; 
	}
	
	public void setDCN(String dcnName){
		this.dcn = dcnName;
	}
	
	public void setApplicationName(String applicationName){
		this.applicationName = applicationName;
	}
	
	public String getApplicationName(){
		return this.applicationName;
	}
	
	public void setApplicationVersion(String applicationVersion){
		this.applicationVersion = applicationVersion;
	}

	public String getApplicationVersion(){
		return this.applicationVersion;
	}
	
	public String getDeviceName(){
		if (deviceName == null){
			// With Android release 4.4 this gives "ANDROID 4.4".
			deviceName = Constants.ADMAX_SDK_DEVICE + " " + Build.VERSION.RELEASE; //$NON-NLS-1$
		}
		
		return deviceName;
	}
	
	public String getUuid(){
		if (uuid == null){
			String android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			// If md5 returns null (null or empty id), uuid stays null, the lookup repeats on the
			// next call, and the d(id) parameter is left out.
			uuid = AdMaxManager.md5(android_id);
		}
		
		return uuid;
	}
	
	public String getUserAgent(){
		if (userAgent == null){
			// Builds the text that %s inserts into the template, e.g. "4.4;en-US;Nexus 5
			// Build/KRT16M"; the result is cached after the first call.
			StringBuffer sb = new StringBuffer();
	
			String android_version = Build.VERSION.RELEASE; //$NON-NLS-1$
			if (android_version.length() > 0) {
				sb.append(android_version); //$NON-NLS-1$
			} else {
				// default to "1.0"
				sb.append("1.0"); //$NON-NLS-1$
			}
			sb.append(";"); //$NON-NLS-1$
			Locale l = Locale.getDefault();
			String language = l.getLanguage();
			if (language != null) {
				sb.append(language.toLowerCase());
				String country = l.getCountry();
				if (country != null) {
					sb.append("-"); //$NON-NLS-1$
					sb.append(country);
				}
			} else {
				sb.append("en"); //$NON-NLS-1$
			}
	
			String model = Build.MODEL;
			// Add the model for the release build
			if (model != null) {
				sb.append(";"); //$NON-NLS-1$
				sb.append(model);
			}
			String id = Build.ID;
			// Add the internal model name
			if (id != null && id.length() > 0) {
				sb.append(" Build/"); //$NON-NLS-1$
				sb.append(id);
			}
			
			userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2",sb); //$NON-NLS-1$
		}
		
		return userAgent;
    }
	
	 /**
	  * Null or empty values are skipped entirely, so their key never appears; every pair starts
	  * with '&', which relies on pos having been written right after '?'.
	  */
	 private void appendParams(StringBuilder sbUrl, String key, String value) {
         if (value != null && value.length() > 0) {
                 try {
                         sbUrl.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$                         
                 } catch (UnsupportedEncodingException e) {
                    Log.e("AdMaxUtility", "UTF-8 encoding is not supported on this device.  Ad requests are impossible.", e);  //$NON-NLS-1$ //$NON-NLS-2$
                }
         }
	 }
	 /**
	  * Retrieves the current location of the user and returns it in a Location
	  * object.
	  * 
	  * @return {@link Location} - The current location of the user.
	  */
     public Location getCoordinates() {
        // The unlocked test skips the lock when the fix is still fresh; the same test repeats
        // under the lock because another thread may have started a request in the meantime.
        if (context != null && (coordinates == null || System.currentTimeMillis() > (locationsTimestamp + Constants.LOCATION_UPDATE_INTERVAL))) {
	        synchronized (context) {
	            if (coordinates == null || System.currentTimeMillis() > (locationsTimestamp + Constants.LOCATION_UPDATE_INTERVAL)) {
	            	// The timestamp is advanced before any fix exists, so calls within the next 20
	            	// minutes do not start a second request even if no fix ever arrives.
	            	locationsTimestamp = System.currentTimeMillis();
                    boolean fineLocationParameter = false;
                    LocationManager localManager = null;
                    String provider = null;
	
		            // Get the Location (when the user is allowing this app to access their current location):
		            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		                if (Log.isLoggable(logKey, Log.DEBUG)) {
		                    Log.d(logKey, "Trying to get locations from the network."); //$NON-NLS-1$
		                }
		                fineLocationParameter = true;
		                try {
		                     localManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        } catch (UnsupportedOperationException e) {
                             AdMaxLogger.log("Error: GPS service is not supported.");
                             // This returns null instead of the cached coordinates, and the window
                             // has already been restarted.
                             return null;
                        }
	
		                if (localManager != null) {
		                    Criteria cri = new Criteria();
		                    cri.setAccuracy(Criteria.ACCURACY_COARSE); // use coarse accuracy for cell tower
		                    cri.setCostAllowed(false); // do not use paid services for location
		                    provider = localManager.getBestProvider(cri, true);
		                }
		            }
	
		            // GPS is asked for only when the coarse step found no enabled provider, either
		            // because the permission is missing or because none is available.
		            if (provider == null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		                if (Log.isLoggable(logKey, Log.DEBUG)) {
		                    Log.d(logKey, "Trying to get locations from GPS."); //$NON-NLS-1$
		                }
		                fineLocationParameter = true;
		                localManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		                if (localManager != null) {
		                    Criteria cri = new Criteria();
		                    cri.setAccuracy(Criteria.ACCURACY_FINE); // use fine accuracy for GPS
		                    cri.setCostAllowed(false); // do not use paid services for location
		                    provider = localManager.getBestProvider(cri, true);
		                }
		            }
	
		            // The three outcomes are: no location permission, a permission but no enabled
		            // provider, or a provider found, in which case a request is registered.
		            if (!fineLocationParameter) {
		                if (Log.isLoggable(logKey, Log.DEBUG)) {
		                    Log.d(logKey, "Cannot access user's location.  Permissions are not set."); //$NON-NLS-1$
		                }
		            } else if (provider == null) {
		                if (Log.isLoggable(logKey, Log.DEBUG)) {
		                    Log.d(logKey, "No location providers are available.  Ads will not be geotargeted."); //$NON-NLS-1$
		                }
		            } else {
		                Log.i(logKey, "Location provider setup successfully."); //$NON-NLS-1$
		                final LocationManager mgr = localManager;
		                // Updates are requested with minTime and minDistance of 0 and removed
		                // after the first fix, so this gives a single location. Callbacks go to
		                // the main looper, so the fix arrives later and this call returns the
		                // previous value.
		                // A listener still waiting for its first fix is replaced, not added to.
		                if (locationListener != null) {
		                    mgr.removeUpdates(locationListener);
		                }
		                mgr.requestLocationUpdates(provider, 0, 0, locationListener = new LocationListener() {
		
		                    public void onLocationChanged(Location location) {
		                        // The new fix replaces the cached one and restarts the 20-minute
		                        // window, and the listener then removes itself.
		                        coordinates = location;
	                            locationsTimestamp = System.currentTimeMillis();
		                        mgr.removeUpdates(this);
		                        Log.i(logKey, "Aquired location " + coordinates.getLatitude() + "," + coordinates.getLongitude() + " at " + new Date(locationsTimestamp).toString() + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		                    }
		
		                    public void onStatusChanged(String provider, int status, Bundle extras) {
		                        // Do nothing
		                    }
		
		                    public void onProviderEnabled(String provider) {
		                        // Do nothing
		                    }
		
		                    public void onProviderDisabled(String provider) {
		                        // Do nothing
		                    }
		
		                }, context.getMainLooper());
		            }
	            }
	        }
	    }
        // This may be null or the fix from an earlier request, because the request started above
        // reports later on the main looper.
        return coordinates;
     }



	
	/**
	 * Returns the MD5 of s in lowercase hex, hashing the bytes from the platform default charset.
	 */
	public static String md5(String s) {
        try {
                // Create MD5 Hash
                if(s != null && s.length() > 0){
	                MessageDigest digest = MessageDigest
	                                .getInstance("MD5");
	                digest.update(s.getBytes());
	                byte messageDigest[] = digest.digest();
	
	                // Create Hex String
	                StringBuffer hexString = new StringBuffer();
	                for (int i = 0; i < messageDigest.length; i++)
	                        hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
	                return hexString.toString();
                }

        } catch (NoSuchAlgorithmException nsl) {
               nsl.printStackTrace();
        }
        	// Reached for null or empty input or when MD5 is unavailable.
        	return null;
	}
	
	/**
	 * If position was never set, encoding null throws, the catch below logs it, and the result is
	 * only the base URL followed by '?'.
	 */
	protected String getAdRequestURL() {
		StringBuilder post = new StringBuilder();
		try {
			post.append(Constants.ADMAX_SDK_URL_BASE + "?" );   //$NON-NLS-1$
			// pos goes first and has no leading '&', because every later pair from appendParams
			// adds its own '&'.
			post.append(URLEncoder.encode("pos", "UTF-8")).append("=").append(URLEncoder.encode(getPosition(),"UTF-8"));   //$NON-NLS-1$ //$NON-NLS-2$   //$NON-NLS-3$  //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		    appendParams(post, "dcn", getDCN()); //$NON-NLS-1$
		    appendParams(post, "c", getOperator());  //$NON-NLS-1$
		    appendParams(post, "ua", getUserAgent());  //$NON-NLS-1$
			appendParams(post, "d(name)", getDeviceName()); //$NON-NLS-1$
			appendParams(post, "ua(ver)", getApplicationVersion()); //$NON-NLS-1$
			appendParams(post, "d(id)", getUuid()); //$NON-NLS-1$
			appendParams(post, "sdk", Constants.ADMAX_SDK_VERSION); //$NON-NLS-1$
			
			// This reads the cached field rather than calling getCoordinates, so building a URL
			// never starts a location request.
			if(coordinates != null) {
				appendParams(post, "req(loc)", String.valueOf(coordinates.getLatitude()) + "," + String.valueOf(coordinates.getLongitude()) ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			appendParams(post, "f", Constants.ADMAX_SDK_SETTING_FORMAT_HTML); //$NON-NLS-1$
     		
			if(isTestMode){
				appendParams(post, "mode", "test"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Custom attributes come last, in Hashtable enumeration order rather than insertion
			// order; a key equal to a built-in name such as pos appears twice.
			appendExtraParameters(post);
			 		
		} catch (Exception e) {
			AdMaxLogger.log("Error: building the ad request url " + e.getMessage());
		}
		return post.toString();
	}
	
	private void appendExtraParameters(StringBuilder s){
		if(extraParameters != null)
		{
			for(Enumeration<String> e = extraParameters.keys(); e.hasMoreElements();){
				String key = e.nextElement();
				Object o = extraParameters.get(key);
				if(o != null){
					appendParams(s, key, o.toString());
				}
			}
		}
	}

}
