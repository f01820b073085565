/*
 * Three listeners switch one orange colour between alpha 0 (hidden) and alpha 128 (highlighted).
 * The touch path loads the URL on release. The click path covers activation that does not come
 * from touch.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralnodor.engine.utils.Utils;

/**
 * Transparent button placed over an area which loads its action URL when
 * touched or clicked, and is highlighted while focused or pressed.
 */
public class RenderSelectionButton extends Button {

	String actionUrl;

	public RenderSelectionButton(Context context, RectF rectF, String url) {
		super(context);
		this.actionUrl = url;
		setBackgroundColor(Color.argb(0, 255, 128, 0));
		setWidth((int) rectF.width());
		setHeight((int) rectF.height());
		// These layout parameters only take effect when the parent is an AbsoluteLayout. The
		// rectangle's values are truncated to ints.
		setLayoutParams(new AbsoluteLayout.LayoutParams((int) rectF.width(),
				(int) rectF.height(), (int) rectF.left, (int) rectF.top));
		setFocusable(true);
		setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundColor(Color.argb(128, 255, 128, 0));
				} else {
					v.setBackgroundColor(Color.argb(0, 255, 128, 0));
				}
			}
		});
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(128, 255, 128, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 255, 128, 0));
					// The URL loads on release, not on press. A cancelled gesture only clears the
					// highlight.
					Utils.loadUrl(actionUrl);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundColor(Color.argb(0, 255, 128, 0));
				}
				// Returning true consumes every touch event, so the default button handling,
				// including the click listener, does not run for touches.
				return true;
			}
		});
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.setBackgroundColor(Color.argb(128, 255, 128, 0));
				Utils.loadUrl(actionUrl);
				// Both colour changes happen before the next redraw, so only the cleared state is
				// shown.
				v.setBackgroundColor(Color.argb(0, 255, 128, 0));
			}
		});

	}
}
