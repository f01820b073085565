package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pellebex.rev.android.util.HttpConnectionHandler;

/**
 * 
 * Image view that shows a banner bitmap.
 *
 */

public class JulyAdImageView extends ImageView {

	
	HttpConnectionHandler handler = HttpConnectionHandler.getInstance();
	
	public JulyAdImageView(final Context ctx, final Bitmap bitmap) {
		super(ctx);
		setFocusable(true);
		setImageBitmap(bitmap);
	}
	
	/**
	 * 
	 * Sets the click listener of the banner.
	 *  
	 * @param julyAdViewListener
	 */
	public void setListener(final JulyAdViewListener julyAdViewListener){
		setOnClickListener(julyAdViewListener);
	}
	
}
