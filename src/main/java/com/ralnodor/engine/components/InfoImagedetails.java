/*
 * Image block for an info element: it loads the img child's src, with app query parameters
 * appended, into a padded, non-focusable image view. With no img or an empty src, the layout stays
 * empty.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class InfoImagedetails extends LinearLayout{

	public InfoImagedetails(Context context, Element infoImageElement){
		super(context);
		Element image_element = XMLUtils.getChild(infoImageElement, "img");
		String bgcolor = infoImageElement.getAttribute("bgcolor");
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		if (image_element != null) {
			String image_download_link = image_element.getAttribute("src");
			if (image_download_link != null && image_download_link.length() > 0) {
				// For example, "img?id=7" becomes
				// "img?id=7&iPhoneMode=app&appMode=true&platform=android".
				image_download_link = image_download_link
						+ "&iPhoneMode=app&appMode=true&platform=android";

				if (image_download_link != null
						&& image_download_link.length() > 0) {

					ImageView image = new ImageView(context);

					Utils.setImage(image, image_download_link, false);

					image.setPadding(5, 0, 0, 0);

					image.setFocusable(false);

					// Any non-blank bgcolor sets the same fixed grey; the attribute's value only
					// acts as a switch.
					if (bgcolor != null && !bgcolor.trim().equals("")) {
						// BG colour Set here
						setBackgroundColor(Utils.getColor("#dedede"));
					}

					addView(image);

				}
			}
		}

	}

}
