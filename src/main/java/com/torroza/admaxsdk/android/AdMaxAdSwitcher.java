/*
 * Flips between ad layouts with 2-second animations, fading by default or sliding when asked.
 * Callers add each new ad with addAdView, which removes older ads. The animation choice can change
 * at any time through setAnimationType.
 */
package com.torroza.admaxsdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class AdMaxAdSwitcher extends ViewFlipper {
	
	private Context context;
	private View previous;
	private View current;

	public AdMaxAdSwitcher(Context context) {
		this(context, null);
	}
	
	public AdMaxAdSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		Animation s_in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		s_in.setDuration(2000);
		
		Animation s_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		s_out.setDuration(2000);
		
		setInAnimation(s_in);
		setOutAnimation(s_out);
			        
		// Makes the first added view animate in as well.
		setAnimateFirstView(true);
	}
	
	public void setAnimationType(String animationType) {
		// Any value other than "slide_in_out", in any letter case, restores the fade pair.
		if(animationType.equalsIgnoreCase("slide_in_out")) {
			Animation s_in = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
			s_in.setDuration(2000);
			
			Animation s_out = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
			s_out.setDuration(2000);
			
			setInAnimation(s_in);
			setOutAnimation(s_out);
		} else {
			Animation s_in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			s_in.setDuration(2000);
			
			Animation s_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
			s_out.setDuration(2000);
			
			setInAnimation(s_in);
			setOutAnimation(s_out);
		}
	}
	
	/**
	 * Keeps the current view and the one before it, which the switcher animates out; the view
	 * before that is removed.
	 */
	public void addAdView(AdMaxAdLayout adView) {
		// Traced over adds of A, B, C: A becomes current, B moves A to previous, and C removes A,
		// leaving B and C as children.
		if(previous != null) {
			removeView(previous);
			previous = current;
			current = adView;
		} else {
			previous = current;
			current = adView;
		}
		
		addView(adView);
	}
}
