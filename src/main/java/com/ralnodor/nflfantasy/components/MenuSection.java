/*
 * Renders a menu section as a white, full-width vertical container. Its menuitems child is passed
 * to PageActivity.getRenderField, and the resulting field is placed in an inner LinearLayout.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class MenuSection extends LinearLayout{
	
	public MenuSection(Context context, Element menuSectionElement, PageData pageData){
		super(context);
		setBackgroundColor(Color.WHITE);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(VERTICAL);
		
		try{
			Element menuItems = XMLUtils.getChild(menuSectionElement, "menuitems");
			LinearLayout renderLinear = new LinearLayout(context); 
			RenderField rf = PageActivity.getRenderField(context, menuItems, pageData);
			// A null RenderField leaves the inner layout empty, but that layout is still added
			// below.
			if(rf != null){
				renderLinear.addView(rf);
			}
			this.addView(renderLinear);
		}catch(Exception ex){
			Log.e("Menu Section", Log.getStackTraceString(ex));
		}
	}
}
