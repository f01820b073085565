/*
 * Builds a vertical list with one row per element in moreList. Each row shows the element's name
 * attribute and an arrow image, and loads the href of its child a link when a touch is released.
 * Once every row is built, the list replaces the whole content of the current page's scroll view.
 * Utils.currentActivity must be a PageActivity, otherwise the cast in the constructor throws.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class LoadMoreMenu extends LinearLayout{
	
	public LoadMoreMenu(ArrayList<Element> moreList){
		super(Utils.applicationContext);
		Context context = Utils.applicationContext;
		final PageActivity pageActivity = (PageActivity)Utils.currentActivity;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		this.setOrientation(LinearLayout.VERTICAL);
		
		// A single gradient instance is shared as the background of every row.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
					new int[] { Color.rgb(247, 247, 247), Color.rgb(229, 229, 229) });

		for (Element buttonElement : moreList) {
			// Unlike Menu, the href is passed to Utils.loadUrl as is, with no base URL prefix.
			final Element linkElement = XMLUtils.getChild(buttonElement, "a");
			final String tabItemName = buttonElement.getAttribute("name");
			final String link = linkElement.getAttribute("href");
			
			LinearLayout moreLayout = new LinearLayout(Utils.applicationContext);
			// Each row is 20% of the screen width tall, so a 480 px screen gives 96 px rows.
			moreLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Constants.dm.widthPixels * 20/100));
			moreLayout.setGravity(Gravity.CENTER_VERTICAL);
			moreLayout.setOrientation(LinearLayout.HORIZONTAL);
			moreLayout.setBackgroundDrawable(gradientDrawable);
			moreLayout.setFocusable(true);
			moreLayout.setOnFocusChangeListener(Utils.getFocusChangeListener());
			moreLayout.setPadding(8, 0, 0, 0);
			
			TextView moreText = new TextView(context);
			moreText.setTextColor(Color.BLACK);
			moreText.setTextSize(16);
			moreText.setText(tabItemName);
			moreText.setPadding(24, 0, 0, 0);
			// On press the row turns half-transparent orange. Release clears the colour and loads
			// the link, and cancel clears it without loading. setBackgroundColor replaces the
			// shared gradient, so a touched row shows no gradient afterwards. Returning true
			// consumes every event, so the row keeps receiving the rest of the gesture.
			moreLayout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(Color.argb(128, 255, 128, 0));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.argb(0, 255, 128, 0));
						System.out.println("Loading url " + link);
						Utils.loadUrl(link);
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setBackgroundColor(Color.argb(0, 255, 128, 0));
					}
					
					return true;
				}
			});
			// A minimum width of 90% of the screen pushes the arrow image to the right edge of the
			// row.
			moreText.setMinimumWidth(Constants.dm.widthPixels * 90/100);
			
			ImageView arrowImage = new ImageView(context);
			arrowImage.setBackgroundResource(R.drawable.menuarrow);
			arrowImage.setScaleType(ImageView.ScaleType.CENTER);
			arrowImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The top padding is 5% of the screen width, for example 24 px on a 480 px screen.
			arrowImage.setPadding(8, Constants.dm.widthPixels * 5/100, 0, 0);

			moreLayout.addView(moreText);
			moreLayout.addView(arrowImage);
			
			this.addView(moreLayout);
		}
		// Without a scroll view, the rows are still built but never attached to the page.
		if(pageActivity.getPageView().jScrollView != null){
			pageActivity.getPageView().jScrollView.removeAllViews();
			pageActivity.getPageView().jScrollView.addView(this);
		}
	}
}
