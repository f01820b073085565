/*
 * Contract for turning a parsed key/value ad description and an optional listener into a
 * displayable View.
 */
package com.pellebex.rev.android.adpater;

import android.content.Context;
import android.view.View;

import com.pellebex.rev.android.core.JulyAdListener;

import java.util.Map;

public interface ViewGenerator {

	public View getView(Context context, Map<String, String> keyValue, JulyAdListener julyAdListener);
}
