/*
 * Holder for a dialog's title, name, url, option map, button and selected value, with a sequential
 * id for each instance.
 */
package com.ralnodor.engine.components;

import android.widget.Button;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class JDialog 
{
	static int currentId = -1;
	public String title = null;
	public String name = null;
	public String url = null;
	public LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
	public Button button = null;
	public String value = null;
	
	/**
	 * The static counter starts at -1, so the first instance gets id 0 and the next gets 1.
	 */
	public int id = ++currentId;
	
	public String[] getItems(){
		// Keys come out in insertion order because options is a LinkedHashMap.
		String [] items = new String[options.keySet().size()];
		int i = 0;
		for (Iterator<String> iterator = options.keySet().iterator(); iterator.hasNext();i++) {
			String key = iterator.next();
			items[i] = key;
		}
		return items;
	}
}
