/*
 * Builds a two-tab bar from the first two button children of an XML element, each tab showing the
 * button's name with an optional link and an optional subdata strip. Subdata strips become
 * Navigation views stored on the shared PageView as subNavigationLeft and subNavigationRight. A
 * tab click restyles both tabs, toggles its own strip through setSubNavVisibility while hiding the
 * other, then loads the tab's link if there is one. The static tabClicked records the last clicked
 * side, while selectedTab keeps the side the XML marked selected so that setTabSelection can
 * restore it.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class TopNavigation extends LinearLayout {
	
	public static int tabClicked = 1; // 1 = left ; 2 = right;

	/**
	 * Column counter; each tab is placed at x = index * width.
	 */
	private int index;
	/**
	 * 1 or 2 from the XML selected attribute; it stays 0 when neither button is marked, and if
	 * both are, the right one wins because it is read last.
	 */
	public int selectedTab;
	private TextView tabLeft;
	private TextView tabRight;
	private int tabCount;
	private final PageView pageView;

	public TopNavigation(Context _context, Element _element,PageView _pageView) {
		super(_context);
		pageView = _pageView;
		setBackgroundColor(Color.WHITE);
		
		Element[] buttonList = XMLUtils.getChildren(_element,"button");
		// Fixed at two, so only buttonList[0] and buttonList[1] are used; fewer than two button
		// children makes the array access throw.
		tabCount = 2;
		// E.g. a 480-px screen gives two 240-px tabs at x=0 and x=240.
		int width = Constants.dm.widthPixels/tabCount;

		index = 0;
		
		Element btnElementLeft = buttonList[0];
		String leftTabText = btnElementLeft.getAttribute("name");
		// Compared later with equalsIgnoreCase, so "TRUE" also selects the tab.
		String isLeftSelected = btnElementLeft.getAttribute("selected");
		
		Element[] subDataLeft = XMLUtils.getChildren(btnElementLeft, "subdata");
		if(subDataLeft.length > 0)
			pageView.subNavigationLeft =  new Navigation(_context,subDataLeft);
		
		Element linkLeftElem = XMLUtils.getChild(btnElementLeft,"a");
		
		String linkLeft = null;
		if(linkLeftElem!=null) {
			linkLeft = linkLeftElem.getAttribute("href");
		}
			
		// Copied into a final local so the click listener can capture it.
		final String leftLink = linkLeft;

		
		tabLeft = new TextView(_context);
		tabLeft.setFocusable(true);
		tabLeft.setText(leftTabText);
		tabLeft.setTextSize(16f);
		
		// Selected tab: dark-blue text on the tableftsel image; otherwise white text on tableft.
		if(isLeftSelected.equalsIgnoreCase("true")) {
			selectedTab = 1;
			tabLeft.setTextColor(Color.rgb(1, 75, 150));
			Integer tableftselId = RenderUtil.imageResources.get("tableftsel");
			tabLeft.setBackgroundResource(tableftselId); 
		} else {
			tabLeft.setTextColor(Color.WHITE);
			Integer tableftId = RenderUtil.imageResources.get("tableft");
			tabLeft.setBackgroundResource(tableftId); 
		}
		tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tabLeft.setPadding(0, 6, 0, 4);
		tabLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		tabLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicking left always styles left as selected and right as unselected, whatever
				// selectedTab says.
				tabLeft.setTextColor(Color.rgb(1, 75, 150));
				 Integer tableftselId = RenderUtil.imageResources.get("tableftsel");
				 tabLeft.setBackgroundResource(tableftselId); 
				 tabRight.setTextColor(Color.WHITE);
				 Integer tabrightId = RenderUtil.imageResources.get("tabright");
				 tabRight.setBackgroundResource(tabrightId);
				 setSubNavVisibility(1);
				 if(leftLink!= null) {
					 Utils.loadUrl(leftLink);
				 }
				 
			}
		});

		// Each tab is 31 px tall, in the first column.
		addView(tabLeft, new AbsoluteLayout.LayoutParams(width,31,index * width, 0));
		index++;
		
		Element btnElementRight = buttonList[tabCount-1];
		String rightTabText = btnElementRight.getAttribute("name");
		String isRightSelected = btnElementRight.getAttribute("selected");
		
		
		Element[] subDataRight = XMLUtils.getChildren(btnElementRight, "subdata");
		if(subDataRight.length > 0)
			pageView.subNavigationRight =  new Navigation(_context,subDataRight);

		Element linkRightElem = XMLUtils.getChild(btnElementRight,"a");
		
		String linkRight = null;
		if(linkRightElem!=null) {
			linkRight = linkRightElem.getAttribute("href");
		}
		
		final String rightLink = linkRight;
		
		tabRight = new TextView(_context);
		tabRight.setFocusable(true);
		tabRight.setText(rightTabText);
		tabRight.setTextSize(16f);
		
		if(isRightSelected.equalsIgnoreCase("true")) {
			selectedTab = 2;
			tabRight.setTextColor(Color.rgb(1, 75, 150));
			Integer tabrightselId = RenderUtil.imageResources.get("tabrightsel");
			tabRight.setBackgroundResource(tabrightselId); 
		} else {
			tabRight.setTextColor(Color.WHITE);
			Integer tabrightId = RenderUtil.imageResources.get("tabright");
			tabRight.setBackgroundResource(tabrightId); 
		}
		tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tabRight.setPadding(0, 6, 0, 4);
		tabRight.setGravity(Gravity.CENTER_HORIZONTAL);

		tabRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tabRight.setTextColor(Color.rgb(1, 75, 150));
				 Integer tabrightselId = RenderUtil.imageResources.get("tabrightsel");
				 tabRight.setBackgroundResource(tabrightselId); 
				 tabLeft.setTextColor(Color.WHITE);
				 Integer tableftId = RenderUtil.imageResources.get("tableft");
				 tabLeft.setBackgroundResource(tableftId);
				 setSubNavVisibility(2);
				 
				 if(rightLink!= null) {
					 Utils.loadUrl(rightLink);
				 }
			}
		});

		addView(tabRight, new AbsoluteLayout.LayoutParams(width,31,index  * width, 0));
		
	}

	/**
	 * Stores the side in the static tabClicked. For each strip present, the clicked side's strip
	 * flips between GONE and VISIBLE, and the other side's strip is always set to GONE. E.g.
	 * clicking left twice shows and then hides the left strip.
	 */
	private void setSubNavVisibility(int _tabClicked) {
		tabClicked = _tabClicked;
		if(pageView != null) {
			if(pageView.subNavigationLeft != null) {
				if(pageView.subNavigationLeft.getVisibility() == View.GONE && _tabClicked==1) {
					pageView.subNavigationLeft.setVisibility(View.VISIBLE);
				} else {
					pageView.subNavigationLeft.setVisibility(View.GONE);
				}
			}
		}
		
		if(pageView != null) {
			if(pageView.subNavigationRight != null) {
				if(pageView.subNavigationRight.getVisibility() == View.GONE && _tabClicked==2) {
					pageView.subNavigationRight.setVisibility(View.VISIBLE);
				} else {
					pageView.subNavigationRight.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Reapplies the XML-selected styling from selectedTab, and only once the page view's
	 * topNavigation is set; a selectedTab of 0 shows both tabs unselected.
	 */
	public void setTabSelection() {
		if(pageView.topNavigation !=null) {
			if(tabLeft != null) {
				if(selectedTab == 1) {
					tabLeft.setTextColor(Color.rgb(1, 75, 150));
					 Integer tableftselId = RenderUtil.imageResources.get("tableftsel");
					 tabLeft.setBackgroundResource(tableftselId); 
				} else {
					
					tabLeft.setTextColor(Color.WHITE);
					Integer tableftId = RenderUtil.imageResources.get("tableft");
					tabLeft.setBackgroundResource(tableftId); 
				}
			}
			
			if(tabRight != null) {
				if(selectedTab == 2) {
					tabRight.setTextColor(Color.rgb(1, 75, 150));
					 Integer tabrightselId = RenderUtil.imageResources.get("tabrightsel");
					 tabRight.setBackgroundResource(tabrightselId); 
				} else {
					tabRight.setTextColor(Color.WHITE);
					Integer tabrightId = RenderUtil.imageResources.get("tabright");
					tabRight.setBackgroundResource(tabrightId); 
				}
			}
			
		}
	}
	
	
	

}
