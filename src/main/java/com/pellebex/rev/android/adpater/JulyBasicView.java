/*
 * Wraps a JulyAdWebView in a relative layout. The web view is built from a JulyAd made from the
 * image URL, pixel URL, the string "1" and the click URL. A click on the layout fires the click
 * pixel on a background thread. The constructor starts a fade-in and slide-down animation at once,
 * so the animation begins when the view is created.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pellebex.rev.android.core.JulyAd;
import com.pellebex.rev.android.util.HttpConnectionHandler;

/**
 * 
 *         Basic ad view backed by a web view
 */

public class JulyBasicView extends RelativeLayout {
	
	private static String CLASSNAME = JulyBasicView.class.getName();
	
	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();
	
	private final class JulyBasicClick implements JulyAdViewListener {
	  
		public JulyBasicClick() {
			Log.d(CLASSNAME, "JulyBasicClick initialized");
		}
	
		@Override
		public void onClick(final View v) {
			// clickPixel is read from the field at click time, so its value is the one the
			// constructor stored.
			Log.d(CLASSNAME, "on click of the view : "  + clickPixel);
			HttpConnectionHandler.getInstance().callInNewThread(clickPixel);
		}
	}

	private String clickPixel = null;
	
	public JulyBasicView(final Context context, final String imageUrl, final String pixelurl,
			                  final String clickurl, final String clickPixel) {
		super(context);
		this.clickPixel = clickPixel;
		
		// The arguments go to JulyAd in this order: image URL, pixel URL, "1", click URL.
		JulyAd julyAd = new JulyAd(imageUrl,pixelurl,"1",clickurl);
		
		JulyAdWebView adWebView = new JulyAdWebView(context,julyAd);
		addView(adWebView);
		setOnClickListener(new JulyBasicClick());
		final AnimationSet set = new AnimationSet(true);
	
	  Animation animation = new AlphaAnimation(0.0f, 1.0f);
	  // The fade runs for 3000 ms and the slide for 500 ms.
	  animation.setDuration(3000);
	  set.addAnimation(animation);
	
	  // RELATIVE_TO_PARENT measures the start offset in parent heights, so the view slides down
	  // from one full parent height above its place.
	  animation = new TranslateAnimation(
	      Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
	      Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
	  animation.setDuration(500);
	  set.addAnimation(animation);
	
	  startAnimation(set);			
	}
	
}
