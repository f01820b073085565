/*
 * Pairs a view name and its XML element with a view held only by soft reference, so the view can
 * be reclaimed.
 */
package com.ralnodor.engine.utils;

import android.view.View;

import java.lang.ref.SoftReference;

import org.w3c.dom.Element;

public class ViewElement {

	public final String viewName;
	public final Element element;
	public SoftReference<View> viewRef;

	public ViewElement(String viewName, Element element, View view) {
		super();
		this.viewName = viewName;
		this.element = element;
		this.viewRef = new SoftReference<View>(view);
	}

	/**
	 * Returns null if viewRef was set to null or the view was reclaimed, so callers must check.
	 */
	public View getView() {
		if (viewRef != null) {
			return viewRef.get();
		}
		return null;
	}

}
