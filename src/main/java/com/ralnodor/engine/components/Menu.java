/*
 * Collapsible navigation menu built from an element's "menu_section" views, with each section
 * becoming a tappable header row stacked vertically. A section with a menuitems child gets a
 * right-arrow icon and a hidden MenuItem list that a tap on the header shows or hides. A section
 * without one links straight to Constants.baseUrl plus its anchor's href. Rows are positioned with
 * offsets derived from their index.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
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
import com.ralnodor.engine.views.JViewOnClickListener;

import org.w3c.dom.Element;

public class Menu extends LinearLayout {

    public Menu(Context context, Element menuElement) {

        super(context);

        setBackgroundColor(Color.BLACK);
        setOrientation(LinearLayout.VERTICAL);

        Element[] menuSectionList = XMLUtils.getChildrenWithAttribute(
                menuElement, "view", "name", "menu_section");
        // offset counts every section and places rows; j counts only expandable sections.
        int offset = 0;
        int j = 0;

        for (Element element : menuSectionList) {
            // Get the sections under the menu
            Element sectionElement = XMLUtils.getChild(element, "section");

            String sectionName = sectionElement.getAttribute("name");


            // Draw a line before rendering further sections
            if (offset != 0) {
                final LinearLayout dividerLayout = new LinearLayout(context);
                dividerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Constants.dm.widthPixels, 2, 0, offset * 42));
                dividerLayout.setBackgroundColor(Color.BLACK);
                addView(dividerLayout);
            }

            // topLevelMenu holds the header row at index 0 and, for expandable sections, the item
            // list at index 1, which the click handler relies on.
            final LinearLayout topLevelMenu = new LinearLayout(context);
            topLevelMenu.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            topLevelMenu.setOrientation(LinearLayout.VERTICAL);
            topLevelMenu.setFocusable(true);
            topLevelMenu.setBackgroundDrawable(Utils
                    .getStateListDrawable(Color.rgb(50, 50, 50)));
            addView(topLevelMenu);

            LinearLayout content = new LinearLayout(context);
            content.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    Constants.dm.widthPixels, 40, 0, offset * 42));
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            topLevelMenu.addView(content);

            TextView textView = new TextView(context);
            // The text is 30 pixels narrower than the screen, leaving room for the arrow icon
            // added to the same row.
            textView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    Constants.dm.widthPixels - 30, 40, 0,
                    offset * 42));
            textView.setTextSize(14);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(10, 0, 0, 0);
            textView.setText(sectionName);
            content.addView(textView);

            // Get children of section
            Element menuItemsElement = XMLUtils.getChild(sectionElement,
                    "menuitems");
            if (menuItemsElement != null) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        10, 10, 290, 10));
                Integer id = RenderUtil.imageResources.get("right");

                imageView.setImageResource(id);
                content.addView(imageView);

                // Create Menu item
                MenuItem menuItem = new MenuItem(context, menuItemsElement);
                // Only the first expandable section starts open, since j is still 0 there; every
                // other list keeps the GONE state set in MenuItem's constructor.
                if (j == 0) {
                    menuItem.setVisibility(View.VISIBLE);
                }
                topLevelMenu.addView(menuItem);

                topLevelMenu.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Child 1 is the MenuItem added above; switching between VISIBLE and GONE
                        // expands or collapses it, and GONE also frees its layout space.
                        View menuItem = topLevelMenu.getChildAt(1);
                        if (menuItem != null) {
                            int visibility = menuItem.getVisibility();
                            if (visibility == View.VISIBLE) {
                                menuItem.setVisibility(View.GONE);
                            } else {
                                menuItem.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

                j++;
            } else {

                Element linkElement = XMLUtils.getChild(sectionElement, "a");
                String href = linkElement.getAttribute("href");
                String newUrl = Constants.baseUrl + href;
                topLevelMenu.setOnClickListener(new JViewOnClickListener(newUrl));
            }
            offset++;
        }
    }

    /**
     * Hidden list of links for one section: each anchor child becomes a 2-pixel divider plus a
     * white row whose tap loads Constants.baseUrl plus the anchor's href.
     */
    private class MenuItem extends LinearLayout {

        public MenuItem(Context context, Element menuItemsElement) {

            super(context);

            setBackgroundColor(Color.BLACK);
            setOrientation(LinearLayout.VERTICAL);
            // Starts hidden; Menu shows it only for the first expandable section or after a header
            // tap.
            setVisibility(View.GONE);

            Element[] menuElements = XMLUtils.getChildren(menuItemsElement,
                    "a");

            // i only positions rows, advancing 42 pixels per anchor, so the second link sits at y
            // 42.
            int i = 0;
            for (Element menuElement : menuElements) {
                String menuName = XMLUtils.getNodeText(menuElement);
                String href = menuElement.getAttribute("href");
                String newUrl = Constants.baseUrl + href;

                LinearLayout dividerLayout = new LinearLayout(context);
                dividerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Constants.dm.widthPixels, 2, 0, i * 42));
                dividerLayout.setBackgroundColor(Color.BLACK);
                addView(dividerLayout);

                TextView menuItem = new TextView(context);
                menuItem.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Constants.dm.widthPixels, 40, 0, i * 42));
                menuItem.setTextSize(14);
                menuItem.setTextColor(Color.BLACK);
                menuItem.setBackgroundColor(Color.WHITE);
                menuItem.setGravity(Gravity.CENTER_VERTICAL);
                menuItem.setPadding(10, 0, 0, 0);
                menuItem.setText(menuName);
                menuItem.setOnClickListener(new JViewOnClickListener(newUrl));


                menuItem.setFocusable(true);
                // Replaces the plain white background set above with a state-list version based on
                // white.
                menuItem.setBackgroundDrawable(Utils
                        .getStateListDrawable(Color.WHITE));

                addView(menuItem);
                i++;
            }
        }
    }
}
