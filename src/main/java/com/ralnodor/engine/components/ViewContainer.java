/*
 * Vertical container that turns each view child of an XML element into a component through
 * Constants.engine.getComponent and stacks the results in an inner layout. updateWithNode rebuilds
 * the contents in place from a new node and page data, replacing what was there.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ViewContainer extends BaseLinearLayout {
	
	private PageData pageData;
	private Context context;
	private PageActivity pageActivity;

	/**
	 * Leaves the element, page data and activity fields null and adds no content.
	 */
	public ViewContainer(Context context) {
		super(context);
	}

	public ViewContainer(final Context context,final Element element,final PageData pageData, PageActivity pageActivity) {
		super(context);
		this.context = context;
		// element is a field inherited from BaseLinearLayout.
		this.element = element;
		this.pageData = pageData;
		this.pageActivity = pageActivity;
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 0, 0, 3);
		
		addViewContainer(element);
	}


	private void addViewContainer(Element _element) {
		final LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.removeAllViews();
		ArrayList<Element> nodeList = XMLUtils.getChildElements(_element, "view");
		
		for(Element node:nodeList) {
			// Nodes for which getComponent returns null are skipped and add no child.
			View view = Constants.engine.getComponent(context, node,pageData,pageActivity);
			if(view!=null) {
				mainLayout.addView(view);
			}
		}
		addView(mainLayout);
	}


	@Override
	public void updateWithNode(Element _node,PageData _pageData) {
		// Needed because addViewContainer appends a new inner layout; without clearing, the old
		// and new content would both be shown.
		this.removeAllViews();
		pageData = _pageData;
		addViewContainer(_node);
	}

}
