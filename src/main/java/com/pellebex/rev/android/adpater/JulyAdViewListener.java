package com.pellebex.rev.android.adpater;

import android.view.View;

/**
 * 
 * Click listener for ad views.
 */
public interface JulyAdViewListener extends View.OnClickListener{

	@Override
	void onClick(View v);
}
