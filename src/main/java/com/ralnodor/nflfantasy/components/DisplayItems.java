/*
 * Lays out the render fields of an "AllItems" child in a vertical list. It shows a first batch and
 * hides the rest, and an append button reveals the next batch on each tap. The batch size is
 * noOfItems. For each key, NFLFantasyPageActivity.appendDisplayItemTable stores how many items
 * have been revealed, so a rebuilt view opens with the same number visible. The constructor and
 * the click listener share the counters showedViews, rendercount and noOfItems.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;
import com.ralnodor.nflfantasy.activity.NFLFantasyPageActivity;

import org.w3c.dom.Element;

public class DisplayItems extends LinearLayout{

	int showedViews = 0; 
	int noOfItems = 0;
	int rendercount=0;
	int previousViews =0;
	
	public DisplayItems(Context context, Element elem , PageData pageData) {
		 	super(context);
		    setOrientation(LinearLayout.VERTICAL);
	        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        setGravity(Gravity.CENTER_VERTICAL);
	        
	        String     noOfItemsText = elem.getAttribute("noOfItems");
		    // The noOfItems attribute must parse as an integer; otherwise the constructor throws.
		    noOfItems = Integer.parseInt(noOfItemsText);
		    final String key = elem.getAttribute("key");
		    
		    Element allItemsElement= XMLUtils.getChild(elem, "AllItems");
		   
		    // A count stored earlier under this key takes priority; otherwise the first batch size
		    // is noOfItems.
		    if(NFLFantasyPageActivity.appendDisplayItemTable.get(key) != null)
		    	previousViews =Integer.parseInt(NFLFantasyPageActivity.appendDisplayItemTable.get(key).toString());
		    else 
		    	previousViews =   noOfItems ;
		    		
		    System.out.println(showedViews);
		    Element[] renderView = XMLUtils.getChildrenWithAttribute(allItemsElement,  "view" ,"name","render");
		    rendercount = renderView.length;
		    int index =0;
    
	       for(Element render :renderView)
	       {
	    	  	if(renderView != null)
	    	  	{
    	 		try{
    	 			RenderField rf =  PageActivity.getRenderField(context, render, pageData);
    	 			if (rf != null) 
                        this.addView(rf);
             
    		             		    	
    		    	// With previousViews 3 and five fields, indexes 0 to 2 stay visible and count
    		    	// toward showedViews, and indexes 3 and 4 are hidden. With previousViews 0,
    		    	// every field is counted but hidden.
    		    	if(index <=previousViews-1 && previousViews !=0){
    		    		showedViews++;
    	    			}
    		    	else {
    		    		if(previousViews ==0){
    		    			showedViews++;
    		    		}
    		    		rf.setVisibility(View.GONE);    		    			
    		    		
    		    	}
    		    }
    	       catch (RuntimeException e)
    	       {
    	    	    // A field that fails is logged and skipped. The click listener indexes
    	    	    // children with getChildAt, which assumes the render fields are the first
    	    	    // children in their original order.
    	    	    Log.e("JScrollView", Log.getStackTraceString(e));
    	        }
    	 	   index++;
	    	}
	        	
	     }   

	     final  TextView appendView = new TextView(context);
	     appendView.setHeight(30);
	     appendView.setBackgroundResource(R.drawable.append_button);
	     
	     Element buttonElement = XMLUtils.getChildWithAttribute(elem, "view", "name", "inline_navigation");
		 String buttonLabel = buttonElement.getAttribute("label");
	     appendView.setTextColor(Color.WHITE);
	     appendView.setGravity(Gravity.CENTER_VERTICAL);
	     appendView.setPadding(5, 5, 0, 5);
	     if(buttonLabel != null)
	     appendView.setText("  "+buttonLabel);
	     
	     // Taken together, the first two tests mean noOfItems < rendercount. The button is wired
	     // only when some fields are still hidden or nothing was stored as shown.
	     if(noOfItems <=rendercount && noOfItems !=rendercount && (showedViews < rendercount ||  previousViews == 0 ))
	     {	    
		     BitmapDrawable unselected = Utils.getBitmapDrawable( R.drawable.append_button );
		     BitmapDrawable selected = Utils.getBitmapDrawable( R.drawable.append_button );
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
	      
		     appendView.setBackgroundDrawable(sld);
		     appendView.setOnClickListener(new OnClickListener(
					) {  
						public void onClick(View v) 
						{
								int showedViewsCount = showedViews;
							 
								int noOfItem  = DisplayItems.this.noOfItems;
								
								// A batch size of 0 makes the tap reveal showedViews items
								// starting from index 0, and resets the counter first.
								if(DisplayItems.this.noOfItems ==0){
									noOfItem = showedViews;
									showedViewsCount =0;
									showedViews =0;
								}
		                	
								// For example, with showedViews 3, noOfItems 3 and five fields: j
								// = 3 and 4 reveal fields, giving 5. Then j = 5 reaches the append
								// button itself and raises the count to 6, and it is decremented
								// back to 5. The remaining count is then 0, so the button hides.
								for(int j=showedViewsCount;j< showedViewsCount + noOfItem ;j++){
									View render = getChildAt(j);
									if(render != null){ 
										render.setVisibility(View.VISIBLE);
										showedViews++;
									}
									
									if(showedViews > rendercount)
										showedViews--;
					    			else {
					    				if(DisplayItems.this.noOfItems > rendercount || DisplayItems.this.noOfItems == rendercount)
					    					render.setVisibility(View.GONE);
					    			}					    
			                	}
								 int remainingViews = rendercount - showedViews;
								if(remainingViews ==0){
									appendView.setVisibility(View.GONE);
								}
								// The new revealed count is saved under this key for the next time
								// the view is built.
								NFLFantasyPageActivity.appendDisplayItemTable.remove(key);
								NFLFantasyPageActivity.appendDisplayItemTable.put(key, showedViews);
	                } 
			}
	       );
	     }
	     else {
	    	 appendView.setVisibility(View.GONE);
	     }
		 
	     addView(appendView);
	    
	}

}
