/*
 * Shows a non-clickable image ad for a fixed time. The constructor starts a fetching thread, which
 * downloads the image, fires the impression pixel and posts displaySplash to add the image sliding
 * down. After 5 seconds it posts splashTimedOut to slide the layout up, and a further thread
 * clears the children once that 500 ms slide has ended.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pellebex.rev.android.util.HttpConnectionHandler;

public class JulySplashAdView extends RelativeLayout {
	private static final String CLASSNAME = JulySplashAdView.class.getName();
	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();
	JulyAdImageView imageView = null;
	Bitmap bitMapFromURL = null;

	private final String pixelurl;
	
	/**
	 * Runs on the constructing thread's Looper. The animation is attached with setAnimation and
	 * run by the draw that invalidate requests.
	 */
	private Handler displaySplash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				 imageView=new JulyAdImageView(getContext(), bitMapFromURL);
				addView(imageView);
			    Animation animation = animationTopToBottomSlide();
			    setAnimation(animation);
				invalidate();				
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}
	};
	/**
	 * Slides the layout off the top over 500 ms, then hands removal to RemoveSplashThread so that
	 * the image is not cleared mid-slide.
	 */
	private Handler splashTimedOut = new Handler() {
		public void handleMessage(Message msg) {
			try {
			    Animation animation = animationBottomToTopSlide();
			    startAnimation(animation);

			    invalidate();	
			    new RemoveSplashThread().start();
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}

	};
	private Handler removeAllViews = new Handler() {
		public void handleMessage(Message msg) {
			try {
				removeAllViews();
			    invalidate();	
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}

	};	
	
	class SplashAdFetchingThread extends Thread {
		private final String imageUrl;
		public  SplashAdFetchingThread(String imageUrl) {
			this.imageUrl=imageUrl;
		}
		/**
		 * Order matters: the image is downloaded first, then the impression pixel fires, then the
		 * image is shown. A failed download skips the pixel and the display.
		 */
		public void run() {
			try {
				
				bitMapFromURL= handler.getBitMapFromURL(imageUrl);
				HttpConnectionHandler.getInstance().callInNewThread(pixelurl);
				displaySplash.sendEmptyMessage(0);
				// Display time is 5000 ms. An interrupt is logged and leaves the splash on screen.
				Thread.sleep(5000);
				splashTimedOut.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}

	}
	public JulySplashAdView(Context context, String imageUrl, String pixelurl) {
		super(context);
		this.pixelurl=pixelurl;
		setFocusable(true);		
		SplashAdFetchingThread fetchingThread = new SplashAdFetchingThread(imageUrl);
		fetchingThread.start();	
	}
	
	 /**
	  * Starts one own-height above its place and slides down into it over 500 ms.
	  */
	 private Animation animationTopToBottomSlide() {
	    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
	            0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	    animation.setDuration(500);
	    return animation;
	}
	 private Animation animationBottomToTopSlide() {
		    Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
			            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		    slide.setDuration(500);   
		return slide;
	}
	 /**
	  * Waits the 500 ms exit-slide length, then posts the removal to the handler's thread.
	  */
	 class RemoveSplashThread extends Thread{
		public RemoveSplashThread() {
			
		}
		 public void run() {
			 try {
				Thread.sleep(500);
				removeAllViews.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		 }
	 }

}
