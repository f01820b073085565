/*
 * Click listener that passes its stored URL to Utils.loadUrl when the view is clicked, and does
 * nothing if that URL is null.
 */
package com.ralnodor.engine.views;

import android.view.View;

import com.ralnodor.engine.utils.Utils;

public class JViewOnClickListener implements View.OnClickListener{
	String url;
	
	public JViewOnClickListener(String url){
		this.url = url;
	}
	
	@Override
	public void onClick(View v) {
		if(url!=null){
			Utils.loadUrl(url);
		}
	}

}
