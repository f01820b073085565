/*
 * Builds a vertical panel from an XML element: an optional position picker row made from the
 * form_field child of AllItems, then one NFLVideo row for each element returned by
 * XMLUtils.getChildrenWithAttribute for view/name/video under AllItems. One JDialog links
 * dropDown, its two button listeners and showFormDialog: picking an entry stores its value there,
 * and the go button reads it to build the URL given to Utils.loadUrl. The constructor calls
 * dropDown before adding the videos, so the picker row sits above the list.
 */
package com.ralnodor.nflfantasy.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * NFLVideoItems contains a list of NFLVideo views
 * and an optional drop down; the go button loads the submit url
 * with the selected position
 *
 */
public class NFLVideoItems extends LinearLayout
{

	/**
	 * Holds the picker state: title, submit URL, label-to-value options, the picker button and the
	 * chosen value; it stays null when the element has no form_field.
	 */
	private JDialog jDialog;
	int showedViews = 0;
	int noOfItems = 0;
	int videocount=0;
	 int previousViews=0;
	

	public NFLVideoItems(Context context, Element element)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		Element allItemsElement = XMLUtils.getChild(element, "AllItems");

		Element form = XMLUtils.getChild(allItemsElement, "form_field");

		// Runs before the video rows are added, so the picker row becomes the first child of this
		// layout.
		if (form != null)
			dropDown(context, form);
		
		
		System.out.println(showedViews);
		Element[] elemVideo=null;
		
		elemVideo = XMLUtils.getChildrenWithAttribute(allItemsElement, "view", "name", "video");


		// Counts every returned element, including null entries that the loop below skips.
		videocount = elemVideo.length;
		
		
		for (Element child : elemVideo)
		{

			if (child != null)
			{
				// A RuntimeException while building one video row is logged and only that row is
				// dropped; the remaining elements still get their rows.
				try
				{
					NFLVideo video = new NFLVideo(context, child);
					if (video != null)
					{
						addView(video);
					}
				}
				catch (RuntimeException e)
				{
					Log.e("JScrollView", Log.getStackTraceString(e));
				}
			}
		}

		
	}

	/**
	 * @param context
	 * @param form
	 *            - element
	 *            make the corresponding view (a button= for selecting one of the values)
	 */
	private void dropDown(Context context, Element form)
	{
		// The row holds, in order, an empty text view used as a left spacer, the picker button, a
		// 10-pixel spacer and the go button.
		LinearLayout horizontallayout = new LinearLayout(context);
		horizontallayout.setOrientation(LinearLayout.HORIZONTAL);
		horizontallayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontallayout.setBackgroundResource(R.drawable.video);
		horizontallayout.setGravity(Gravity.CENTER_VERTICAL);
		
		NodeList nodeList = form.getChildNodes();

		jDialog = new JDialog();
		// selectedText is URL-decoded, so '+' and %XX escapes become spaces and characters; the
		// result is both the dialog title and the picker button's first label.
		String title = URLDecoder.decode(form.getAttribute("selectedText"));
		jDialog.title = title;
		jDialog.url = form.getAttribute("submit_url");
		int i =0;
		// Only element children become options, keyed by their text with their value attribute as
		// the stored value; text and comment nodes are skipped.
		while (i<nodeList.getLength())
		{
			Element child;
			
			if (nodeList.item(i) instanceof Element)
			{
				child = (Element) nodeList.item(i);
				jDialog.options.put(XMLUtils.getNodeText(child), child.getAttribute("value"));
			}
			i++;
		}

		if (form != null)
		{
			title = URLDecoder.decode(form.getAttribute("selectedText"));

			TextView textView = new TextView(context);
			// Sizes are fractions of the screen width with integer division; at 480 pixels the
			// width is 206 and the left padding 240.
			textView.setWidth((Constants.dm.widthPixels * 43) / 100);
			textView.setPadding((Constants.dm.widthPixels * 50) / 100, 3, 0, 3);
			horizontallayout.addView(textView);

			Button button = new Button(context);
			button.setText(title);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			button.setPadding(0, 3, 3, 3);
			button.setTextSize(14);
			button.setTextColor(Color.BLACK);
			button.setFocusable(true);
			button.setBackgroundResource(R.drawable.audiodropdown);
			button.setGravity(Gravity.CENTER);
			horizontallayout.addView(button);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						showFormDialog(jDialog);
					}
					catch (Exception e)
					{
						Log.e("GeneralPicker", Log.getStackTraceString(e));
					}
				}
			});

			// Captures the first label as the fallback value for the go button when no option has
			// been picked.
			final String selText = (String) button.getText();
			// showFormDialog relabels this button when an option is chosen.
			jDialog.button = button;
			TextView spacer = new TextView(context);
			spacer.setWidth(10);
			horizontallayout.addView(spacer);

			Button gobutton = new Button(context);

			gobutton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			gobutton.setTextSize(14);
			gobutton.setTextColor(Color.WHITE);
			gobutton.setFocusable(true);
			gobutton.setBackgroundResource(R.drawable.audiogo);
			gobutton.setPadding(15, 0, 0, 0);
			gobutton.setGravity(Gravity.CENTER);
			horizontallayout.addView(gobutton);

			BitmapDrawable buttonFocusedUnselected = Utils.getBitmapDrawable(R.drawable.go);
			BitmapDrawable buttonSelected = Utils.getBitmapDrawable(R.drawable.go);
			PaintDrawable selectionOrange = new PaintDrawable(Color.argb(128, 255, 128, 0));
			Drawable[] layers = new Drawable[2];
			layers[0] = buttonFocusedUnselected;
			layers[1] = selectionOrange;
			LayerDrawable buttonFocusedSelectedTab = new LayerDrawable(layers);
			StateListDrawable sld = new StateListDrawable();
			// The first matching entry wins, so pressed or focused without selection shows the go
			// image under a half-transparent orange layer, selected shows the plain image, and the
			// empty state set catches everything else.
			sld.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected }, buttonFocusedSelectedTab);
			sld.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_window_focused },buttonFocusedSelectedTab);
			sld.addState(new int[] { android.R.attr.state_selected }, buttonSelected);
			sld.addState(new int[]
			{}, buttonFocusedUnselected);
			gobutton.setBackgroundDrawable(sld);

			gobutton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Example: with no pick and a label of "All Teams", the URL ends in
					// &position=All+Teams after URLEncoder.encode; after a pick, the option's
					// value attribute is encoded instead.
					if (jDialog.value == null)
						jDialog.value = selText;
					String loadUrl = jDialog.url + "&position=" + URLEncoder.encode(jDialog.value);

					Utils.loadUrl(loadUrl);
				}
			});
			
			addView(horizontallayout);
		}
	}

	/**
	 * @param dialog
	 * make the dialog having the options
	 */
	private static void showFormDialog(final JDialog dialog)
	{
		final CharSequence[] items = dialog.getItems();
		// The dialog is built on Utils.currentActivity, so that field must hold the showing
		// activity when the picker is clicked.
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setCancelable(true);
		builder.setTitle(dialog.title);
		// Tapping an entry sets the picker's label to that entry and the stored value to the
		// option value it maps to; cancelling leaves both unchanged.
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface listDialog, int item)
			{
				dialog.button.setText(items[item]);
				dialog.value = dialog.options.get(items[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}	

	
}
