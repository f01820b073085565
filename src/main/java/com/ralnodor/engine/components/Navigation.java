/*
 * Builds a horizontally scrolling strip of sub-navigation buttons from XML subdata elements, one
 * image or text button per element, each opening its link's href relative to Constants.baseUrl
 * through Utils.loadUrl. The strip starts hidden; TopNavigation creates it, stores it on the
 * PageView and toggles its visibility when a tab is clicked. A tapped text label stores its
 * trimmed text in the static PageView.navText. When a later strip is built, the label with that
 * text is drawn highlighted and navText is cleared.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.engine.views.FullScrollView;

import org.w3c.dom.Element;

public class Navigation extends AbsoluteLayout {

	public Navigation(Context _context, Element[] _subdataList) {
		super(_context);

		// Absolute placement: full screen width, 39 px tall, at x=0, y=2.
		setLayoutParams(new LayoutParams(Constants.dm.widthPixels,39,0,2));
		Integer navgrayId = RenderUtil.imageResources.get("navgray");
		setBackgroundResource(navgrayId);
		setVisibility(View.GONE);
		setId(3);
		
		FullScrollView scrollView = new FullScrollView(_context);
		// Inset 15 px from the left and 29 px narrower than the screen, e.g. a 480-px screen gives
		// a 451-px scroll area starting at x=15.
		scrollView.setLayoutParams(new LayoutParams(Constants.dm.widthPixels-29,35,15,2));
		addView(scrollView);
		
		final LinearLayout linearLayout = new LinearLayout(_context);
		linearLayout.setLayoutParams(new LayoutParams(Constants.dm.widthPixels-29,35,15,2));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(linearLayout);
		
		int count = 0;
		// Every subdata needs an a child, because the result of getChild is used without a null
		// check.
		for(Element subData: _subdataList) {
			Element linkElement = XMLUtils.getChild(subData, "a");
			String url = linkElement.getAttribute("href");
			String displayText = XMLUtils.getNodeText(linkElement);

			Element imageElement = (Element)linkElement.getElementsByTagName("img").item(0);
			
			
			// The listener captures this item's url; only text labels update navText, and image
			// taps just get the selected background and load the page.
			OnClickListener onClickListener = new OnClickListener() {
				public void onClick(View v) {
					 String urlStr = Constants.baseUrl + url;
				     if(v instanceof TextView) {
				    	 // The label text carries the padding spaces added below, hence the trim
				    	 // before storing it.
				    	 String navtxt = (String)((TextView)v).getText();
				    	 PageView.navText = navtxt.trim();
				     }
				     
				     Integer selectedbuttonId = RenderUtil.imageResources.get("selectedbutton");
				     v.setBackgroundResource(selectedbuttonId);
				     
					 Utils.loadUrl(urlStr);
					
				}
			};
			
			count++;
			// A two-space spacer goes before the first item only.
			if(count == 1) {
				TextView spaceView = new TextView(_context);
				spaceView.setText("  ");
				linearLayout.addView(spaceView);
			}
			if(imageElement!=null) {
				String imageSrc = imageElement.getAttribute("src");

				ImageView imageView = new ImageView(_context);
				Utils.setImage(imageView,Constants.baseUrl + imageSrc,false);
				imageView.setOnClickListener(onClickListener);
				imageView.setPadding(0, 4, 0, 0);
				linearLayout.addView(imageView);

			} else {
				TextView textView = new TextView(_context);
				textView.setText(" " + displayText + " ");
				textView.setTextSize(14f);
				
				// navText holds the label tapped on an earlier strip; it is reset to null on the
				// first match, so only one label is highlighted per tap.
				if(displayText!=null && displayText.equals(PageView.navText)) {
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundResource(RenderUtil.imageResources.get("selectedbutton")); 
					PageView.navText = null;
				} else {
					// Unselected labels use dark-blue text on no background image.
					textView.setTextColor(Color.rgb(1, 75, 150));
				}

				textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				textView.setPadding(3, 10, 3, 4);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setHorizontallyScrolling(true);
				textView.setHorizontalScrollBarEnabled(false);

				textView.setOnClickListener(onClickListener);

				linearLayout.addView(textView);
			}
		}
	}

}
