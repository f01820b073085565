/*
 * Shows a full-width, padded text banner with the text of the element's message child. The
 * background comes from the element's bgcolor attribute, with Color.YELLOW passed as the default.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class Info extends TextView {

	public Info(Context context, Element infoElement) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setPadding( 3, 3, 3, 3);

		String bgColor = infoElement.getAttribute("bgcolor");
		setBackgroundColor(Utils.getColor(bgColor, Color.YELLOW));
		
		Element msg = XMLUtils.getChild(infoElement, "message");
		String message = XMLUtils.getNodeText(msg);
		// Utils.removeExtraSpace runs on the node text before it is set, so XML indentation inside
		// the message is handled there.
		message = Utils.removeExtraSpace(message);
		setText(message);
	}
	
	
}
