/*
 * Builds a login form from "form_field_row" children. Each row is a horizontal layout whose fields
 * are created according to their type attribute: "label" gives static text, "text" gives an input,
 * "submit" gives the login button and "submit1" gives a secondary link button. The username and
 * password inputs get ids 1 and 2, and the submit listener finds them by those ids, so it requires
 * both to exist in the form. Submit checks that both values are non-empty and shows an alert for
 * the first missing one; otherwise it loads submit_url with both values appended as URL-encoded
 * query parameters.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import java.net.URLEncoder;

import org.w3c.dom.Element;

public class Form extends LinearLayout {

	@SuppressWarnings("deprecation")
	public Form(Context context, Element elem) {
		
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		setFocusable(true);
		setBackgroundColor(Utils.getColor("#ECECEC"));
		setOnFocusChangeListener(Utils.getFocusChangeListener());

		Element formFieldsElement = XMLUtils.getChild(elem, "form_fields");
		Element[] formFieldRows = XMLUtils.getChildren(formFieldsElement, "form_field_row");
		
		for(Element row : formFieldRows)
		{
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.HORIZONTAL);
			linearlayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			this.addView(linearlayout);
			 
			Element[] formFields = XMLUtils.getChildren(row, "form_field");
			for(Element formField : formFields)
			{
				String type=formField.getAttribute("type");
				String labelName=formField.getAttribute("label_name");
				
				// Types are compared without regard to case; a field of any other type adds
				// nothing to the row.
				if(type.equalsIgnoreCase("label"))
				{
			     TextView textView=new TextView(context);
			     // The label is 80% of the screen width and at most 15% of its height; on a
			     // 480-pixel-wide screen it is 384 pixels wide.
			     textView.setWidth(Constants.dm.widthPixels*80/100); 
			     textView.setTextColor(Color.BLACK);
			     textView.setText(labelName);
			     textView.setMaxHeight(Constants.dm.heightPixels*15/100); 
			     textView.setPadding(17,5,5,5);
			     
			     // The username label gets extra top padding.
			     if(labelName.equalsIgnoreCase("username")){
			    	 textView.setPadding(17,25,0,5);
			     }
			     linearlayout.addView(textView);
				}
				else if(type.equalsIgnoreCase("text"))
				{
						String name=formField.getAttribute("name");
						final EditText editText = new EditText(context);
						InputFilter[] filterArray = new InputFilter[1] ;
						// Input is limited to 40 characters per field.
						filterArray[0] = new InputFilter.LengthFilter(40);
						editText.setSingleLine(true);
						editText.setFilters(filterArray);
						if(name.equals("username"))
						{
							editText.setId(1);
							editText.setPadding(10,2,15,4);
							// no input type until the field is touched
							editText.setInputType(InputType.TYPE_NULL);
							// On the first touch the field switches to plain text input. Returning
							// false lets the touch go on to normal focus and cursor handling.
							editText.setOnTouchListener(new OnTouchListener() {
							
								public boolean onTouch(View v, MotionEvent event) {
									((TextView) v).setInputType(InputType.TYPE_CLASS_TEXT); 
									return false;
								}
							});
						}
						else if(name.equals("password"))
						{
							editText.setId(2);	
							// The password variation and the transformation method together hide
							// the typed characters.
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							editText.setPadding(8,2,2,4);
							editText.setTransformationMethod(new PasswordTransformationMethod());
						}
						
						// Padding is set on the whole row, so when a row holds several fields, the
						// padding set by the last one applies.
						linearlayout.setPadding(17,0,0,0);
					    // The row is a LinearLayout, so it converts these params to its own type
					    // and keeps only the width (90% of the screen) and height (8% of the
					    // screen).
					    linearlayout.addView(editText,new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels*90/100, Constants.dm.heightPixels*8/100,90,0));
				
				}		
				else if(type.equalsIgnoreCase("submit"))
				{
					  Button button=new Button(context);
					  button.setWidth(Constants.dm.widthPixels*30/100);
		     	  	  button.setText(labelName);
		     	  	  button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		     	  	  button.setTextSize(14);
		     	  	  button.setTextColor(Color.WHITE);
		     	  	  button.setFocusable(true);
		     		  // This background is replaced by the state list set on the button further
		     		  // down.
		     		  button.setBackgroundDrawable(Utils.getStateListDrawable());
		     		  button.setHeight(40);
		     		  button.setPadding(0,2,0,5);
		     		  button.setGravity(Gravity.CENTER);
		     		  
		     		  linearlayout.setPadding(17,10,0,0);
		     		  linearlayout.addView(button);
		     	
		     		  final String submitUrl=formField.getAttribute("submit_url");
		     	
		     		  BitmapDrawable unselected = Utils.getBitmapDrawable( R.drawable.login_button );
					     BitmapDrawable selected = Utils.getBitmapDrawable( R.drawable.login_button );
					     PaintDrawable selectionOrange = new PaintDrawable ( Color.argb( 128,255, 128, 0) );
					     
					     LayerDrawable highlightedTab = new LayerDrawable ( new Drawable[] {
					             unselected,
					             selectionOrange,
					           } );
					 	 StateListDrawable sld = new StateListDrawable();
				
				          // A StateListDrawable uses the first entry that matches, so the
				          // empty-state default must come last. When pressed, or focused in a
				          // focused window, and not selected, the button shows its image with a
				          // half-transparent orange layer on top.
				          sld.addState( new int[] { android.R.attr.state_pressed,-android.R.attr.state_selected }, highlightedTab);
				          sld.addState( new int[] { android.R.attr.state_focused,-android.R.attr.state_selected,
				                                 android.R.attr.state_window_focused }, highlightedTab);
				          sld.addState( new int[] { android.R.attr.state_selected }, selected );
				          sld.addState( new int[] {}, unselected );
				          button.setBackgroundDrawable( sld );
		     		 
		     		  button.setOnClickListener(new OnClickListener()
		     		    {
			  					public void onClick(View v) 
			  					{
			  						    // The ids 1 and 2 are set only on the username and
			  						    // password inputs, and they are looked up within this
			  						    // form's subtree.
			  						    EditText usernameField = (EditText) Form.this.findViewById(1);
			  					        EditText passwordField = (EditText) Form.this.findViewById(2);
			  							
			  					        String usernameText=usernameField.getText().toString();
			  							String passwordText=passwordField.getText().toString();
			  							
			  							// Username is checked first, so if both fields are empty
			  							// only the username alert appears.
			  							if(usernameText ==null || usernameText.equals("")){
			  								AlertDialog.Builder userAlert = new AlertDialog.Builder(Utils.currentActivity);
			  							    userAlert.setMessage("Please Enter Username")
			  								       .setCancelable(true)
			  								       .setNegativeButton("Ok", new DialogInterface.OnClickListener() 
			  								       {
			  								           public void onClick(DialogInterface dialog, int id) {
			  								           dialog.cancel();
			  								           }
			  								       });
			  									
			  									AlertDialog dialog = userAlert.show();
			  									dialog.show();
			  									
			  							}
			  							else if(passwordText ==null || passwordText.equals("")){
			  								AlertDialog.Builder userAlert = new AlertDialog.Builder(Utils.currentActivity);
			  							    userAlert.setMessage("Please Enter Password")
			  								       .setCancelable(true)
			  								       .setNegativeButton("Ok", new DialogInterface.OnClickListener() 
			  								       {
			  								           public void onClick(DialogInterface dialog, int id) {
			  								           dialog.cancel();
			  								           }
			  								       });
			  								
			  									
			  									AlertDialog dialog = userAlert.show();
			  									dialog.show();
			  							}
			  							else{
											// The values are joined with "&", so submit_url is
											// expected to contain a query already. The
											// one-argument URLEncoder.encode uses the platform
											// default charset and turns a space into "+".
											String url = submitUrl +"&username="+URLEncoder.encode(usernameText)+"&password="+URLEncoder.encode(passwordText);
											Utils.loadUrl(url);	
			  							}
			  					}
							}
		     		   );
				}
				else if(type.equalsIgnoreCase("submit1"))
				{
					  // The secondary button is 40% of the screen width, with black text on its
					  // own image, and uses the same pressed and focused overlay as submit.
					  Button forgotPasswordButton=new Button(context);
					  forgotPasswordButton.setWidth(Constants.dm.widthPixels*40/100);
		     	  	  forgotPasswordButton.setText(labelName);
		     	  	  forgotPasswordButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		     	  	  forgotPasswordButton.setTextSize(14);
		     	  	  forgotPasswordButton.setTextColor(Color.BLACK);
		     	  	  forgotPasswordButton.setFocusable(true);
		     		  forgotPasswordButton.setBackgroundResource(R.drawable.forgot_password);
		     		  forgotPasswordButton.setHeight(40);
		     		  forgotPasswordButton.setPadding(0,2,0,0);
		     		  forgotPasswordButton.setGravity(Gravity.CENTER);
		     		  
		     		  linearlayout.setPadding(17,8,0,0);
		     		  linearlayout.addView(forgotPasswordButton); 
		     		  
		     		 final String forgotPasswordUrl=formField.getAttribute("submit_url");
		     		
		     		BitmapDrawable unselected = Utils.getBitmapDrawable( R.drawable.forgot_password );
				    BitmapDrawable selected = Utils.getBitmapDrawable( R.drawable.forgot_password );
				    PaintDrawable selectionOrange = new PaintDrawable ( Color.argb( 128,255, 128, 0) );
				     
				    LayerDrawable highlightedTab = new LayerDrawable ( new Drawable[] {
				             unselected,
				             selectionOrange,
				           } );
				    
				 	 StateListDrawable sld = new StateListDrawable();
			
			          sld.addState( new int[] { android.R.attr.state_pressed,-android.R.attr.state_selected }, highlightedTab);
			          sld.addState( new int[] { android.R.attr.state_focused,-android.R.attr.state_selected,
			                                 android.R.attr.state_window_focused }, highlightedTab);
			          sld.addState( new int[] { android.R.attr.state_selected }, selected );
			          sld.addState( new int[] {}, unselected );
			          
			          forgotPasswordButton.setBackgroundDrawable(sld);
		     		 
		     		  forgotPasswordButton.setOnClickListener(new OnClickListener()
		     		    {
			  					public void onClick(View v) 
			  					{
			  						// The secondary button's URL is loaded as given, without
			  						// adding the field values.
			  						Utils.loadUrl(forgotPasswordUrl);
			  						
			  					}
							}
		     		   );
				}
			}
		}
		
	}
}
