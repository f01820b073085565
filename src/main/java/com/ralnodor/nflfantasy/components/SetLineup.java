/*
 * Builds a vertical page section from the "view" children of an XML element, choosing a widget by
 * each view's name attribute: plain text, a section header, a message row with a URL button, or a
 * lineup table. Each element is built inside its own try block, so a RuntimeException is logged
 * and only that element is skipped while the rest still render. Names matching none of the four
 * add nothing.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.components.SectionHeader;
import com.ralnodor.engine.components.Text;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SetLineup extends LinearLayout{
	private final String TAG="SetLineup";
	public SetLineup(Context context, Element setLineupElement, PageData pageData){
		super(context);
		
		LayoutParams linearLayoutLayoutParams = new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(linearLayoutLayoutParams);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(3, 0, 3, 0);
		Element[] views = XMLUtils.getChildren(setLineupElement, "view");
		for (Element el : views) {
			String name = el.getAttribute("name");
			if (name.equals("text")) {
				try {
					View txt = new Text(context, el);
					addView(txt);
				} catch (RuntimeException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				} 
			}else if (name.equals("section_header")) {
				try {
					View txt = new SectionHeader(context, el);
					addView(txt);
				} catch (RuntimeException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}else if (name.equals("submitButton")) {
				try {
					LinearLayout submitLayout = new LinearLayout(context);
					LayoutParams submitLayoutParams = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					submitLayout.setLayoutParams(submitLayoutParams);
					submitLayout.setOrientation(LinearLayout.HORIZONTAL);
					submitLayout.setPadding(3, 3, 3, 3);
					// The row is attached before its message and button are built. If building
					// them throws, the row stays in place with whatever it held by then.
					addView(submitLayout);

					Element message = XMLUtils.getChild(el, "message");
					String msg = XMLUtils.getNodeText(message);

					TextView t = new TextView(context);
					t.setText(msg.trim());
					t.setTextColor(Color.BLACK);
					t.setTextSize(12);
					t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					t.setPadding(3, 0, 6, 0);
					submitLayout.addView(t);
					// Each button keeps the URL of its own "submitButton" element.
					final String url = el.getAttribute("url");

					Button button = new Button(context);
					button.setText(el.getAttribute("buttonText"));
					button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					button.setPadding(0, 3, 3, 3);
					button.setTextSize(14);
					button.setTextColor(Color.WHITE);
					button.setFocusable(true);
					button.setBackgroundDrawable(Utils.getStateListDrawable());
					button.setHeight(30);
					button.setWidth(75);
					button.setGravity(Gravity.CENTER);
					submitLayout.addView(button);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Load failures at click time are logged here, because the outer try
							// only covers building the row.
							try {
								Utils.loadUrl(url);
							}  catch(Exception e){
								Log.e(TAG, Log.getStackTraceString(e));
							}
						}
					});
				} catch (RuntimeException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			} else if (name.equals("setlineup_info")) {
				try {
					SetLineupInfo setLineupInfo = new SetLineupInfo(context, el, pageData);
					// The list is a field initializer, which Java runs after super(context) and
					// before this constructor body, so it already exists here. Tables are kept in
					// XML order.
					setLineupInfolist.add(setLineupInfo);
					addView(setLineupInfo);
				} catch (RuntimeException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
	
	/**
	 * Not set: each submit button keeps the URL of its own "submitButton" element.
	 */
	public String url = null;
	/**
	 * Holds every lineup table this view created, in the same order in which they were added as
	 * child views.
	 */
	ArrayList<SetLineupInfo> setLineupInfolist = new ArrayList<SetLineupInfo>();
}
