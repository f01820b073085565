/*
 * Renders one text block from XML. The element's bgcolor attribute sets the background, and its
 * text child supplies the content, font_size, font_family and color. Utils.getColor receives white
 * and a dark blue as the defaults for the background and text colors.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class Text extends TextView  {

	public Text(Context _context,Element _element) {
		super(_context);

		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setPadding(3, 3, 3, 3);
		
		String bgColorStr = _element.getAttribute("bgcolor");
		
		Element textElement = XMLUtils.getChild(_element, "text");

		// font_size must be a parseable number, or parseFloat throws and the component is not
		// built; e.g. "12" gives 12sp.
		String sizeStr = textElement.getAttribute("font_size");
		Float sizef = Float.parseFloat(sizeStr);

		String fontFamily = textElement.getAttribute("font_family");

		String colorStr = textElement.getAttribute("color");


		String textStr = XMLUtils.getNodeText(textElement);
		textStr = Utils.removeExtraSpace(textStr);
		
		this.setText(textStr);
		this.setBackgroundColor(Utils.getColor(bgColorStr, Color.WHITE));
		this.setTextColor(Utils.getColor(colorStr, Color.rgb(1, 75, 146)));

		this.setTextSize(sizef);


		// Bold is chosen by a case-insensitive substring match, so "Arial Bold" and "bold" both
		// apply it; no other part of the family name has any effect.
		if(fontFamily.toLowerCase().contains("bold")) {

			this.setTypeface(Typeface.DEFAULT_BOLD);
		}

	}

}
