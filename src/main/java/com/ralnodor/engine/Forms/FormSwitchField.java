/*
 * A checkbox form field, checked at start exactly when its value is "on"; submitForm sends its
 * checked state as true or false.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import java.util.Hashtable;

    public class FormSwitchField extends BaseFormField {
	    
	    CheckBox checkBox = null;
	    private String url;
	    private String value;
	    public FormSwitchField(Context context, RectF xyrRect, String formName, String label, String aValue, Hashtable params) {
	    	super(context, label, aValue, formName, params);
	    	url = (String) params.get("url");
	    	
	    	
	    	Integer x = (Integer)params.get("x");
			Integer y = (Integer)params.get("y");
			Integer width = (Integer)params.get("width");
			Integer height = (Integer)params.get("height");
			value = aValue;
	    	checkBox = new CheckBox(context);
	    	// aValue must be non-null; the match is case-sensitive, so "ON" leaves the box
	    	// unchecked.
	    	if(value.equals("on")){
	    		checkBox.setChecked(true);
	    	}
	    	// Size and position come from params, which must hold width, height, x and y as
	    	// Integers.
	    	checkBox.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
	    	
	    	addView(checkBox);
	    }
	}
