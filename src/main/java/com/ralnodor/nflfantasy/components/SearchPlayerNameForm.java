/*
 * Builds a search form from an XML form description. Each "form_field_row" becomes a horizontal
 * strip, placed side by side in this horizontal layout, and each "form_field" in it becomes a
 * label, a text box or a go button according to its type attribute. The text box and the button
 * are linked only through view id 1: the button's click handler looks that id up to read the typed
 * term. It then appends the trimmed, URL-encoded term to the field's submit_url and passes the
 * result to Utils.loadUrl.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.net.URLEncoder;

import org.w3c.dom.Element;

/**
 * Creates form with EditText field and submit button.
 * This component is used to search player name
 */
public class SearchPlayerNameForm extends LinearLayout {
	public SearchPlayerNameForm(Context context, Element formElem, PageData pageData){
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 80));

		Element formFields = XMLUtils.getChild(formElem, "form_fields");
		Element[] formFieldRowElems = XMLUtils.getChildren(formFields, "form_field_row");
		// Rows and fields are built in XML order, and types are compared ignoring case. A field
		// whose type is not "label", "text" or "submit2" adds no view.
		for(Element formFieldRow : formFieldRowElems){
			
			LinearLayout formFieldRowLayout = new LinearLayout(context);
			formFieldRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			formFieldRowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 60));

			Element[] formFieldElems = XMLUtils.getChildren(formFieldRow, "form_field");
			for(Element formField : formFieldElems){
				String type = formField.getAttribute("type");
				String labelName = formField.getAttribute("label_name");

				if(type.equalsIgnoreCase("label")){
					TextView txtView = new TextView(context);
					String textColor = formField.getAttribute("color");
					String fontStyle = formField.getAttribute("font");

					// The label is a quarter of the screen width, so a 480 px screen gives 480 *
					// 25 / 100 = 120 px. Its height is capped at a tenth of the screen height.
					txtView.setWidth(Constants.dm.widthPixels * 25 / 100);
					txtView.setTextColor(Utils.getColor(textColor, Color.BLACK));
					txtView.setText(labelName);
					txtView.setTextSize(14);
					if (fontStyle.toLowerCase().contains("bold"))
						txtView.setTypeface(Typeface.DEFAULT_BOLD);
					txtView.setMaxHeight(Constants.dm.heightPixels * 10/ 100);
					txtView.setPadding(17, 0, 25, 0);

					formFieldRowLayout.addView(txtView);
				} else if(type.equalsIgnoreCase("text")){
					EditText editText = new EditText(context);
					
					// Both sides of the box come from the screen width with integer division. On a
					// 480 px screen it is 480 * 55 / 100 = 264 px wide and 480 * 12 / 100 = 57 px
					// high.
					editText.setLayoutParams(new LayoutParams(Constants.dm.widthPixels * 55 / 100, Constants.dm.widthPixels * 12 / 100));
					// The submit handler finds this box by this id, so the two values must stay
					// the same.
					editText.setId(1);
					editText.setHeight(25);
					InputFilter[] filterArray = new InputFilter[1];
					filterArray[0] = new InputFilter.LengthFilter(30);
			     	editText.setFilters(filterArray);
			     	editText.setPadding(10, 2, 15, 4);
				   	// With input type TYPE_NULL the soft keyboard does not open when the form
				   	// appears. The touch listener below switches to plain text on the first touch
				   	// and returns false, so the normal touch handling still focuses the box.
				   	editText.setInputType(InputType.TYPE_NULL);
			
				   	editText.setOnTouchListener(new View.OnTouchListener() {
				
				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
				            ((TextView) v).setInputType(InputType.TYPE_CLASS_TEXT);
				            return false;
				        }
				    });
				   	
					formFieldRowLayout.addView(editText);
				} else if(type.equalsIgnoreCase("submit2")){
					Button submitButton = new Button(context);
					TextView spacer = new TextView(context);
					spacer.setWidth(10);
					
					formFieldRowLayout.addView(spacer);

					submitButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					submitButton.setTextSize(14);
					submitButton.setTextColor(Color.WHITE);
					submitButton.setFocusable(true);
					submitButton.setBackgroundResource(R.drawable.go);
					submitButton.setPadding(15, 0, 0, 0);
					submitButton.setGravity(Gravity.CENTER);
					
					formFieldRowLayout.addView(submitButton);
					
					final String submitUrl = formField.getAttribute("submit_url");
					
					BitmapDrawable unselectedBD = Utils.getBitmapDrawable(R.drawable.go);
					BitmapDrawable selectedBD = Utils.getBitmapDrawable(R.drawable.go);
					PaintDrawable selectionOrangeLayer = new PaintDrawable(Color.argb(128, 255, 128, 0));
					Drawable[] highlightedTabResources = new Drawable[]{unselectedBD, selectionOrangeLayer};
					LayerDrawable highlightedTab = new LayerDrawable(highlightedTabResources);
					StateListDrawable tabStateListDrawable = new StateListDrawable();
					// States are checked in the order added, and the first match wins. Pressed or
					// focused while not selected shows the go image under an orange layer at alpha
					// 128 of 255, and selected shows the plain image. The empty state set matches
					// anything, so it must stay last.
					tabStateListDrawable.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected }, highlightedTab);
					tabStateListDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_window_focused }, highlightedTab);
					tabStateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedBD);
					tabStateListDrawable.addState(new int[] {}, unselectedBD);
					submitButton.setBackgroundDrawable(tabStateListDrawable);
					
					submitButton.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// The box is looked up by id 1 in this form's view tree when the
							// button is pressed, so the handler reads whatever is typed at that
							// moment.
							EditText searchItem = (EditText) findViewById(1);
							String searchValue = searchItem.getText().toString();
							String searchVal = searchValue.trim();
							if(searchVal !=null) {
								// submit_url must already carry a query string, since the term is
								// joined with "&". For example, "Tom Brady" becomes
								// "&searchTerm=Tom+Brady" because URLEncoder turns spaces into
								// plus signs.
								String url = new StringBuilder(submitUrl).append("&searchTerm=").append(URLEncoder.encode(searchVal)).toString();
								Utils.loadUrl(url);
							}
						}
					});
				}
			}

			addView(formFieldRowLayout);
		}
	}
}
