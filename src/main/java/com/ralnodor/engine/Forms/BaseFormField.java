/*
 * Base for form fields placed by absolute coordinates. Each constructor registers the new field in
 * RenderUtil.forms under its form name, so a form's fields are kept in creation order. submitForm
 * walks that list, reads each field's value according to its subclass, and loads the form URL with
 * the values appended.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Utils;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

public class BaseFormField extends AbsoluteLayout{
	private final String fieldName;
	private final String fieldValue;
	private final String formName;
	private String currentValue;
	private final Hashtable params;

	public BaseFormField(Context context, String aName, String  aValue, String aFormName, Hashtable aParams) {
		super(context);
		fieldName = aName;
		fieldValue = aValue;
		this.currentValue = aValue;
		params = aParams;
		// Fields built without a form name all share the "defaultForm" group.
		if (aFormName == null) {
			formName = "defaultForm";
		}else {
			formName = aFormName;
		}

		// The form's list is created with the first field, and later fields are appended to it.
		// Fields are never removed from it here.
		Hashtable formFields = RenderUtil.forms;
		Vector formFieldsVector = (Vector)formFields.get(formName);
		if(formFieldsVector == null) {
			Vector newFormVector = new Vector();
			newFormVector.addElement(this);
			formFields.put(formName,newFormVector);
		}else {
			formFieldsVector.addElement(this);
		}
		
	}

	public void submitField() {
		String url = (String)params.get("url");
		
		
	}

	
	/**
	 * Builds name=value pairs from every field in this form, joined with '&'. Typed text is
	 * URL-encoded; the other values are inserted as they are.
	 */
	public void submitForm() {
		String url = (String)params.get("url");
		String postString = "";
		if(url != null) {
			
			String varValue = "";
			BaseFormField field = null;
			// Never null at this point, because the constructor registered this field under
			// formName.
			Vector formFields = (Vector)RenderUtil.forms.get(formName);
			for (int i = 0; i < formFields.size(); i++) {

				field = (BaseFormField)formFields.elementAt(i);
				
				if (field != null) {
					if (field instanceof FormTextField) {
						FormTextField txtField= (FormTextField) field;
						// Typed text is read at submit time, so edits made after construction are
						// sent.
						varValue = URLEncoder.encode(txtField.textField.getText().toString());
						
						postString = postString + field.fieldName + "=" + varValue + "&";
					} else if(field instanceof FormSwitchField) {
						FormSwitchField switchField = (FormSwitchField)field;
						boolean value = switchField.checkBox.isChecked();
						// A switch sends "true" or "false".
						postString = postString + field.fieldName + "=" + value + "&";
					
					}else if(field instanceof CustomComboBox){
						CustomComboBox comboBox = (CustomComboBox)field;
						// A combo box sends the value held in its dialog.
						String value =comboBox.jDialog.value;
						postString = postString + field.fieldName + "=" + value + "&";
					}else {
						// Every other subclass, including FormTextArea and FormSubmitField, sends
						// the value it was constructed with, not any edited text.
						postString = postString + field.fieldName + "=" + field.currentValue + "&";
					}
					
				}
			}

		}
		
		// drop the trailing separator
		int idx = postString.length() - 1;
		// An empty postString gives idx -1, which the guard skips.
		if (idx >= 0 && postString.charAt(idx) == '&') {
			postString = postString.substring(0, idx);
		}

		// The query is appended after '&', e.g. url "a?x=1" with fields p=2 and q=on gives
		// "a?x=1&p=2&q=on". With no url nothing is loaded.
		if (url != null)
			Utils.loadUrl(url +"&"+ postString);

	}

}
