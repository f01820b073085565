/*
 * A button that, when clicked, submits the form it belongs to, provided the field's params carry a
 * "url"; being a BaseFormField, it is itself listed among that form's fields.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.util.Hashtable;

public class FormSubmitField extends BaseFormField {

	 Button button = null;
	 String url;
	public FormSubmitField(Context context, RectF xyrRect, String formName, String label, String aValue, String buttImage, Hashtable params) {
		super(context, label, aValue, formName, params);
		
		// Read once here; a null url turns clicks into no-ops.
		url  = (String) params.get("url");		
		
		Integer x = (Integer)params.get("x");
		Integer y = (Integer)params.get("y");
		Integer width = (Integer)params.get("width");
		Integer height = (Integer)params.get("height");
		
		button = new Button(context);
		// width, height, x and y must all be present as Integers.
		button.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
		button.setText(label);
		addView(button);
		
		button.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	
					if(url != null ) {
						// submitForm reads "url" from the same params again and sends every field
						// in this button's form.
						submitForm();
					}
				}
		  });
	}

	 

}
