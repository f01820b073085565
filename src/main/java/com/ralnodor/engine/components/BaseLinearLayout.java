/*
 * Layout base for server-driven components: it keeps the element it was built from and a map of
 * state parameters that the server can set through callback, and it serialises them back as a
 * query-string fragment.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.ServerPushCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class BaseLinearLayout extends LinearLayout implements ServerPushCallback {

	public Element element = null;
	private HashMap<String,String> stateParams = new HashMap<String, String>();
	
	public BaseLinearLayout(Context context) {
		super(context);
	}
	
	public BaseLinearLayout(Context context, Element element) {
		super(context);
		this.element = element;
	}
	
	public void updateWithNode(Element node, PageData pageData) {

	}

	public void updateLastState(String state) {
		if (state != null){
	    	// Only "key=value" is stored: "x=5=6" splits into three parts and "x=" into one, so
	    	// both are ignored; a repeated key overwrites the old value.
	    	String[] pair = state.split("=");
	    	if (pair.length == 2){
	        	stateParams.put(pair[0], pair[1]);
	    	}
		}
	}
	
	public String getLastState() {
    	// For example, {a=1, b=2} gives "&a=1&b=2", in whatever order the HashMap yields; an empty
    	// state gives an empty string.
    	StringBuffer buff = new StringBuffer();
        for (Iterator<String> iterator = stateParams.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			buff.append("&");
			buff.append(key);
			buff.append("=");
			buff.append(stateParams.get(key));			
		}
    	return buff.toString();		
	}

	public void stopLiveUpdate(String message) {
		// Cancels the shared AutoRefresh rather than anything local to this view.
		AutoRefresh.cancel();
	}

	public void callback(String methodName, String jsonString) {
		if ("updateLastState".equals(methodName)){
			updateLastState(jsonString);
		} else {
            Log.e(getClass().getName(), "Method '"+methodName+"' definition not found");
		}
	}
	
}
