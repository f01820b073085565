/*
 * Shows a clickable full-layout image ad for a fixed time. The constructor starts a fetching
 * thread, which downloads the image, fires the impression pixel and posts displaySplash to add the
 * image sliding down. It then sleeps 5 seconds and posts splashTimedOut, which slides the layout
 * up and starts RemoveSplashThread. That thread waits the 500 ms slide length before posting
 * removeAllViews to empty the layout. The handlers bind to the constructing thread's Looper, so
 * view changes happen there while waits and downloads stay on worker threads.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pellebex.rev.android.util.HttpConnectionHandler;

public class JulyInterstitialAdView extends RelativeLayout {
	private static final String CLASSNAME = JulyInterstitialAdView.class.getName();
	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();
	JulyAdImageView imageView = null;
	Bitmap bitMapFromURL = null;

	private final String pixelurl;
	private final String clickurl;
	private final String clickpixel;
	

	/**
	 * Opens clickurl through the handler after the click pixel has been started.
	 */
	private Handler openInUrl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				HttpConnectionHandler.getInstance().openInBrowser(clickurl, getContext());
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}
	};	
	/**
	 * The animation is attached with setAnimation rather than startAnimation, and the following
	 * invalidate triggers the draw that runs it.
	 */
	private Handler displaySplash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				 imageView=new JulyAdImageView(getContext(), bitMapFromURL);
				imageView.setOnClickListener(new JulyInterstitialClick());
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
	 * Slides the layout up out of view over 500 ms. Removal is deferred to a separate thread so
	 * that the children stay visible during the slide.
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
	/**
	 * Clears every child but leaves the layout itself attached.
	 */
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
	
	private final class JulyInterstitialClick implements JulyAdViewListener {				
		public JulyInterstitialClick() {
			super();
		}
		@Override
		public void onClick(View view) {
			HttpConnectionHandler.getInstance().callInNewThread(clickpixel);
			openInUrl.sendEmptyMessage(0);
			
		}
	}
	class InterstitialAdFetchingThread extends Thread {
		private final String imageUrl;
		public  InterstitialAdFetchingThread(String imageUrl) {
			this.imageUrl=imageUrl;
		}
		public void run() {
			try {
				
				bitMapFromURL= handler.getBitMapFromURL(imageUrl);
				HttpConnectionHandler.getInstance().callInNewThread(pixelurl);
				displaySplash.sendEmptyMessage(0);
				// The ad stays up 5000 ms after displaySplash is posted. If the sleep is
				// interrupted, the exception is logged, splashTimedOut is never sent and the image
				// remains.
				Thread.sleep(5000);
				splashTimedOut.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}

	}
	public JulyInterstitialAdView(Context context, String imageUrl, String pixelurl, String clickurl, String clickpixel) {
		super(context);
		this.pixelurl=pixelurl;
		this.clickurl=clickurl;
		this.clickpixel=clickpixel;
		setFocusable(true);		
		InterstitialAdFetchingThread fetchingThread = new InterstitialAdFetchingThread(imageUrl);
		fetchingThread.start();	
	}
	
	 /**
	  * Starts one own-height above its place and ends in place.
	  */
	 private Animation animationTopToBottomSlide() {
	    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
	            0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	    animation.setDuration(500);
	    return animation;
	}
	 /**
	  * Moves from its place to one own-height above, i.e. off the top.
	  */
	 private Animation animationBottomToTopSlide() {
	    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
	            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
	    animation.setDuration(500);
	    return animation;
	}
	 /**
	  * Sleeps exactly the exit-slide duration, so the removal follows the end of the animation.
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
