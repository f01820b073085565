/*
 * Fetches ad XML through HttpConnectionHandler, parses it with XMLAdHandler and shows the primary
 * ad view inside this layout. When the response also names a fallback, a Timer posts to a Handler
 * after the timeout. That Handler swaps in the fallback view unless a primary success was
 * reported. The primary generator gets this view as its listener, so its callbacks set
 * primaryAdReceived, the flag read by the fallback handler.
 */
package com.pellebex.rev.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pellebex.rev.android.util.HttpConnectionHandler;
import com.pellebex.rev.android.util.JulyAdParamHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class JulyAdView extends RelativeLayout implements JulyAdListener {

	private static final String CLASSNAME = JulyAdView.class.getName();

	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();

	XMLAdHandler adHandler = XMLAdHandler.getInstance();

	AdResponseWithFallBack response = null;

	private AtomicBoolean fallBackActive = new AtomicBoolean(true);

	private AtomicBoolean primaryAdReceived = new AtomicBoolean(false);

	private JulyAdComponent julyAdComponent = null;

	/**
	 * Views inflated from XML fetch with no params and in test mode.
	 */
	public JulyAdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, null, true);
	}

	public JulyAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, null, true);
	}

	public JulyAdView(Context context, Map<String, String> params,
			String adServerURL, JulyAdComponent julyAdComponent) {
		super(context);
		this.julyAdComponent = julyAdComponent;
		// The server URL goes into the shared JulyAdParamHandler before init runs the fetch.
		JulyAdParamHandler.getInstance().setJulySiteURL(adServerURL);
		setFocusable(true);
		init(context, params, false);
	}

	public JulyAdView(Context context, Map<String, String> params,
			String adServerURL, boolean testMode, JulyAdComponent julyAdComponent) {
		super(context);
		this.julyAdComponent = julyAdComponent;
		JulyAdParamHandler.getInstance().setJulySiteURL(adServerURL);
		setFocusable(true);
		init(context, params, testMode);
	}

	private void init(final Context context, Map<String, String> params,
			boolean testMode) {

		setFocusable(true);
		// If the fetch gives null, parsing returns null or the primary view is null, the layout
		// stays empty and no timer starts.
		byte[] xml = handler.getAdapter(context, params);

		if (xml != null) {

			response = adHandler.parse(xml, testMode);

			if (response != null) {

				View adView = response.getPrimaryView(context, this);

				if (adView != null) {

					if (response.hasFallBack()) {
						Timer timer = new Timer();
						// The delay is in milliseconds; a timeout element of 3000 makes the
						// fallback check run after 30 ms.
						timer.schedule(new FallBackTimer(),
								response.getTimeOut());
					}

					addView(adView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}

		}

	}

	class FallBackTimer extends TimerTask {
		public FallBackTimer() {
		}

		@Override
		public void run() {
			try {
				// The TimerTask runs on the Timer's own thread, so it only posts a message and
				// leaves the view change to fallBackHandler.
				fallBackHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body calls init, so this Handler exists and is
	 * bound to the constructing thread's Looper.
	 */
	private Handler fallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (!primaryAdReceived.get()) {
					fallBackActive.set(true);
					// With a null listener, the fallback generator's events are not reported back
					// to this view.
					View fallBackView = response.getFallBackView(getContext(),
							null);
					JulyAdView.this.removeAllViews();
					JulyAdView.this.addView(fallBackView);
					JulyAdView.this.invalidate();
				}
			} catch (Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	};

	private Handler adSuccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JulyAdComponent component = julyAdComponent;
				if (component != null) {

				}
			} catch (Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	};

	@Override
	public void onAdRequestFailed() {
		// A failed primary leaves the flag false, so a pending fallback still replaces it.
		primaryAdReceived.set(false);
	}

	@Override
	public void onAdRequestSuccessful() {
		// If this is set before the timer fires, fallBackHandler skips the swap.
		primaryAdReceived.compareAndSet(false, true);
		fallBackActive.set(false);
		adSuccessHandler.sendEmptyMessage(0);
	}

	@Override
	public void resize(int width, int height) {
		if (julyAdComponent != null) {
			julyAdComponent.resize(width, height);
		}
	}

}
