/*
 * An editable text box placed at params x and y with a fixed size. It starts empty when
 * clearsOnBeginEdit is "yes", and otherwise with the initial text. It extends BaseFormField
 * directly, not FormTextField, so submitForm sends its constructor value rather than what was
 * typed.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.ralnodor.engine.render.Font;

import java.util.Hashtable;

public class FormTextArea extends BaseFormField{


	protected EditText textField = null;

	
	
	String text;
	
	public FormTextArea(Context context, RectF xyrRect, String formName, String label, String initialText, Hashtable params) {
		super(context, label, initialText, formName, params);
		
		String bgColorStr = (String)params.get("bgcolor");
		String fontColorStr = (String)params.get("color");
		String borderStyle = (String)params.get("borderStyle");
		String clearsOnBeginEdit = (String)params.get("clearsOnBeginEdit");
		String placeHolderText = (String)params.get("placeHolderText");
		String returnKeyType = (String)params.get("returnKeyType");
		String keyboardType = (String)params.get("keyboardType");
		String autoCorrection = (String)params.get("autoCorrection");
		String isSecured = (String)params.get("isSecured");
		String isEditable = (String)params.get("isEditable");
		String textAlignment = (String)params.get("textAlignment");
		
		Font fieldFont = (Font)params.get("font");
		
		Integer x = (Integer)params.get("x");
		Integer y = (Integer)params.get("y");
		Integer width = (Integer)params.get("width");
		Integer height = (Integer)params.get("height");
		
		
		textField = new EditText(context);
		
		
		textField.setClickable(true);
		textField.setEnabled(true);
		// params must contain clearsOnBeginEdit; any case of "yes" clears the box.
		if(clearsOnBeginEdit.equalsIgnoreCase("yes")) {
			textField.setText("");
		}else {
			textField.setText(initialText);
		}
		
		
		// text stays null when the initial text is null or empty.
		if (initialText != null && !initialText.equals("")) {
			text = initialText;
		} 
		if(clearsOnBeginEdit.equalsIgnoreCase("yes")) {
			textField.setText("");
		}

		// Always 300 by 30 pixels; only the position comes from params.
		textField.setLayoutParams(new AbsoluteLayout.LayoutParams(300, 30, x , y));
		
		addView(textField);
	}
}
