/*
 * Maps XML view elements to app-specific Android views by their name attribute and defers to
 * AndroidEngine for anything it doesn't build. Each builder runs under a RuntimeException catch
 * that logs the error and then falls through to the parent's getComponent. Some names return no
 * view of their own but change shared state first. Navigation elements fill PageData's tab keys
 * and map, omniture hands the element to Omniture.setParams, leagueTable can clear
 * NFLFantasyPageActivity's static table, and render resets its photo index.
 */
package com.ralnodor.nflfantasy;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.activity.NFLFantasyPageActivity;
import com.ralnodor.nflfantasy.activity.Omniture;
import com.ralnodor.nflfantasy.components.DisplayItems;
import com.ralnodor.nflfantasy.components.Form;
import com.ralnodor.nflfantasy.components.GeneralPicker;
import com.ralnodor.nflfantasy.components.Header;
import com.ralnodor.nflfantasy.components.Info;
import com.ralnodor.nflfantasy.components.Menu;
import com.ralnodor.nflfantasy.components.MenuSection;
import com.ralnodor.nflfantasy.components.NFLAudioItems;
import com.ralnodor.nflfantasy.components.NFLVideoItems;
import com.ralnodor.nflfantasy.components.SearchPlayerNameForm;
import com.ralnodor.nflfantasy.components.SetLineupInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class NFLFantasy  extends AndroidEngine{
	@Override
	public View getComponent(Context context, Element element, PageData pageData, PageActivity pageActivity) {
		String name = element.getAttribute("name");
		if(Constants.printDebug){
			Log.i("Processing view ", name);
		}
		if(name.equals("header")){
		    try{
		        return new Header(context, element);
		    }
		    catch(RuntimeException e){
		        Log.e("JScrollView", Log.getStackTraceString(e));
		    }
		}else if(name.equals("form")){
		    try{
		        return new Form(context, element);
		    }
		    catch(RuntimeException e){
		        Log.e("JScrollView", Log.getStackTraceString(e));
		    }
		}else if(name.equals("info")){
			try{
				return new Info(context, element);
			}
			catch(RuntimeException e){
			    Log.e("JScrollView", Log.getStackTraceString(e));
			}			
		}else if(name.equals("displayItems")){
			try{
				return new DisplayItems(context, element, pageData);
			}
			catch(RuntimeException e){
			    Log.e("JScrollView", Log.getStackTraceString(e));
			}			
		}else if(name.equals("topnavigation")){
			try{
				// No view is returned here; once the tab data is loaded, control falls through to
				// super.getComponent.
				loadTabMap(context, element, pageData);
			}
			catch(RuntimeException e){
			    Log.e("JScrollView", Log.getStackTraceString(e));
			    e.printStackTrace();
			}
		}else if(name.equals("resultLabel")){
			// This is returned directly even when getResultLabel yields null, so this name never
			// reaches super.getComponent.
			TextView resultLabel = getResultLabel(context, element);
			return resultLabel;
		}else if (name.equals("menu_section")) {
			try{
				return new MenuSection(context, element, pageData);
			}
			catch (RuntimeException e) {
				Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}else if (name.equals("menu")) {
			try{
				return new Menu(context, element);
			}
			catch (RuntimeException e) {
				Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}else if (name.equals("setlineup_info")) {
			try{
				return new SetLineupInfo(context, element, pageData);
			}
			catch (RuntimeException e) {
				Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}else if(name.equals("nflvideoitems")){
		    try{
		        return new NFLVideoItems(context, element);
		    }
		    catch (RuntimeException e) {
		        Log.e("JScrollView", Log.getStackTraceString(e));
		    }
		}else if(name.equals("tabContainer")){
		    try{
		        LinearLayout ll = new LinearLayout(context);
		        // The render field is wrapped in a new LinearLayout, and that layout is what the
		        // caller receives.
		        RenderField rf = PageActivity.getRenderField(context, element, pageData);
		        ll.addView(rf);
		        return ll;
		        
		    }
		    catch (RuntimeException e) {
		        Log.e("JScrollView", Log.getStackTraceString(e));
		    }
		}else if(name.equals("general_picker")){
			try {
				return new GeneralPicker(context, element, pageData); 
			} catch (RuntimeException e) {
				Log.e("GeneralPicker", Log.getStackTraceString(e));
			}
		}else if(name.equals("omniture")){
			// Parameters are set only when no page activity is passed; if one is present, the
			// element just goes on to the parent.
			if(pageActivity == null){
				try{
					Omniture.setParams(element);
				}
				catch(RuntimeException e){
					Log.e("JScrollView", Log.getStackTraceString(e));
				}				
			}					
		}else if(name.equals("leagueTable")){
			try {
				String clearTable = element.getAttribute("clearTable");
				// Any value other than exactly "true" leaves the shared static table untouched.
				if(clearTable.equals("true")){
					NFLFantasyPageActivity.appendDisplayItemTable.clear();
				}
			} catch (RuntimeException e) {
				Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}else if(name.equals("searchPlayerNameForm")){
			try{
        		return new SearchPlayerNameForm(context, element, pageData);
        	}
        	catch (RuntimeException e) {
        		Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}
		else if(name.equals("nflaudioitems")){
			try{
			        return new NFLAudioItems(context, element);
			}
			catch (RuntimeException e) {
			        Log.e("IRLRadioStream", Log.getStackTraceString(e));
			}
		}else if(name.equals("top_navigation")){
			// This is handled the same way as topnavigation, so both spellings fill the tab data.
			try{
				loadTabMap(context, element, pageData);
			}
			catch(RuntimeException e){
			    Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}
			
		// This check sits outside the else-if chain, so the static photo index is set back to 0
		// before the parent handles the render element.
		if(name.equals("render")){
		    NFLFantasyPageActivity.customPhotoIndx=0;
		}
		
		// This line is reached for unmatched names, for the side-effect-only names above, and
		// after any caught builder failure.
		return super.getComponent(context, element, pageData, pageActivity);
	}

	/**
	 * Rebuilds the tab data from scratch and discards earlier keys and links. For example, main
	 * buttons named Home and Players with hrefs /home and /players, plus a more section, give
	 * tabKeys [Home, Players, More]. Home and Players map to their href strings, and More maps to
	 * the list of more button elements.
	 */
	@Override
	public void loadTabMap(Context ctx, Element tabElement, PageData pageData) {
		ArrayList<Element> mainButtonList = XMLUtils.getChildElements(XMLUtils.getChild(tabElement, "main"), "button");
		pageData.tabKeys = new ArrayList<String>();
		pageData.tabMap = new HashMap<String, Object>();
		for(Element button: mainButtonList){
			Element linkElement = XMLUtils.getChild(button, "a");
			String tabItemName = button.getAttribute("name");
			String link = linkElement.getAttribute("href");
			// A repeated button name adds a second key entry, while the map keeps only the last
			// href for it.
			pageData.tabKeys.add(tabItemName);
			pageData.tabMap.put(tabItemName, link);
		}
		ArrayList<Element> moreButtonList = XMLUtils.getChildElements(XMLUtils.getChild(tabElement, "more"), "button");
		if(moreButtonList!=null){
			pageData.tabKeys.add("More");
			pageData.tabMap.put("More", moreButtonList);
		}	
		
	}
	
	/**
	 * Builds a left-padded header label from the element's attributes and returns null if any
	 * RuntimeException occurs.
	 */
	private TextView getResultLabel(Context context, Element element){
		try{
			TextView headerTextView = new TextView(context);
			String headerText = element.getAttribute("headertext");
			headerTextView.setText(headerText);
			headerTextView.setPadding(8, 0, 0, 0);
			// Color.GRAY is passed to Utils.getColor as the fallback color.
			headerTextView.setBackgroundColor(Utils.getColor(element.getAttribute("bgcolor"), Color.GRAY));
			String bgImage = element.getAttribute("img");
			if(bgImage!=null){
				// An image such as "@tabbg.png" becomes "tabbg": the @ is removed, then everything
				// from the last dot onward is cut. A dot at index 0 is kept, so the name isn't
				// emptied.
				bgImage = bgImage.replace("@", "");
				int pos = bgImage.lastIndexOf(".");
				if(pos>0){
					bgImage = bgImage.substring(0, pos);
				}
				Integer imageId = RenderUtil.imageResources.get(bgImage);
				// A matched image replaces the background color set above; an unmatched name
				// leaves that color in place.
				if(imageId!=null){
					headerTextView.setBackgroundResource(imageId);
				}
			}
			return headerTextView;	
		}
		catch(RuntimeException e){
		    Log.e("JScrollView", Log.getStackTraceString(e));
		}
		return null;
	}
}
