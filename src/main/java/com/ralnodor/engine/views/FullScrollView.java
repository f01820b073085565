package com.ralnodor.engine.views;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that holds a row wider than the screen.
 */
public class FullScrollView extends HorizontalScrollView {

	public FullScrollView(Context context) {
		super(context);
		// Only the scroll bar is hidden; dragging still scrolls the row.
		setHorizontalScrollBarEnabled(false);
	}
}
