/*
 * Applies a size and family name to a Paint, where the name only selects the bold or the default
 * typeface. It also measures the line height once and caches it.
 */
package com.ralnodor.engine.render;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

	public float fontSize;
	public String fontFamilyName;

	private Paint.FontMetrics metrics;

	public Font(float fontSize, String fontFamilyName) {
		this.fontSize = fontSize;
		this.fontFamilyName = fontFamilyName;
	}

	public void set(Paint paint) {
		if (fontFamilyName.toLowerCase().contains("bold"))
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		else
			paint.setTypeface(Typeface.DEFAULT);

		paint.setTextSize(fontSize);
	}

	public float getHeight(Paint paint) {
		// The metrics come from the Paint passed on the first call and are reused for every later
		// call.
		if (metrics == null) {
			set(paint);
			metrics = paint.getFontMetrics();
		}
		// ascent is negative, above the baseline
		return (-metrics.ascent + metrics.descent + metrics.leading);
	}
}
