/*
 * Text banner built from an info element: the background comes from its bgcolor, black by default,
 * and the text, colour, size and bold face come from its message child.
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

public class Info extends TextView {


	public Info(Context context, Element infoElement) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		setPadding(3,3,3,3);
		//Get bgcolor from info tag
		String bgcolor_raw = infoElement.getAttribute("bgcolor");
		setBackgroundColor(Utils.getColor(bgcolor_raw, Color.BLACK));
		//Get message element
		Element msgNode = XMLUtils.getChild(infoElement,"message");
		//Get font size
		String font_size_raw = msgNode.getAttribute("font_size");
		// An empty font_size keeps the view's default size; "12.5" gives 12.5 scaled pixels.
		Float font_size = font_size_raw.length() > 0 ? Float.parseFloat(font_size_raw) : null;
		//Get font family
		String font_family = msgNode.getAttribute("font_family");
		//Get color
		String color_raw = msgNode.getAttribute("color");
		//Get message
		String message = XMLUtils.getNodeText(msgNode);
		if (message != null){
			// The regex matches a literal backslash followed by n, so the two characters "\n" in
			// the text become a real line break.
			message = message.replaceAll("\\\\n","\n");
       }
		else{
            message = "";
        }
		setText(message);
		setTextColor(Utils.getColor(color_raw, Color.rgb(1, 75, 146)));
		if (font_size != null)
			setTextSize(font_size);
		// Any family name containing "bold", in any case, switches to the default bold face; no
		// other family is applied.
		if (font_family.toLowerCase().contains("bold")){
			setTypeface(Typeface.DEFAULT_BOLD);
		}
	}
}
