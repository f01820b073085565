/*
 * Builds one horizontal row from a picker XML element: a label from the item's name, a dropdown
 * button showing the current choice, and a "go" button. The select box's element children fill the
 * JDialog's options with display text mapped to the value attribute, and the select box also
 * supplies the dialog's title and submit URL. Tapping the dropdown opens a list dialog that writes
 * the picked text onto the button and the matching value into the JDialog. The go button appends
 * that value as a "position" parameter to the submit URL and loads it. The JDialog is the only
 * state the two click handlers share.
 */
package com.ralnodor.nflfantasy.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeneralPicker extends LinearLayout {

	/**
	 * Carries the options, title, submit URL, dropdown button and picked value between the
	 * constructor, both listeners and showFormDialog.
	 */
	private JDialog jDialog;

	public GeneralPicker(Context context, Element pickerElement, PageData pageData) {
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);
		// The row is the full display width and a fixed 80 px tall.
		setLayoutParams(new LinearLayout.LayoutParams(Constants.dm.widthPixels,80));

		String bgcolorStr = pickerElement.getAttribute("bgcolor");
		setBackgroundColor(Utils.getColor(bgcolorStr, Color.BLACK));
		setPadding(3, 3, 3,3);
		
		Element itemElem = XMLUtils.getChild(pickerElement, "item");

		String name = itemElem.getAttribute("name");
		String colorStr = itemElem.getAttribute("color");
		String fontStr = itemElem.getAttribute("font");

		TextView t = new TextView(context);
		// The label takes 26% of the screen width, so a 480 px screen gives 480 * 26 / 100 = 124
		// px after integer division.
		t.setWidth(Constants.dm.widthPixels * 26/100);
		t.setPadding(15, 3, 3, 3);
		t.setText(name);
		t.setTextColor(Utils.getColor(colorStr, Color.BLACK));
		t.setTextSize(14F); // sp
		// DOM getAttribute returns an empty string when the attribute is absent, so the label
		// stays in the normal typeface in that case.
		if (fontStr.toLowerCase().contains("bold")) {
			t.setTypeface(Typeface.DEFAULT_BOLD);
		}			
		addView(t);
		
		Element selectBoxElem = XMLUtils.getChildWithAttribute(itemElem, "form_field", "type", "selectbox");
		NodeList optionsList = selectBoxElem.getChildNodes();
		Element optionElement;
		jDialog = new JDialog();
		String selectedText = URLDecoder.decode(selectBoxElem.getAttribute("selectedText"));
		jDialog.title = selectedText;
		jDialog.url = selectBoxElem.getAttribute("submit_url");
		for (int i = 0; i < optionsList.getLength(); i++) {
			// Whitespace text nodes between options are skipped, so only element children become
			// entries.
			if (optionsList.item(i) instanceof Element) {
				optionElement = (Element)optionsList.item(i);
				jDialog.options.put(XMLUtils.getNodeText(optionElement), optionElement.getAttribute("value"));
			}
		}

		if (selectBoxElem != null) {
			selectedText = URLDecoder.decode(selectBoxElem.getAttribute("selectedText"));

			Button button = new Button(context);
			button.setText(selectedText);
			button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			button.setPadding(0, 3, 3, 3);
			button.setTextSize(14f);// sp
			button.setTextColor(Color.BLACK);
			button.setFocusable(true);
			button.setBackgroundResource(R.drawable.dropdown);
			button.setGravity(Gravity.CENTER);
			addView(button);
			
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						showFormDialog(jDialog);
					} catch (Exception e) {
						Log.e("GeneralPicker", Log.getStackTraceString(e));
					}
				}
			});
			// Keeps the initial button text so the go button has a value to send when the user
			// never opens the dialog.
			final String selText = (String) button.getText();
			// Stored on the JDialog so showFormDialog's item handler can relabel this button.
			jDialog.button = button;

			TextView spacer = new TextView(context);
			spacer.setWidth(10);
			addView(spacer);
			
			Button goButton = new Button(context);
			goButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			goButton.setTextSize(14f);// sp
			goButton.setTextColor(Color.WHITE);
			goButton.setFocusable(true);
			goButton.setBackgroundResource(R.drawable.go);
			goButton.setPadding(15, 0, 0, 0);
			goButton.setGravity(Gravity.CENTER);
			addView(goButton);
			
			BitmapDrawable unselected = Utils.getBitmapDrawable(R.drawable.go);
			BitmapDrawable selected = Utils.getBitmapDrawable(R.drawable.go);
			PaintDrawable selectionOrange = new PaintDrawable(Color.argb(128, 255, 128, 0));
	        // The pressed and focused states draw the go image with a half-transparent orange
	        // layer on top.
	        LayerDrawable highlightedTab = new LayerDrawable(new Drawable[] {unselected, selectionOrange});
	        
	        StateListDrawable sld = new StateListDrawable();
	        sld.addState(new int[] {
            	android.R.attr.state_pressed, -android.R.attr.state_selected
            }, highlightedTab);
            sld.addState(new int[] {
            	android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_window_focused
            }, highlightedTab);
            sld.addState(new int[] {
            	android.R.attr.state_selected
            }, selected);
            // An empty state set matches every state. StateListDrawable uses the first entry that
            // matches, so this fallback has to be added last.
            sld.addState(new int[] {
            	
			}, unselected);
            // This replaces the plain resource background set on the go button above.
            goButton.setBackgroundDrawable(sld);

			goButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					// The value stays null until an option is picked. The fallback is the button's
					// initial display text, not an option value.
					if(jDialog.value == null){
						jDialog.value = selText;
					}
					// The "&" separator appends the parameter to the query the submit URL already
					// carries. For example, a picked value of "QB" adds "&position=QB".
					String url = jDialog.url + "&position=" + URLEncoder.encode(jDialog.value);
					Utils.loadUrl(url);
				}
			});
		}
	}

	/**
	 * Lists jDialog.getItems() in a cancelable AlertDialog shown on Utils.currentActivity. A
	 * tapped index is mapped back to its text, which relabels the button and looks up the value in
	 * options. Cancelling leaves both the button and the value unchanged.
	 */
	private static void showFormDialog(final JDialog jDialog) {
		final CharSequence[] items = jDialog.getItems();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
        builder.setCancelable(true);
        builder.setTitle(jDialog.title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
	    				jDialog.button.setText(items[item]);
	    				jDialog.value = jDialog.options.get(items[item]);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
