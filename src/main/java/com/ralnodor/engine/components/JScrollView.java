/*
 * Scrollable page body. Its constructor builds one vertical, centred LinearLayout as the scroll
 * view's single child, registers itself on the activity's page view, then hands the node to the
 * engine's preloadComponents along with the viewElements list.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.ViewElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class JScrollView extends ScrollView {

    public LinearLayout linearLayout;
    /**
     * Static, so it is shared by every instance and kept across pages.
     */
    public static int prevScrollY = -1;
    public static String anchorTag = "";

    public List<ViewElement> viewElements = new ArrayList<ViewElement>();

    public JScrollView(Context context, Element node, PageData pageData,
                       PageActivity activity) {
        super(context);
        System.out.println("inside the jscrolview constructor");

        setBackgroundColor(Color.BLACK);

        // A weight of 100 lets it take the leftover space in a vertical parent.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 100));

        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        this.linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.linearLayout.setPadding(0, 0, 0, 3);
        this.linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(this.linearLayout);


        // Registration comes before preloadComponents, so the page view already points here while
        // components load.
        if (activity!= null) {
            activity.getPageView().jScrollView = this;
        }


        System.out.println("called the preload components from the jscroll view");
        Constants.engine.preloadComponents(context, viewElements, node, pageData);

    }
}
