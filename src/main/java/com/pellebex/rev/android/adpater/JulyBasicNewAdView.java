/*
 * Downloads the banner image on a background thread and fires the impression pixel. It then sends
 * a message to a Handler, which adds the image as a child and plays a fade and slide-in animation.
 * A click on the image fires the click pixel on a new thread, then posts to a second Handler that
 * opens the click URL in a browser. The bitmap field is shared: the fetch thread writes it, and
 * the display handler reads it.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellebex.rev.android.util.HttpConnectionHandler;

/**
 * 
 *         Basic ad view
 */
public class JulyBasicNewAdView extends LinearLayout {

	private static final String CLASSNAME = JulyBasicNewAdView.class
			.getName();

	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();

	Bitmap bmForBasicImage = null;

	private final String pixelurl;
	private final String clickpixel;
	private final String clickurl;
	private final String imageURL;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view.
	 * Constructing the view on the UI thread makes the view changes below run there.
	 */
	private Handler displayImage = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {
				final ImageView imageView = new ImageView(getContext());
				imageView.setImageBitmap(bmForBasicImage);
				imageView.setOnClickListener(new JulyBasicClick());
				addView(imageView);
				// true makes the fade and the slide share one interpolator.
				final AnimationSet set = new AnimationSet(true);

				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				// The fade lasts 3000 ms and the slide 500 ms, so the image is in place well
				// before it is fully opaque.
				animation.setDuration(3000);
				set.addAnimation(animation);

				// Slide down from one full height above to its final place.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
				animation.setDuration(500);
				set.addAnimation(animation);

				// The set is started on this layout, not on the image view, so the whole ad view
				// animates.
				startAnimation(set);
				invalidate();
			} catch (Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	};

	private final class JulyBasicClick implements JulyAdViewListener {
		public JulyBasicClick() {
		}

		@Override
		public void onClick(final View v) {
			// The click pixel is fired first and does not block. Opening the browser is then
			// posted to openInUrl, so it runs after onClick returns.
			HttpConnectionHandler.getInstance().callInNewThread(clickpixel);
			openInUrl.sendEmptyMessage(0);
		}
	}

	private Handler openInUrl = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			try {
				HttpConnectionHandler.getInstance().openInBrowser(clickurl,
						getContext());
			} catch (Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	};

	public JulyBasicNewAdView(final Context context, final String imageUrl,
			final String pixelurl, final String clickurl,
			final String clickPixel) {
		super(context);
		this.pixelurl = pixelurl;
		this.clickpixel = clickPixel;
		this.clickurl = clickurl;
		this.imageURL=imageUrl;

		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);

		// Fetching starts as soon as the view is constructed, before it is attached to a window.
		final BasicAdFetchingThread adFetchingThread = new BasicAdFetchingThread(
				imageUrl);
		adFetchingThread.start();
	}

	class BasicAdFetchingThread extends Thread {
		private final String imageUrl;

		public BasicAdFetchingThread(final String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		public void run() {
			// If any step throws, the exception is logged and no display message is sent, so the
			// layout stays empty.
			try {
				// Get the basic image
				bmForBasicImage = handler.getBitMapFromURL(imageUrl);
				// Call the pixel in separate thread
				HttpConnectionHandler.getInstance().callInNewThread(pixelurl);
				// The message is sent only after bmForBasicImage is assigned, so the handler sees
				// the downloaded bitmap.
				displayImage.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	}
}
