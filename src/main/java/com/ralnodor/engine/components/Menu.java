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
        int offset = 0;
        int j = 0;

        for (Element element : menuSectionList) {
            // Get the sections under the menu
            Element sectionElement = XMLUtils.getChild(element, "section");

            String sectionName = sectionElement.getAttribute("name");


            // Draw a line before rendering further sections
            if (offset != 0) {
                final LinearLayout hlinecontent = new LinearLayout(context);
                hlinecontent.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Constants.dm.widthPixels, 2, 0, offset * 42));
                hlinecontent.setBackgroundColor(Color.BLACK);
                addView(hlinecontent);
            }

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

            TextView tv = new TextView(context);
            tv.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    Constants.dm.widthPixels - 30, 40, 0,
                    offset * 42));
            tv.setTextSize(14);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(10, 0, 0, 0);
            tv.setText(sectionName);
            content.addView(tv);

            // Get children of section
            Element menuItemsElement = XMLUtils.getChild(sectionElement,
                    "menuitems");
            if (menuItemsElement != null) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        10, 10, 290, 10));
                Integer id = RenderUtil.imageResources.get("right");

                img.setImageResource(id);
                content.addView(img);

                // Create Menu item
                MenuItem menuItem = new MenuItem(context, menuItemsElement);
                if (j == 0) {
                    menuItem.setVisibility(View.VISIBLE);
                }
                topLevelMenu.addView(menuItem);

                topLevelMenu.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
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

                Element a = XMLUtils.getChild(sectionElement, "a");
                String href = a.getAttribute("href");
                String newUrl = Constants.baseUrl + href;
                topLevelMenu.setOnClickListener(new JViewOnClickListener(newUrl));
            }
            offset++;
        }
    }

    private class MenuItem extends LinearLayout {

        public MenuItem(Context context, Element menuItemsElement) {

            super(context);

            setBackgroundColor(Color.BLACK);
            setOrientation(LinearLayout.VERTICAL);
            setVisibility(View.GONE);

            Element[] menuElements = XMLUtils.getChildren(menuItemsElement,
                    "a");

            int i = 0;
            for (Element menuElement : menuElements) {
                String menuName = XMLUtils.getNodeText(menuElement);
                String href = menuElement.getAttribute("href");
                String newUrl = Constants.baseUrl + href;

                LinearLayout line_layout = new LinearLayout(context);
                line_layout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Constants.dm.widthPixels, 2, 0, i * 42));
                line_layout.setBackgroundColor(Color.BLACK);
                addView(line_layout);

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
                menuItem.setBackgroundDrawable(Utils
                        .getStateListDrawable(Color.WHITE));

                addView(menuItem);
                i++;
            }
        }
    }
}
