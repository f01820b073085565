/*
 * Renders a section title bar from the text of the first headertext element, in bold white 16sp on
 * dark blue, vertically centered.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class SectionHeader extends TextView{
	
	public SectionHeader(Context _context,Element _element) {
		super(_context);

		Element headerTextNode = (Element)_element.getElementsByTagName("headertext").item(0);
		String headerText = XMLUtils.getNodeText(headerTextNode);
		
		setText(headerText);
		setPadding(3, 3, 0, 3);
		setBackgroundColor(Color.rgb(37, 74, 137));
		setTextSize(16f);
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		setTextColor(Color.WHITE);
		setHeight(25);
		setGravity(Gravity.CENTER_VERTICAL);

		// This later call replaces the earlier height of 25, so the bar is 30 px tall.
		setHeight(30);
	}

}
