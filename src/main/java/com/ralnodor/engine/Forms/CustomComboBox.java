/*
 * A form field drawn as a dropdown-style button labelled with the first item. The item names and
 * values are loaded into a JDialog's options, and clicking the button opens that dialog through
 * Utils.showFormDialog. submitForm later sends the dialog's value for this field.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.util.Hashtable;

public class CustomComboBox extends BaseFormField {

	public JDialog jDialog;
	private final String[] listValues;
	private final String[] listNames;

	public CustomComboBox(Context context, RectF rRect, String aFormName, String aName, String aValue, String[] items, String[] itemValues, Hashtable params) {
		super(context, aName, aValue, aFormName, params);
		
		this.listValues = itemValues;
		this.listNames = items;
		// x, y and height must be present as Integers, since they are unboxed below.
		Integer x = (Integer)params.get("x");
		Integer y = (Integer)params.get("y");
		Integer height = (Integer)params.get("height");
		
		this.jDialog = new JDialog();
		this.jDialog.name =aName;
		this.jDialog.title = aValue;
		// Loops over itemValues, so items must be at least as long; a repeated item name keeps the
		// last value.
		for (int i = 0; i < itemValues.length; i++) {
			this.jDialog.options.put(items[i],itemValues[i]);
		}
		
		Button comboButton = new Button(context);
		// items must be non-empty.
		comboButton.setText(items[0]);
        // Fixed 100 by 30 pixel button at x, shifted 5 pixels below y.
        comboButton.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 30, x, y + 5));
        comboButton.setPadding(0, 3, 3, 3);
        comboButton.setTextSize(14);
        comboButton.setTextColor(Color.BLACK);

        comboButton.setFocusable(true);
  
        // The looked-up Integer is unboxed by setBackgroundResource, so the "silverdropdown" entry
        // must exist.
        Integer dropdownImage = RenderUtil.imageResources.get("silverdropdown");
        
        comboButton.setBackgroundResource(dropdownImage);
		
		comboButton.setHeight(30);
		comboButton.setWidth(100);
		comboButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        
		addView(comboButton);

		comboButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Utils.showFormDialog(jDialog);
				}catch(Exception e) {
					Log.e("CustomComboBox", Log.getStackTraceString(e));

				}
			}
		});

		// The dialog keeps a reference to the button that opened it.
		this.jDialog.button = comboButton;
		
		
		
		TextView headerLabel = new TextView(context);
	   
		// Integer arithmetic: with height 100 the label is 33 pixels tall and placed at y 33*2 =
		// 66; with height 90 the values are 30 and 60.
		headerLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels/2, height/3, 0, height*1/3 * 2));
		headerLabel.setPadding(3,3,3,3);
		headerLabel.setTextSize(12);
		
			
		
		addView(headerLabel);
	}

}
