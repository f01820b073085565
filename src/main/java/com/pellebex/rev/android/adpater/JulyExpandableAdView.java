/*
 * Shows a banner ad that switches between a collapsed state (the collapse-button bitmap alone) and
 * an expanded state (a large image above the expand-button bitmap). The constructor starts
 * ExpandableAdFetchingThread, which downloads all three bitmaps, fires the impression pixel and
 * then posts to displayImage to build the collapsed layout. Tapping the collapsed image posts to
 * displayLargeImage, which fires the touch or click pixel, rebuilds the layout expanded and slides
 * the large image in. Tapping the button posts back to displayImage, while tapping the large image
 * fires the click pixel and opens clickurl. Each rebuild reports the new size to the optional
 * listener.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellebex.rev.android.core.JulyAdListener;
import com.pellebex.rev.android.util.HttpConnectionHandler;

public class JulyExpandableAdView extends LinearLayout {
	private static final String CLASSNAME = JulyExpandableAdView.class.getName();
	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();
    /**
     * Written by the fetching thread before it posts to displayImage, so every handler reads them
     * only after the downloads have finished.
     */
    Bitmap bmForExpandableImage = null;
	Bitmap bmForExpandButtonImage = null;
	Bitmap bmForCollapseButtonImage = null;

	/**
	 * Overwritten by the constructor and reported to the listener as the ad's width in both
	 * states.
	 */
	private int width = 320;
	private final String pixelurl;
	private final String clickurl;
	private final String clickpixel;
	private final JulyAdListener julyAdListener;
	

	/**
	 * Builds the collapsed state. A no-argument Handler binds to the Looper of the thread that
	 * constructs the view, so this view work runs there rather than on the fetching thread.
	 */
	private Handler displayImage = new Handler() {// collapse
		public void handleMessage(Message msg) {
			try {

				JulyExpandableAdView.this.removeAllViews();
			
				ImageView imageView = new ImageView(getContext());
				imageView.setImageBitmap(bmForCollapseButtonImage);

				imageView.setOnClickListener(new JulyAdViewListenerImplementation(displayLargeImage));
				addView(imageView);
				invalidate();
				// Reports the width times the collapse button's height, e.g. 320 × 50 for a
				// 50-pixel button.
				if(julyAdListener!=null)
					julyAdListener.resize(width,bmForCollapseButtonImage.getHeight());
				
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}
	};
	
	private Handler displayLargeImage = new Handler() {// expand
		public void handleMessage(Message msg) {
		
			try {
				// The touch pixel takes precedence. The click pixel fires only when no touch pixel
				// is set, and nothing fires if both are null.
				if(JulyExpandableAdView.this.touchpixel!=null){
					HttpConnectionHandler.getInstance().callInNewThread(touchpixel);
				}else if(JulyExpandableAdView.this.clickpixel!=null){
					HttpConnectionHandler.getInstance().callInNewThread(clickpixel);
				}

				
				// Every child is replaced on each expansion, so repeated toggles never stack
				// images.
				JulyExpandableAdView.this.removeAllViewsInLayout();
				
				ImageView buttonView = new ImageView(getContext());
				buttonView.setImageBitmap(bmForExpandButtonImage);
				buttonView.setOnClickListener(new JulyAdViewListenerImplementation(displayImage));
			
				int height = ViewGroup.LayoutParams.FILL_PARENT;
				// This local shadows the width field, so both children are laid out FILL_PARENT in
				// both directions.
				int width = ViewGroup.LayoutParams.FILL_PARENT;

				ImageView imageView = new ImageView(getContext());
				imageView.setImageBitmap(bmForExpandableImage);

				addView(imageView, new LayoutParams(width, height));
				addView(buttonView, new LayoutParams(width, height));
				invalidate();				
			    // Starts one own-height below its final place and slides up into it over 500 ms.
			    Animation animation = animationBottomToTopSlide();
			    imageView.startAnimation(animation);

				
				imageView.setOnClickListener(new JulyExpandClick());
				// The qualified field is needed because the local width shadows it. The height is
				// the sum of both bitmaps, e.g. 250 + 50 = 300.
				if(julyAdListener!=null)
					julyAdListener.resize(JulyExpandableAdView.this.width,bmForExpandableImage.getHeight()+bmForExpandButtonImage.getHeight());
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}
	};
	/**
	 * Set by the generator after construction. It must be in place before the first expansion to
	 * be used.
	 */
	private String touchpixel;
	/**
	 * Turns a tap into an empty message on the given handler, so the state switch runs on that
	 * handler's thread.
	 */
	private final class JulyAdViewListenerImplementation implements JulyAdViewListener {
		private final Handler handle;
		
		public JulyAdViewListenerImplementation(Handler handler) {
			this.handle=handler;
		}
		@Override
		public void onClick(View view) {
			handle.sendEmptyMessage(0);			
		}
	}
	private final class JulyExpandClick implements JulyAdViewListener {				
		public JulyExpandClick() {
			super();
		}
		@Override
		public void onClick(View view) {
			HttpConnectionHandler.getInstance().callInNewThread(clickpixel);
			openInUrl.sendEmptyMessage(0);
			
		}
	}

	
	class ExpandableAdFetchingThread extends Thread {
		private final String imageUrl;
		private final String expandbuttonimage;
		private final String collapsebuttonimage;
	
		public  ExpandableAdFetchingThread(String imageUrl, String expandbuttonimage, String collapsebuttonimage) {
			this.imageUrl=imageUrl;
            this.expandbuttonimage=expandbuttonimage;
            this.collapsebuttonimage=collapsebuttonimage;
		}
		/**
		 * The three downloads run one after another, then the impression pixel fires, then the
		 * view is shown. If any download throws, the pixel is not fired and nothing is displayed.
		 */
		public void run() {
			try {
				bmForExpandableImage = handler.getBitMapFromURL(imageUrl);
				bmForExpandButtonImage= handler.getBitMapFromURL(expandbuttonimage);
				bmForCollapseButtonImage= handler.getBitMapFromURL(collapsebuttonimage);
				
				HttpConnectionHandler.getInstance().callInNewThread(pixelurl);
				displayImage.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.w(CLASSNAME,e );
			}
		}

	}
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
	 * Starts fetching at once, so the view stays empty until the downloads complete.
	 */
	public JulyExpandableAdView(Context context,  String imageUrl,String pixelurl, String clickurl, String clickpixel, String expandbuttonimage, String collapsebuttonimage, JulyAdListener julyAdListener, int width) {
		super(context);
		this.pixelurl=pixelurl;
		this.clickurl=clickurl;
		this.clickpixel=clickpixel;
		this.julyAdListener=julyAdListener;
		this.width=width;
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);		
		ExpandableAdFetchingThread fetchingThread = new ExpandableAdFetchingThread(imageUrl, expandbuttonimage, collapsebuttonimage);
		fetchingThread.start();	
	}
	 /**
	  * Starts one own-height above its final place and slides down into it over 500 ms.
	  */
	 private Animation animationTopToBottomSlide() {
	    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
	            0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	    animation.setDuration(500);
	    return animation;
	}
	 private Animation animationBottomToTopSlide() {
	    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
	            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	    animation.setDuration(500);
	    return animation;
	}
	public String getTouchpixel() {
		return touchpixel;
	}
	public void setTouchpixel(String touchurl) {
		this.touchpixel = touchurl;
	}

	
}
