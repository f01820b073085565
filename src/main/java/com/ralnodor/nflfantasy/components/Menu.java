/*
 * Builds an accordion menu from the "view" children whose name is "menu_section". Each section's
 * "section" child gives a dark header row showing its name. If the section has a "menuitems"
 * child, its links become a hidden MenuItem list that the header click shows or hides, and only
 * the first such list starts open. Otherwise the header itself navigates to the base URL plus the
 * href of the section's a link.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.engine.views.JViewOnClickListener;

import org.w3c.dom.Element;

public class Menu extends LinearLayout {

	/**
	 * A vertical list with one row per a child. Each row is a 2 px black divider followed by a 40
	 * px white text row that opens Constants.baseUrl plus the link's href through a
	 * JViewOnClickListener.
	 */
	private class MenuItem extends LinearLayout{
		public MenuItem(Context context, Element menuItems){
			super(context);
			setBackgroundColor(Color.BLACK);
			setOrientation(LinearLayout.VERTICAL);
			// The list starts hidden. It appears only when the owning header is clicked, or when
			// Menu opens it as the first expandable section.
			setVisibility(View.GONE);
			
			Element[] links = XMLUtils.getChildren(menuItems, "a");
			int i=0;
			for(Element link : links) {
				final String linkText = XMLUtils.getNodeText(link);
				final String linkUrl = link.getAttribute("href");
				final String urlStr = Constants.baseUrl + linkUrl;
				
				LinearLayout dividerLayout = new LinearLayout(context);
				dividerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 2, 0, i*42));
				dividerLayout.setBackgroundColor(Color.BLACK);
				addView(dividerLayout);
				
				TextView textView = new TextView(context);
				textView.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 40, 0, i*42));
				textView.setTextSize(14f);
				textView.setTextColor(Color.BLACK);
				textView.setBackgroundColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(10, 0, 0, 0);
				textView.setText(linkText);
				textView.setOnClickListener(new JViewOnClickListener(urlStr));
				textView.setFocusable(true);
				textView.setBackgroundDrawable(Utils.getStateListDrawable(Color.WHITE));
				addView(textView);
				i++;
			}
		}
	}
	
	public Menu(Context context, Element menuSections){
		super(context);
		setBackgroundColor(Color.BLACK);
		
		this.setOrientation(LinearLayout.VERTICAL);
		Element[] menuSectionList = XMLUtils.getChildrenWithAttribute(menuSections, "view", "name", "menu_section");
		// i counts every section and only controls whether a divider is drawn. j counts only
		// sections that have menuitems and picks the one that starts open.
		int i = 0, j = 0;
		for(Element menuSectionElement : menuSectionList) {
			Element sectionElement = XMLUtils.getChild(menuSectionElement, "section");
			final String sectionName = sectionElement.getAttribute("name");

			// Dividers go between sections, so the first section has none above it.
			if(i!=0){
				LinearLayout dividerLayout = new LinearLayout(context);
				dividerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 2, 0, i*42));
				dividerLayout.setBackgroundColor(Color.BLACK);
				addView(dividerLayout);
			}

			final LinearLayout topLevelMenu = new LinearLayout(context);
			topLevelMenu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			topLevelMenu.setOrientation(LinearLayout.VERTICAL);
			topLevelMenu.setFocusable(true);
			topLevelMenu.setBackgroundDrawable(Utils.getStateListDrawable(Color.rgb(50, 50, 50)));
			addView(topLevelMenu);
			
			LinearLayout menuTextLayout = new LinearLayout(context);
			menuTextLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 40, 0, i*42));
			menuTextLayout.setOrientation(LinearLayout.HORIZONTAL);
			menuTextLayout.setGravity(Gravity.CENTER_VERTICAL);
			topLevelMenu.addView(menuTextLayout);
			
			TextView textView = new TextView(context);
			textView.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels-30, 30, 0, i*42));
			textView.setTextSize(14f);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(10, 0, 0, 0);
			textView.setText(sectionName);
			menuTextLayout.addView(textView);
			Element menuItemsElement = XMLUtils.getChild(sectionElement, "menuitems");
			if(menuItemsElement != null){
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(10, 10, 290, 10));
				menuTextLayout.addView(imageView);
				MenuItem menuItem = new MenuItem(context, menuItemsElement);
				// Only the first section with menuitems starts expanded. For sections [link,
				// items, items], the second is open and the third is closed.
				if(j==0){
					menuItem.setVisibility(View.VISIBLE);
				}
				topLevelMenu.addView(menuItem);
				topLevelMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Index 1 is the MenuItem because menuTextLayout was added at index 0
						// first. Changing the add order would break this toggle.
						View view = topLevelMenu.getChildAt(1);
						if(view != null){
							int visibility = view.getVisibility();
							if(visibility == View.VISIBLE){
								view.setVisibility(View.GONE);
							}else{
								view.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				j++;
			}else{
				// A section without menuitems must contain an a child, otherwise reading its href
				// throws.
				final Element linkElement = XMLUtils.getChild(sectionElement, "a");
				final String linkUrl = linkElement.getAttribute("href");
				final String urlStr = Constants.baseUrl + linkUrl;
				topLevelMenu.setOnClickListener(new JViewOnClickListener(urlStr));
			}
			i++;
		}
	}
}
