package com.torroza.admaxsdk.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class AdMaxView extends RelativeLayout {
	
	private AdMaxAdSwitcher switcher = null;
	private String position = null;
	private String applicationName = null;
	private String applicationVersion = null;
	private String dcn = null;
	private AdMaxAdLayout adLayout = null;
	private int refreshInterval; 
	private String animationType;
	private static Handler uiHandler;
	private Timer freshAdTimer;
	private boolean isWorkingNow ;
	private boolean isDisplayed;
	private boolean isTestMode;
	private Hashtable<String, Object> extraParameter;
	
	private AdMaxListener listener;
	
	/**
	 *  Set the animation type for ad switcher, by default it will use "fade_in_out".
	 */
	
	public void setAnimationType(String animationType){
		if(animationType == null ||
			!((animationType.equalsIgnoreCase(Constants.DEFAULT_ANIMATION_TYPE)) 
				|| animationType.equalsIgnoreCase("slide_in_out"))) {
			this.animationType = Constants.DEFAULT_ANIMATION_TYPE;
		}
		else
			this.animationType = animationType;
		
		// The switcher is told either type. Throws if the switcher is null.
		switcher.setAnimationType(this.animationType);
	}
	
	/**
	 * Get the animation type of ad switcher. 
	 */
	
	public String getAnimationType(){
		return this.animationType;
	}
	
	/**
	 * Set the refresh interval for Ad fetching in seconds, the range should be (5, 3600].
	 * the api will be also update the underline timer settings accordingly. passing 0
	 * disables the fetching timer.
	 */
	public void setRefreshInterval(int interval){
		// Out-of-range values get the default. Example: 2 gives 15000 ms. After 0 the interval
		// stays 0, so the timer is stopped and not started again.
		if(interval != 0 && (interval <= 5 || interval > 3600)){
			refreshInterval =  Constants.Ad_REFRESH_INTERVAL;
		}
		else
			refreshInterval = interval * 1000; 
		
		// A running timer is replaced, so it takes the new interval.
		setupRefreshTimer(false);
		setupRefreshTimer(true);
	}
	
	/**
	 * Get the refresh interval (in milliseconds)
	 */
	public int getRefreshInterval(){
		return this.refreshInterval; 
	}
	
	/**
	 * Set DCN, also passed on to the AdMaxManager for ad requests.
	 */
	public void setDcn(String dcn){
		// Throws NullPointerException if AdMaxManager.init has not run; the constructors run it
		// first.
		AdMaxManager.sharedInstance().setDCN(dcn);
		this.dcn = dcn;
	}
	
	/**
	 * Get DCN
	 */
	public String getDcn(){
		return this.dcn;
	}

	/**
	 * Set Application Version
	 */
	public void setApplicationVersion(String applicationVersion){
	    AdMaxManager.sharedInstance().setApplicationVersion(applicationVersion);
		this.applicationVersion = applicationVersion;
	}
	
	/**
	 * Get Application Versoin info. 
	 */
	public String getApplicationVersion(){
		return this.applicationVersion;
	}
	
	/**
	 * Set Application Name
	 */
	public void setApplicationName(String applicationName){
		AdMaxManager.sharedInstance().setApplicationName(applicationName);
		this.applicationName = applicationName;
	}
	
	/**
	 * Get Application name
	 */
	public String getApplicationName(){
		return this.applicationName;
	}
	
	
	/**
	 * Set Ad position info. 
	 */
	public void setPosition(String position){
		AdMaxManager.sharedInstance().setPosition(position);
		this.position = position;
	}

	/**
	 * Get AdPosition information
	 */
	public String getPosition(){
		return this.position;
	}
	
	/**
	 * Set AdMax Listener for event callback
	 * Callbacks may arrive on a non-UI thread. The listener should know how to handle it. 
	 */
	public void setListener(AdMaxListener listener){
		this.listener = listener;
	}
	
	/**
	 * Get AdMaxListener
	 */
	public AdMaxListener getListener(){
		return this.listener;
	}
	
	public void setExtraParameter(Hashtable<String, Object> extraParameter){
		AdMaxManager.sharedInstance().setExtraParameters(extraParameter);
		this.extraParameter = extraParameter;
	}
	
	public Hashtable<String, Object> getExtraParameter(){
		if(this.extraParameter == null)
			this.extraParameter = new Hashtable<String, Object>(); 
		return this.extraParameter;
	}
		
	public AdMaxView(Context context) {
		this(context, null);
	}

	public AdMaxView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AdMaxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The manager must exist before parseAttribute and the dcn lookup below use
		// sharedInstance().
		AdMaxManager.init(context);
		AdMaxLogger.init(context, true, true);
		switcher = new AdMaxAdSwitcher(context);
		addView(switcher);
		isDisplayed = false;
		setClickable(true);
		setFocusable(true);
		setPadding(0, 0, 0, 0);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		
		//try to set dcn from metadata
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(null != ai){
				// The key here is ADMAX_DCN, while AdMaxManager.getDCN reads ADMAX_DCN_ID.
				String dcnID = ai.metaData.getString("ADMAX_DCN");
				if(dcnID != null){
					this.dcn = dcnID;
					AdMaxManager.sharedInstance().setDCN(this.dcn);
				}
			}
		} catch (Exception e) {
		}
		
		parseAttribute(context, attrs);
		// Start the service
		start();
	}
	
	private void parseAttribute(Context context, AttributeSet attrs){
		if(attrs != null){
			String namespace = Constants.DEFAULT_ANDROID_NAMESPACE + context.getPackageName();
			// The XML value is taken as seconds; setRefreshInterval multiplies it by 1000.
			int refreshInterval = attrs.getAttributeIntValue(namespace, "refreshInterval", Constants.ADMAX_DEFAULT_REFRESH_INTERVAL);
			setRefreshInterval(refreshInterval);

			String cn = attrs.getAttributeValue(namespace, "cn");
			if(cn != null){
				AdMaxManager.sharedInstance().setCn(cn);
			}
			
			String pos = attrs.getAttributeValue(namespace, "position");
			if(pos != null){
				AdMaxManager.sharedInstance().setPosition(pos);
			}
			else
				AdMaxManager.sharedInstance().setPosition(Constants.ADMAX_DEFAULT_POS);
			
			isTestMode = attrs.getAttributeBooleanValue(namespace, "testmode", false);
			
			AdMaxManager.sharedInstance().setTestMode(isTestMode);
			
			String animationType = attrs.getAttributeValue(namespace, "animation");
			setAnimationType(animationType);
		}
	}

	/**
	 * Invoke this method to start the block and retrieve ad.
	 */
	public void start() {	
		//only fetch ads when it is visible
		if (super.getVisibility() == View.VISIBLE) {
			getNewAd();
		}
	}
	
	/**
	 * Fetches a new ad on a background thread and shows it on the UI thread.
	 * isWorkingNow is set while a fetch is in progress.
	 */
	public void getNewAd() {
		if(!faultCheck()){
			AdMaxLogger.log("Ad is not visible");
			return;
		}
		
		// isWorkingNow is a plain field read from several threads, so this guard against parallel
		// fetches is not atomic.
		if(isWorkingNow){
			AdMaxLogger.log("sdk is getting ad now, can not process request");
			return;
		}
		
		isWorkingNow = true;
		if(uiHandler == null)
			uiHandler = new Handler();
		
		Thread thread = new Thread(){			
			@Override
			public void run() {	
				try {
					final Context context = getContext();
					// Get the ad from the AdMax system using the data provided by the parameters
					final AdMaxAd newAd = AdMaxAdFetcher.getAd(context);
					if(newAd != null){
						// This locks on the Thread object, not the view, so it does not exclude
						// setVisibility.
						synchronized (this) {
							if(adLayout != null && newAd != null && adLayout.getAdMaxAd() != null 
							&& newAd.equals(adLayout.getAdMaxAd()) && isTestMode == false){
								AdMaxLogger.log("the new ad is the same as old one");
								isWorkingNow = false;
							}
							else {
								// Update the UI with the new ad.
								final int originalVisibility = AdMaxView.super.getVisibility();
								// The flag is cleared before the UI post runs, so another fetch
								// can start while this ad is still being added.
								isWorkingNow = false;
								if (listener != null) {
								    try {
								        // Called on the fetch thread before the ad view is built.
								        listener.onReceiveAd(AdMaxView.this);
								    } catch (Exception e) {
								        AdMaxLogger.log("Error: listener onReceiveAd " + e.getMessage());
								    }
								}
								uiHandler.post(new Runnable() {

									public void run() {
										try {
											final AdMaxAdLayout adLayoutInRunnable = new AdMaxAdLayout(
													newAd, context);
											adLayoutInRunnable.setVisibility(originalVisibility);
											LayoutParams lp = new LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.WRAP_CONTENT);
											lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
											lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
											lp.setMargins(0, 0, 0, 0);
											adLayoutInRunnable.setLayoutParams(lp);
											adLayoutInRunnable
													.setBackgroundColor(Color.BLACK);

											switcher
													.addAdView(adLayoutInRunnable);
											adLayout = adLayoutInRunnable;

											// The new ad is only switched in when the view was
											// visible at fetch time and is attached to a window.
											if (originalVisibility == View.VISIBLE
													&& isDisplayed) {
												switcher.showNext();
											}

										} catch (Exception e) {
											AdMaxLogger
													.log("Error: getting ad"
															+ e.getMessage());
										} finally {
											isWorkingNow = false;
										}
									}
								});
							}
						}
					
					}else{
						isWorkingNow = false;
					}
				} catch (Exception e) {
					AdMaxLogger.log("Error on add ad to view: " + e.getMessage());
					isWorkingNow = false;
				}	
				
			}
			
		};
		
		thread.start();

	}

	
	private boolean faultCheck(){
		//only fetch ads when it is visible
		if (super.getVisibility() == View.VISIBLE) 
			return true;
		else
			return false;
	}
	
	/**
	 * Add the custom attributes to Ad Request
	 */
	public void addCustomAttribute(String key, String value){
		AdMaxManager.sharedInstance().addCustomAttribute(key, value);
	}

	/**
	 * if the status is not changed, nothing need to be done.
	 */
	@Override
	public void setVisibility(int visibility) {
		final int originalVisibility = super.getVisibility();
		if (originalVisibility != visibility) {
			synchronized (this) {

				int ccount = getChildCount();
				for (int i = 0; i < ccount; i++) {
					View child = getChildAt(i);
					// Children are changed before the view itself so that every child has the new
					// state when the parent changes.
					child.setVisibility(visibility);
				}
				super.setVisibility(visibility);
				
				if (visibility == View.VISIBLE)
					start();
				else {
					// When hidden, the current ad view is dropped, so the next start() fetches a
					// new ad even if it is the same one.
					switcher.removeView(adLayout);
					adLayout = null;
					invalidate();
				}
			}
		}
	}
	
	/**
	 * start the refresh timer when the refresh interval is greater than 0, otherwise cancel it
	 */
	private void setupRefreshTimer(boolean start) {
		synchronized (this) {
		    
			// The same interval serves as the first delay and as the period. Example: 15000 ms
			// means the first fetch after 15 s and then every 15 s.
			if (getRefreshInterval()> 0 && start) {
				if (freshAdTimer == null) {
					freshAdTimer = new Timer();
					freshAdTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									AdMaxLogger
											.log(String
													.format(
															"timer is start @ %d, interval=%d", System.currentTimeMillis(), getRefreshInterval()));
									getNewAd();
								}
							}, getRefreshInterval(), getRefreshInterval());
				}
			}
			else if((start == false || getRefreshInterval() == 0) && freshAdTimer != null){
				freshAdTimer.cancel();
				freshAdTimer = null;
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// The timer runs only while the window has focus; losing focus cancels it.
		this.setupRefreshTimer(hasWindowFocus);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	    setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
	
	@Override
	public void onAttachedToWindow() {
		isDisplayed = true;
		super.onAttachedToWindow();  
	}
	
	@Override
	public void onDetachedFromWindow() {
		isDisplayed = false;
		super.onDetachedFromWindow();
	}
	
}
