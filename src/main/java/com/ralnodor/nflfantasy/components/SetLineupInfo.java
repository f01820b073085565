/*
 * Renders an editable lineup table from an XML element. Each "section" gets a banner, and the
 * column headings and units rows appear once, under the first banner. Each "item" becomes a row
 * with a slot selector, a shortened player name, team logo and position, and three stat columns.
 * Tapping an editable slot opens a list of the item's selectbox options and writes the chosen
 * label back into the slot. optionText and playerIdList are filled together, one entry per row,
 * and the save button reads both when clicked to build the submission URL.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SetLineupInfo  extends LinearLayout {
	
	/**
	 * Base text size: headings and names use 11, position 12 and the stat figures 14.
	 */
	private static final float textFontSize  = 12.0f;
	public SetLineupInfo(Context context, Element setLineup, PageData pageData) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutParams linearLayoutLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(linearLayoutLayoutParams);
		
		// flag makes the headings and units rows appear only once, right after the first section's
		// banner. count picks the banner: the starters image for 1, the bench image for any later
		// section.
		boolean flag = false;
		final String submit_url = setLineup.getAttribute("url");
		Element [] sections  = XMLUtils.getChildren(setLineup, "section");
		
		int count  = 1;
		for(Element sec : sections) {
			LinearLayout bannerLayout = new LinearLayout(context);
			bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams starterLayoutParams = new LayoutParams(
					Constants.dm.widthPixels,
					49);
			bannerLayout.setLayoutParams(starterLayoutParams);
			addView(bannerLayout);
			
			TextView bannerText  = new TextView(context);
			if(count ==1)
				bannerText.setBackgroundResource(R.drawable.starters);
			else
				bannerText.setBackgroundResource(R.drawable.bench);
			
			bannerText.setGravity(Gravity.CENTER_VERTICAL);
			bannerLayout.addView(bannerText);
			if(!flag){
				LinearLayout headingsRow = new LinearLayout(context);
				headingsRow.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams headingsLayoutParams = new LayoutParams(
						Constants.dm.widthPixels,
						25);
				headingsRow.setLayoutParams(headingsLayoutParams);
				headingsRow.setBackgroundColor(Color.BLACK);
				addView(headingsRow);	
				TextView spacer =  new TextView(context);
				// The 50% spacer plus three 16% columns span 98% of the screen. On a 480 px screen
				// that is 240 px, then 76 px per column (480 * 16 / 100 = 76.8, cut to 76). The
				// stat cells in each row use the same 16%, so they line up under these headings.
				spacer.setWidth(Constants.dm.widthPixels*50/100);
				headingsRow.addView(spacer);
				String headings[] = new String[] { 
						"TOTAL",
						"PROJ",
						"START",
				};
				for(int cnt = 0;cnt<headings.length;cnt++){
					TextView nfl = new TextView(context);
					nfl.setText(headings[cnt]);
					nfl.setPadding(3, 0, 0, 3);
					nfl.setTextSize(textFontSize-1); // 11.0f
					nfl.setGravity(Gravity.CENTER);
					nfl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					nfl.setTextColor(Color.WHITE);
					nfl.setWidth(Constants.dm.widthPixels*16/100);
					headingsRow.addView(nfl);
				}

				LinearLayout unitsRow = new LinearLayout(context);
				unitsRow.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams unitsLayoutParams = new LayoutParams(
						Constants.dm.widthPixels,
						25);
				unitsRow.setLayoutParams(unitsLayoutParams);
				unitsRow.setBackgroundColor(Color.BLACK);
				addView(unitsRow);	
				TextView unitSpacer =  new TextView(context);
				unitSpacer.setWidth(Constants.dm.widthPixels*50/100);
				unitsRow.addView(unitSpacer);
				String units[] = new String[] { 
						"PTS",
						"PTS",
						"PCT",
				};
				for(int i = 0;i<units.length;i++){
					TextView nfl = new TextView(context);
					nfl.setText(units[i]);
					nfl.setPadding(7, 0, 0, 7);
					nfl.setTextSize(textFontSize-1); // 11.0f
					nfl.setGravity(Gravity.CENTER);
					nfl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					nfl.setTextColor(Color.WHITE);
					nfl.setWidth(Constants.dm.widthPixels*16/100);
					unitsRow.addView(nfl);
				}	
				flag = true;
			}
			// Incremented only after the banner is chosen, so only the first section sees count ==
			// 1.
			count++;
			Element[] items = XMLUtils.getChildren(sec, "item");
			for (Element el : items) {
				LinearLayout setLayout = new LinearLayout(context);
				setLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams setLayoutParams = new LayoutParams(
						Constants.dm.widthPixels,
						90);
				setLayout.setLayoutParams(setLayoutParams);
				
				String itemName ;
				
				itemName = el.getAttribute("name");
				// Shortens the name to an initial and a last name: "Tom Brady" gives "T. Brady". A
				// last name over 9 characters keeps 9 and gains "..", so "Tom Christopherson"
				// gives "T. Christoph..". Words after the second are dropped, and a one-word name
				// is kept whole, as in "Sam. ".
				String[] name = itemName.split(" ");
				String firstString;
				String secondString = "";
				if(name.length == 1){
					firstString =name[0];
				} else {
					firstString = name[0].substring(0, 1);
					secondString  = name[1].substring(0, name[1].length());
				}
				if(secondString.length()>9){
					secondString = secondString.substring(0,9);
					secondString += "..";
				}
				itemName = firstString + "."+" "+secondString;
				String position = el.getAttribute("position");
				String teamAbbr = el.getAttribute("teamAbbr");
				String editFlag = el.getAttribute("editable");
				// The lower-cased team abbreviation, such as "NE" to "ne", is the key into
				// RenderUtil.imageResources for the logo.
				String teamImage = teamAbbr.toLowerCase();
				String totalPts = el.getAttribute("totalPts");
				String projPts = el.getAttribute("projPts");
				String startPerc = el.getAttribute("startPercentage");
				String playerId = el.getAttribute("playerId");
				
				// The item's form_field of type "selectbox" supplies the row background colour
				// (black is passed as the fallback), the dialog name and title, and the choices.
				Element selectBoxField =  XMLUtils.getChildWithAttribute(el, "form_field", "type", "selectbox");
				String bgColor = selectBoxField.getAttribute("bgColor");
				setLayout.setBackgroundColor(Utils.getColor(bgColor, Color.BLACK));
				addView(setLayout);
				
				final TextView txt;
				JDialog jDialog; 
				
				NodeList list = selectBoxField.getChildNodes();
				jDialog = new JDialog();
				
				String selectedText = selectBoxField.getAttribute("selectedText");
				final String name_jdialog = selectBoxField.getAttribute("name");
				jDialog.name = name_jdialog;
				jDialog.title = selectedText;
				// Only element children become options, so text and whitespace nodes between them
				// are skipped. Each option maps its text to its value attribute.
				for (int i = 0; i < list.getLength(); i ++) {
					if (list.item(i) instanceof Element) {
						Element element = (Element) list.item(i);
						String text = XMLUtils.getNodeText(element);
						String val = element.getAttribute("value");
						jDialog.options.put(text, val);
					}
				}
				if(selectBoxField != null){
					selectedText = selectBoxField.getAttribute("selectedText");
					// The selected text is URL-decoded for display, so "RB%2FWR" shows as "RB/WR"
					// and a plus sign shows as a space. The dialog title set above keeps the raw
					// form.
					selectedText = URLDecoder.decode(selectedText);
					final Button button = new Button(context);
					button.setText(selectedText);
					button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					button.setTextSize(14);
					button.setTextColor(Color.BLACK);
					button.setFocusable(true);
					button.setGravity(Gravity.CENTER);
					txt = new TextView(context);
					txt.setText(selectedText);
					txt.setTextColor(Color.GRAY);
					// A missing editable attribute reads as an empty string from getAttribute, so
					// such rows count as editable: black text and, further down, a tap handler.
					// Any other value leaves the slot grey with no handler.
					if(editFlag.equals("true") || editFlag.equals("")) {
						txt.setTextColor(Color.BLACK);
					}
					txt.setBackgroundResource(R.drawable.smalldropdown);
					txt.setPadding(3, 3, 3, 0);
					
					LinearLayout setTextView = new LinearLayout(context);
					setTextView.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams setTextViewParams= new LayoutParams(
							Constants.dm.widthPixels*24/100,
							90);
					setTextView.setLayoutParams(setTextViewParams);
					setTextView.setBackgroundColor(Utils.getColor(bgColor, Color.BLACK));
					setTextView.setPadding(12, 23, 3, 0);
					setLayout.addView(setTextView);
					setTextView.addView(txt);
					
					LinearLayout nameLayout = new LinearLayout(context);
					nameLayout.setOrientation(LinearLayout.VERTICAL);
					LayoutParams nameLayoutParams= new LayoutParams(
							Constants.dm.widthPixels*26/100,
							90);
					nameLayout.setLayoutParams(nameLayoutParams);
					nameLayout.setBackgroundColor(Utils.getColor(bgColor, Color.BLACK));
					setLayout.addView(nameLayout);
					
					TextView name_txt = new TextView(context);
					name_txt.setText(itemName);
					name_txt.setPadding(3, 7, 0, 3);
					name_txt.setTextSize(textFontSize-1); // 11.0f
					name_txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					name_txt.setTextColor(Color.BLACK);
					name_txt.setWidth(Constants.dm.widthPixels*25/100);
					nameLayout.addView(name_txt);
					
					LinearLayout imageLayout  = new LinearLayout(context);
					imageLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams imageLayoutParams= new LayoutParams(
							Constants.dm.widthPixels*26/100,
							45);
					imageLayout.setLayoutParams(imageLayoutParams);

					if (teamImage != null) {
						Integer imageResource = RenderUtil.imageResources.get(teamImage);
						ImageView imageView = new ImageView(context);
						imageView.setImageResource(imageResource);
						imageLayout.addView(imageView);
						imageView.setPadding(6, 17, 0, 3);
						TextView pos_txtName = new TextView(context);
						pos_txtName.setWidth(Constants.dm.widthPixels*13/100);
						pos_txtName.setText(position);
						pos_txtName.setTextColor(Color.BLACK);
						pos_txtName.setTextSize(textFontSize);//12.0f
						pos_txtName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						pos_txtName.setPadding(3, 17, 3, 0);
						imageLayout.addView(pos_txtName);
					}
					nameLayout.addView(imageLayout);
					
					LinearLayout ptsLayout  = new LinearLayout(context);
					ptsLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams ptsLayoutParams= new LayoutParams(
							Constants.dm.widthPixels*65/100,
							80);
					ptsLayout.setLayoutParams(ptsLayoutParams);
					ptsLayout.setBackgroundColor(Utils.getColor(bgColor, Color.BLACK));
					setLayout.addView(ptsLayout);
					
					String points[] = new String[] { 
							totalPts,
							projPts,
							startPerc,
					};
					for(int n = 0;n<points.length;n++){
						TextView pts_txt = new TextView(context);
						pts_txt.setText(points[n]);
						pts_txt.setPadding(3, 45, 0, 3);
						pts_txt.setTextSize(textFontSize+2); // 14.0f
						pts_txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						pts_txt.setTextColor(Color.BLACK);
						pts_txt.setGravity(Gravity.RIGHT);
						pts_txt.setWidth(Constants.dm.widthPixels*16/100);
						ptsLayout.addView(pts_txt);
					}
					// optionText and playerIdList get one entry per row at matching indexes. The
					// save handler pairs them by index, so this add and the playerId add must stay
					// together.
					optionText.add(txt);
					if(editFlag.equals("true") || editFlag.equals("")){
						txt.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										// Each row's listener captures that row's own JDialog and
										// slot text, so a choice changes only that row.
										showFormDialog(jDialog, txt);
					
									}catch(Exception e){
										Log.e("SetLineupInfo", Log.getStackTraceString(e));
									}
								}
							});
					}
					
					jDialog.button = button;
					playerIdList.add(playerId);
					
				}
			}
		}
		
		LinearLayout save = new LinearLayout(context);
		save.setOrientation(LinearLayout.VERTICAL);
		LayoutParams saveLayoutParams = new LayoutParams(
				Constants.dm.widthPixels,
				90);
		save.setLayoutParams(saveLayoutParams);
		save.setBackgroundColor(Color.WHITE);
		save.setPadding(12, 23, 3, 0);
		addView(save);
		
		TextView saveButton = new TextView(context);
		saveButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		saveButton.setBackgroundResource(R.drawable.savechanges);
		save.addView(saveButton);
		// Pressing or focusing the save button while it is not selected shows the save image under
		// a half-transparent orange layer. Any other state shows the plain image, and the empty
		// state set comes last as the catch-all.
		BitmapDrawable unselectedBD = Utils.getBitmapDrawable(R.drawable.savechanges);
		BitmapDrawable selectedBD = Utils.getBitmapDrawable(R.drawable.savechanges);
		PaintDrawable selectionOrangeLayer = new PaintDrawable(Color.argb(128, 255, 128, 0));
		Drawable[] highlightedTabResources = new Drawable[]{unselectedBD, selectionOrangeLayer};
		LayerDrawable highlightedTab = new LayerDrawable(highlightedTabResources);
		StateListDrawable tabStateListDrawable = new StateListDrawable();
		tabStateListDrawable.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected }, highlightedTab);
		tabStateListDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_window_focused }, highlightedTab);
		tabStateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedBD);
		tabStateListDrawable.addState(new int[] {}, unselectedBD);
		saveButton.setBackgroundDrawable(tabStateListDrawable);

		// Builds the submission at click time from each slot's current text, for example
		// submit_url + "&cs_123=QB&cs_456=BN", then loads it. The slot texts are URL-encoded.
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rows never changed in the dialog send the decoded selected text from the XML,
				// encoded again. jDialog.value is not part of the request.
				String dataSubmitString = submit_url;
				for(int x=0; x<optionText.size(); x++) {
					dataSubmitString += "&cs_" + playerIdList.get(x) + "=" +URLEncoder.encode(optionText.get(x).getText().toString());
				}
				Utils.loadUrl(dataSubmitString);
				
			}
		});
	}

	/**
	 * Parallel lists filled by the constructor, one entry per item row, in XML order across all
	 * sections.
	 */
	ArrayList<TextView> optionText = new ArrayList<TextView>();
	ArrayList<String> playerIdList = new ArrayList<String>();

	String selectedValue = null;
	/**
	 * Shows one slot's options as a cancellable list dialog built on Utils.currentActivity, so
	 * that activity must be set and showing when a slot is tapped. Picking an entry writes its
	 * label into the slot text and stores the mapped value in jDialog.value. Cancelling changes
	 * nothing.
	 */
	private static void showFormDialog( final JDialog jDialog, final TextView text) {
		
		final CharSequence[] items = jDialog.getItems();
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				text.setText(items[item]);
				jDialog.value = jDialog.options.get(items[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
