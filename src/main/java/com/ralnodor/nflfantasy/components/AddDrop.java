/*
 * Builds a vertical tabbed panel from an XML element: a row of absolutely positioned tab buttons,
 * a one-pixel gray divider, then one content panel for each "tabViewParent" view child. Each panel
 * holds a GeneralPicker for each "general_picker" child and a render field for each "render"
 * child. A button-to-panel map links tabs and panels and is shared by every click listener. A
 * click hides every panel and resets every button, then shows the clicked tab's panel with the
 * selected background.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class AddDrop extends LinearLayout {
	public AddDrop(Context context, Element elem, final PageData pageData) {
		super(context);

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		setPadding(3, 0, 3, 0);

		String bgcolor = elem.getAttribute("bgcolor");
		setBackgroundColor(Utils.getColor(bgcolor, Color.BLACK));
		
		String selectedTab = elem.getAttribute("selectedTab");

		Element tabsElem = XMLUtils.getChild(elem, "tabs");
		Element tabViewParentList[] = XMLUtils.getChildrenWithAttribute(tabsElem, "view", "name", "tabViewParent");

		AbsoluteLayout tabsLayout = new AbsoluteLayout(context);
		tabsLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 35, 0, 0));
		addView(tabsLayout);

		AbsoluteLayout line = new AbsoluteLayout(context);
		line.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 1, 0, 0));
		line.setBackgroundColor(Color.GRAY);
		addView(line);

		final HashMap<Button, LinearLayout> tabsMap = new HashMap<Button, LinearLayout>();
		
		// Needs at least one tabViewParent child, because the count is a divisor. For example, 480
		// pixels wide with 2 tabs gives (480 - 20) / 2 - 10 = 220, and the x offset (buttonWidth +
		// 10) * i + 10 puts the buttons at 10 and 240.
		int buttonWidth = (Constants.dm.widthPixels - 20)/tabViewParentList.length;
		buttonWidth = buttonWidth -10;
		int selected =0;
		// Any selectedTab value containing the character "1" selects the second tab; anything
		// else, including a missing attribute, selects the first.
		if(selectedTab.contains("1"))
			selected =1;

		for (int i = 0; i < tabViewParentList.length; i++) {
			Element tabViewParent = tabViewParentList[i];

			String tabName = tabViewParent.getAttribute("tabName");

			final Button button = new Button(context);
			button.setText(tabName);
			button.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonWidth, 30, (buttonWidth + 10) * i + 10, 5));
			button.setPadding(0, 3, 3, 3);
			button.setTextSize(14);
			button.setTextColor(Color.WHITE);
			button.setFocusable(true);
			if(i==selected)
				button.setBackgroundResource(R.drawable.tabbgsel);
			else
				button.setBackgroundResource(R.drawable.tabbg);
			button.setHeight(30);
			button.setWidth(buttonWidth);
			button.setGravity(Gravity.CENTER);

			tabsLayout.addView(button);

			button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The map is read when the user clicks, after the loop has filled it, so every
					// listener sees all tabs. Buttons are matched to the clicked view by
					// reference.
					Iterator iter = tabsMap.keySet().iterator();
					while (iter.hasNext()) {
						
						Button key = (Button)iter.next();
						LinearLayout ll = tabsMap.get(key);
						ll.setVisibility(GONE);
						key.setBackgroundResource(R.drawable.tabbg);
						if(key == arg0){
							ll.setVisibility(VISIBLE);
							key.setBackgroundResource(R.drawable.tabbgsel);
						}
					}
				}
			});

			String bgcolor1 = tabViewParent.getAttribute("bgcolor");

			final LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			linearlayout.setOrientation(VERTICAL);
			linearlayout.setPadding(3, 3, 3, 3);
			// Panels start hidden, and only the panel at the selected index is shown at first.
			linearlayout.setVisibility(GONE);

			linearlayout.setBackgroundColor(Utils.getColor(bgcolor1, Color.BLACK));
			if(i ==selected)
				linearlayout.setVisibility(VISIBLE);
			
			addView(linearlayout);

			// Each button's panel is stored under that button, and the click listener relies on
			// this link.
			tabsMap.put(button, linearlayout);

			Element generalPickerElemList[] = XMLUtils.getChildrenWithAttribute(tabViewParent, "view", "name", "general_picker");
			for (Element element : generalPickerElemList) {

				GeneralPicker generalPicker = new GeneralPicker(context, element, pageData);

				linearlayout.addView(generalPicker);
			}

			Element renderElemList[] = XMLUtils.getChildrenWithAttribute(tabViewParent, "view", "name", "render");
			for (Element element : renderElemList) {
		
				// Each render field gets its own new top-to-bottom two-color gradient as its
				// background.
				GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
						Color.rgb(211, 222, 234),  Color.rgb(155,181,206) });

				RenderField rf = PageActivity.getRenderField(context, element, pageData);
				rf.setBackgroundDrawable(gd2);
				linearlayout.addView(rf);
			}

		}
	}
}
