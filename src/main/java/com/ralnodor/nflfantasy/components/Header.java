/*
 * Shows a header bar with the header drawable as its background, plus a full-width image. The
 * image source is the src of the img inside the header's item element, resolved against the base
 * URL.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import org.w3c.dom.Element;

public class Header extends LinearLayout{
	public Header(Context context, Element header){
		super(context);
		setBackgroundColor(Color.BLACK);

		setBackgroundResource(R.drawable.nflfantasy_header);
		Element headerImg = XMLUtils.getChild(XMLUtils.getChild(header, "item"), "img");
		// The src attribute is treated as relative and prefixed with Constants.baseUrl before
		// loading.
		String imageUrl = Constants.baseUrl + headerImg.getAttribute("src");
		ImageView img = new ImageView(context);
		img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Utils.setImage(img, imageUrl, false);
		addView(img);
	}
}
