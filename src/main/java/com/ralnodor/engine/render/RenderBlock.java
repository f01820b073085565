/*
 * Parses a block of rendering instructions from a binary stream, then walks them in two passes.
 * initializeFields creates Android views such as form fields, buttons and tab containers, and
 * records the block's height. executeDrawing paints gradients, rounded rectangles, lines, images
 * and text onto a Canvas. Both passes keep a running context rectangle that instruction 6
 * replaces, and instructions 16, 13, 10, 3 and 15 recurse into child RenderBlocks, with tables
 * descending through rows (id 11) and cells (id 12). While an action URL is set, drawn areas are
 * merged into actionRect, which positions the block's single selection button.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralnodor.engine.Forms.CustomComboBox;
import com.ralnodor.engine.Forms.FormSubmitField;
import com.ralnodor.engine.Forms.FormSwitchField;
import com.ralnodor.engine.Forms.FormTextField;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.connection.request.RenderImageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public class RenderBlock            
{
    
	
	Timer timer = null;	
    /**
     * Walked in order by both passes; loadOptions also reads another block's array directly,
     * keeping only its id-23 entries.
     */
    public Instruction instructions[];
    /**
     * Pixel height of the block. It is raised to the largest context height seen in
     * initializeFields or to a table's row total, and it is preset by a parent for table rows and
     * cells. getHeight then adjusts it for tab content growth.
     */
    float height ;
    public String actionUrl = null;
    
    /**
     * Set by instruction 13; if several appear in one block, only the last container is kept and
     * tracked by getHeight.
     */
    private TabContainerLayout tabContLayout;
    
    /**
     * Tab container height already counted in height, so getHeight adds only the change since the
     * last call.
     */
    private float lastTabHeight = 0;
    /**
     * Fallback font, size 14, returned whenever an attribute or resource entry cannot be resolved
     * to a Font.
     */
    private static final Font normalFont = new Font(14f, "Normal");
    /**
     * Starts empty; addActionRect replaces it while it has no area and unions into it afterwards.
     */
    public RectF actionRect = new RectF();
    
    /**
     * Read by the parent block's drawing pass to paint a translucent highlight over actionRect;
     * nothing in this class sets it.
     */
    public boolean isSelected = false;
    
    /**
     * Created lazily on the first draw of an action instruction and then kept, so repeated draws
     * do not add duplicate views to the RenderField.
     */
    private RenderSelectionButton renderSelectionButtonView;
 
    /**
     * The count is a signed short, so negative values are rejected. If reading any instruction
     * fails, the loop stops and the block keeps the instructions read before it.
     */
    public RenderBlock(JDataInputStream stream) throws IOException
    {
        // readShort returns a signed 16-bit value, so a block holds at most 32767 instructions.
        int i = stream.readShort();
        if(i < 0)
        {
        	throw new IOException("Invalid instruction count: " + i);
        }
        instructions = new Instruction[i];
        for(int j = 0; j < instructions.length; j++)
        {
        	try{
        	instructions[j] = new Instruction(stream);
        	}catch(Exception e){
        		System.out.println("Unable to create renderblock");
        		// Trimming to j drops the unfilled null slot, so later loops never see a null
        		// instruction; a failure at index 3 of 5 leaves an array of length 3.
        		instructions = Arrays.copyOf(instructions, j);
        		break;
        	}
        }
    }

    /**
     * Applies only the tab container's growth since the last call. For example, with lastTabHeight
     * 100 and the container now 160, height gains 60 and lastTabHeight becomes 160, and a second
     * call changes nothing. A shrinking container lowers height the same way.
     */
    public float getHeight(){
    	if(tabContLayout !=null){
    		int newTabHeight = tabContLayout.getHeight();
    		if(newTabHeight!= lastTabHeight ){
    			height += newTabHeight - lastTabHeight;
    			lastTabHeight = newTabHeight;
    		}
    	}
    	return height ;
    }
    
    /**
     * A rect with zero width or height counts as empty. The passed object itself becomes
     * actionRect without being copied, so later unions also change the caller's rect.
     */
    private void addActionRect(RectF rect){  
    	if(actionRect.width() == 0 || actionRect.height() == 0){
    		actionRect = rect;
    	}
    	else{
    		actionRect.union(rect);
    	}
    }
    
     /**
      * Creates views for this block in instruction order. Reassigning mainContext in case 6
      * changes only this call's context, but createTable sets bottom on whichever rect is current,
      * which may still be the caller's object.
      */
     public void initializeFields(Context ctx, RectF mainContext, RenderField renderField)
    {
       
        // Fixed copy of the incoming context, passed to getRectF as a second reference frame; it
        // is not updated inside the loop.
        RectF textfieldContext = new RectF(mainContext);
        
        for(int j = 0; j < instructions.length; j++)
        {
            Instruction instruction = instructions[j];
            int instId = instruction.getInstructionId();            
            
            switch(instId)
            {
                default:
                    break;

                //inner render block
                case 16:
                	// The URL is stored on this block and the child before the child is
                	// initialised, so the child's button (18) and text area (17) see it. A missing
                	// attribute yields null and clears any earlier URL.
                	String actUrl = instruction.getText(16, null);                	
                	actionUrl = actUrl;
                	RenderBlock inner1 = instruction.getInnerRenderBlock(0);   
                	inner1.actionUrl = actUrl;
                	inner1.initializeFields(ctx, mainContext, renderField);
                    break;

             
                case 10:
                	createTable(ctx, instruction, mainContext, textfieldContext, renderField);
                    break;
                    
                case 13:
                	RenderBlock inner = instruction.getInnerRenderBlock(0);                	
                	// The container's initial height becomes the baseline, so getHeight adds only
                	// later changes in tab content.
                	tabContLayout = new TabContainerLayout( ctx, inner,  mainContext,renderField.getPageData());                	
                	lastTabHeight = tabContLayout.getInitializedHeight();
                	renderField.addView(tabContLayout);                   
                	
                    break;

        
                case 6:
                	// Later instructions in this block are placed relative to the new context
                	// until another id 6 replaces it.
                	mainContext = instruction.getRectF(mainContext, textfieldContext);
                	                	
                    break;
                    
                case 17:
                	// During initialisation text is not drawn; only its area is added to the
                	// action rectangle, and only when a URL is active.
                	if(actionUrl != null)
                	{
                		RectF textRect = instruction.getRectF(mainContext, textfieldContext); 
                		addActionRect(textRect);
                	}
                    break;
                                
                case 18:
    	        	String btnTitle = instruction.getText(5, "");
    	    		// Attributes 1 and 2 are resolved against the current context's left and top
    	    		// edges. The button itself always gets a fixed 60 by 20 layout size.
    	    		int btnLeft  = (int)instruction.getCoordinate(1, mainContext.left, 0);
                	int btnTop = (int)instruction.getCoordinate(2, mainContext.top, 0);
                	// The URL is captured now, so a later change to actionUrl does not affect this
                	// button's click target.
                	String url = actionUrl;
            
                	   Button btn = new Button(Utils.applicationContext) ;            
               		  btn.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 20, btnLeft, btnTop));
               		  btn.setText(btnTitle);
               		  btn.setBackgroundDrawable(Utils.getRoundedRect());
               		  btn.setTextSize(14);
               		
               		  btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Utils.loadUrl(url);
							}
            		});
            		
            		  renderField.addView(btn);    
            		  
                    break;
                    
                case 20:
                	
                	createTextField(ctx,instruction, mainContext, renderField);
                	break;
                	
                case 25:
                	
                	createSubmitButton(ctx,instruction, mainContext, renderField);
                	break;
                
                case 22:
                	
                	 createSelectBox(ctx,instruction, mainContext, renderField);
                     break;      
                     
                case 24:
                	
                	 createSwitch(ctx,instruction, mainContext, renderField);
                     break;      
                     
                    
            }

            // Checked after every instruction, including unhandled ids. Contexts of heights 40,
            // 120 and 80 leave height at 120.
            if(height < mainContext.height())
                height = mainContext.height();
        }
    }

    /**
     * Collects attributes 6 to 29 with defaults into an option table for FormTextField and adds
     * the field to renderField.
     */
    private void createTextField(Context ctx, Instruction instruction, RectF mainContext, RenderField renderField) {
    	
    	int x = (int)instruction.getCoordinate(1, mainContext.left, 0);
    	int y = (int)instruction.getCoordinate(2, mainContext.top, 0);
    	
    	String textcolor= instruction.getText(6, null);    	
    	Font font = getFontResource(instruction, 7, renderField);
    	String postURL = getPostUrl(instruction);
    	String bgColor = instruction.getText(9, null);
    	String formName = instruction.getText(16, null);
    	String fieldName = instruction.getText(17, "");
    	String fieldValue = instruction.getText(18, "");
    	String returnKeyLabel = instruction.getText(19, "Done");
    	String cancelbuttonTitle = instruction.getText(20, "Cancel");
    	String borderStyle = instruction.getText(21, "none");
    	String clearsetTextFieldEditing = instruction.getText(22, "no");
    	String placeHolderText = instruction.getText(23, "");    	
    	String returnKeyType = instruction.getText(24, "");
    	String keyBoardType = instruction.getText(25, "");
    	String autoCorrectionType = instruction.getText(26, "");
    	String isSecureTextEntry = instruction.getText(27, "no");
    	String isEditable = instruction.getText(28, "yes");
    	String textAlignment = instruction.getText(29, "left");
    	
    	
    	
    	// Hashtable rejects null values, so the optional color, background and URL are put only
    	// when present. font is never null here because getFontResource falls back to normalFont.
    	Hashtable hash = new Hashtable();
    	try
    	{    		
    		if(bgColor !=null)
    			hash.put("bgcolor",bgColor);
    		    		
    		if(postURL!= null)
    			hash.put("url",postURL);
    		if(textcolor != null)
    			hash.put("color",textcolor);
    		
    		hash.put("font", font);
    		
    		hash.put("doneButtonLabel",returnKeyLabel);
    		hash.put("cancelButtonLabel",cancelbuttonTitle);
    		hash.put("borderStyle",borderStyle);
    		hash.put("clearsOnBeginEdit",clearsetTextFieldEditing);
      		hash.put("placeHolderText",placeHolderText);
      		hash.put("returnKeyType",returnKeyType);
      		hash.put("keyboardType",keyBoardType);
      		hash.put("autoCorrection",autoCorrectionType);
      		hash.put("isSecured",isSecureTextEntry);
      		hash.put("isEditable",isEditable);
      		hash.put("textAlignment",textAlignment);    	
 
    		
    		// Position is boxed as Integers, and the context width and height are truncated to
    		// whole pixels.
    		hash.put("x", new Integer(x));
    		hash.put("y", new Integer(y));
    		hash.put("width", new Integer( (int) mainContext.width()));
    		hash.put("height", new Integer((int) mainContext.height()));
    		
    		
    		
    	}catch(Exception e){
    		
    	}
    	
    	RectF rect = new RectF(x, y, mainContext.width(), mainContext.height());  
    	FormTextField textField = new FormTextField(ctx, rect, formName, fieldName, fieldValue,hash);
    	
    	renderField.addView(textField);   
    	
	}
	
	/**
	 * The field's post URL (attribute 8) with the platform query suffix, or null when it has none.
	 */
	private static String getPostUrl(Instruction instruction) {
		String postURL = instruction.getText(8, null);
		return postURL == null ? null : postURL + "&iPhoneMode=app&appMode=true&platform=android";
	}

	/**
	 * Uses the same shared attributes as a text field, plus attribute 21 as a background image
	 * name that defaults to "buttonBackground".
	 */
	private void createSubmitButton(Context ctx, Instruction instruction, RectF mainContext,	RenderField renderField) {
		
		
		int x = (int)instruction.getCoordinate(1, mainContext.left, 0);
    	int y = (int)instruction.getCoordinate(2, mainContext.top, 0);
    	
    	String textcolor= instruction.getText(6, null);    	
    	Font font = getFontResource(instruction, 7, renderField);
    	String postURL = getPostUrl(instruction);
    	String bgColor = instruction.getText(9, null);
		String formName = instruction.getText(16, null);
		String fieldName = instruction.getText(17, "");
		String fieldValue = instruction.getText(18, "");		
		String backgroundImage = instruction.getText(21, "buttonBackground");
		
		Hashtable hash = new Hashtable();
		try{
			if(bgColor !=null)
    			hash.put("bgcolor",bgColor);
    		    		
    		if(postURL!= null)
    			hash.put("url",postURL);
    		if(textcolor != null)
    			hash.put("color",textcolor);
    		
			hash.put("font", font);
    		hash.put("x", new Integer(x));
    		hash.put("y", new Integer(y));
    		hash.put("width", new Integer( (int) mainContext.width()));
    		hash.put("height", new Integer((int) mainContext.height()));
    		
			
		}catch(Exception e){}
		
		
    	RectF rect = new RectF(x, y, mainContext.width(), mainContext.height());  
    	FormSubmitField submitButtonField = new FormSubmitField(ctx, rect, formName, fieldName, fieldValue, backgroundImage,hash);
    	
    	renderField.addView(submitButtonField);   
    	
		
	}

	/**
	 * Builds a picker whose entries come from the id-23 instructions in the first inner block,
	 * with the same colour, font and URL options as a text field.
	 */
	private void createSelectBox(Context ctx, Instruction instruction,
			RectF mainContext, RenderField renderField) {
		int x = (int)instruction.getCoordinate(1, mainContext.left, 0);
    	int y = (int)instruction.getCoordinate(2, mainContext.top, 0);
    	
    	String textcolor= instruction.getText(6, null);
    	Font font = getFontResource(instruction, 7, renderField);
    	String postURL = getPostUrl(instruction);
    	String bgColor = instruction.getText(9, null);
    	String formName = instruction.getText(16, null);
    	String fieldName = instruction.getText(17, "");
    	String fieldValue = instruction.getText(18, "");
    	String returnKeyLabel = instruction.getText(19, "Done");
    	String cancelButtonLabel = instruction.getText(20, "Cancel");
    	String willChangeButtonTitle = instruction.getText(24, "yes");	
		
    	
    	RenderBlock options = instruction.getInnerRenderBlock(0);    	
    	// Keys are attribute-17 strings and values are attribute-18 strings; a repeated key keeps
    	// its last value.
    	Hashtable<String, String> optionsHash = loadOptions(options);
    	
    	Hashtable hash = new Hashtable();
    	try
    	{    		
    		if(bgColor !=null)
    			hash.put("bgcolor",bgColor);
    		    		
    		if(postURL!= null)
    			hash.put("url",postURL);
    		if(textcolor != null)
    			hash.put("color",textcolor);
    		
    		hash.put("font", font);    		
    		hash.put("doneButtonLabel",returnKeyLabel);
    		hash.put("cancelButtonLabel",cancelButtonLabel);    		
    		hash.put("willChangeButtonText",willChangeButtonTitle);
    		    		
    		hash.put("x", new Integer(x));
    		hash.put("y", new Integer(y));
    		hash.put("width", new Integer( (int) mainContext.width()));
    		hash.put("height", new Integer((int) mainContext.height()));
    		
    		
    		
    	}catch(Exception e){
    		Log.e("createSelectBox", Log.getStackTraceString(e));
    		
    	}
    	
    	// Each key goes into values and its mapped string into titles. Both arrays follow
    	// Hashtable enumeration order, which is not the order the options were read.
    	String[] titles = new String[optionsHash.size()];
    	String[] values = new String[optionsHash.size()];
    	int count =0;
    	Enumeration keys = optionsHash.keys();
    	while (keys.hasMoreElements()) {
			Object key =  keys.nextElement();
			titles[count] = optionsHash.get(key);
			values[count] = key.toString();
			count++;
		}
    	
    	
    	
    	RectF rect = new RectF(x, y, mainContext.width(), mainContext.height());  
    	CustomComboBox pickerField = new CustomComboBox(ctx, rect, formName, fieldName, fieldValue, values, titles, hash);
    	
    	renderField.addView(pickerField);   
    	
	}

	/**
	 * A switch takes only the post URL, form and field names, initial value and geometry; no
	 * colour or font attributes are read.
	 */
	private void createSwitch(Context ctx, Instruction instruction,
			RectF mainContext, RenderField renderField) {
	
	
    	int x = (int)instruction.getCoordinate(1, mainContext.left, 0);
    	int y = (int)instruction.getCoordinate(2, mainContext.top, 0);	    	
    	
    	String postURL = getPostUrl(instruction);
    	String formName = instruction.getText(16, null);
    	String fieldName = instruction.getText(17, "");
    	String fieldValue = instruction.getText(18, "");	
    	
    	Hashtable hash = new Hashtable();
    	try
    	{    		
    		
    		    		
    		if(postURL!= null)
    			hash.put("url",postURL);
    		    		
    		    		
    		hash.put("x", new Integer(x));
    		hash.put("y", new Integer(y));
    		hash.put("width", new Integer( (int) mainContext.width()));
    		hash.put("height", new Integer((int) mainContext.height()));
    		
    		
    		
    	}catch(Exception e){
    		
    	}
    	
    	
    	
    	RectF rect = new RectF(x, y, mainContext.width(), mainContext.height());  
    	FormSwitchField formSwitchField = new FormSwitchField(ctx, rect, formName, fieldName, fieldValue,hash);
    	
    	renderField.addView(formSwitchField);   
    	
	}

	/**
	 * Skips every instruction other than id 23, and swallows any exception from reading an option
	 * so the remaining options still load.
	 */
	private Hashtable loadOptions(RenderBlock options) {
		Instruction[] optionInstructions = options.instructions;
		Hashtable optionTable = new Hashtable();
		for (int i = 0; i < optionInstructions.length; i++) {
			Instruction instruction = optionInstructions[i];

			if (instruction.getInstructionId() == 23) {
				try {
					String title = instruction.getText(17, "");
					String value = instruction.getText(18, "");								
					
					optionTable.put(title,value);

				} catch (Exception e) {

				}
			}
		}
		return optionTable;
	}

	/**
	 * Reads comma-separated column widths from attribute 16 and a row height from attribute 17
	 * (default 0), lays out the rows, and then fits the context to the table.
	 */
	private void createTable(Context ctx, Instruction instruction, RectF mainContext, RectF textfieldContext, RenderField renderField)
	{
		String widthsText;
    	int[] colWidths;
    	int rowHeight;
    	
    	
    	
    	// table control    	
    	widthsText  = instruction.getText(16,"");
    	colWidths=getColumnWidths(widthsText);
    	rowHeight=instruction.getIntVal(17,0);           
    	
        
        RenderBlock table = instruction.getInnerRenderBlock(0);
        
        if(table!=null){
        	
        	table.createRows(ctx, rowHeight, colWidths, mainContext, textfieldContext, renderField);
        	// Setting bottom makes the context height equal to the table height, so the caller's
        	// max-height check picks it up. A top of 10 and a table height of 90 give a bottom of
        	// 100.
        	mainContext.bottom = mainContext.top + table.height;
    		
        }
	}
	
	/**
	 * Stacks each id-11 row with a usable inner block at increasing offsets, so rows without one
	 * take no space. A row height of 30 with three rows gives offsets 0, 30 and 60 and a total of
	 * 90.
	 */
	private void createRows(Context ctx, int rowHeight, int[] colWidths,
			RectF context, RectF textfieldContext, RenderField renderField) {
		
		float y = 0;
		 for(int j = 0; j < instructions.length; j++)
	     {
	         Instruction instruction = instructions[j];
	         if(instruction.getInstructionId() == 11)
	         {
	        	 RenderBlock inner = instruction.getInnerRenderBlock(0);
	             if(inner != null)
	             {
	            	RectF tRect = new RectF(context.left , context.top+y , context.width(), context.height());
	             	// Set before the cells are created because createColumns copies this value
	             	// into each cell.
	             	inner.height = rowHeight ;
	 	            inner.createColumns(ctx,  colWidths, tRect, textfieldContext, renderField);
	 		   		
	            	y += rowHeight ;
	             }
	         }
	     }
		 // The context is resized to the stacked rows, and height only grows, never shrinks.
		 context.bottom = context.top  + y ;
		 
		 if(height < y)
	         height = y;
		
		
	}
	
	/**
	 * Places each id-12 cell at a running x position. Each cell first inherits the row height, and
	 * initializeFields may raise it if the cell's context is taller.
	 */
	private void createColumns(Context ctx, int[] colWidths,
			RectF context, RectF textfieldContext, RenderField renderField) {
		float x = context.left ;
		int column = 0;
		 for(int j = 0; j < instructions.length; j++)
	     {
	         Instruction instruction = instructions[j];
	         if(instruction.getInstructionId() == 12)
	         {
	        	 RenderBlock inner = instruction.getInnerRenderBlock(0);
	             if(inner != null)
	             {
	            	 
	            	 int colWidth=0;	            	          	
		         	
		            // Column widths repeat by column index modulo the number of widths.
		            colWidth = colWidths.length>0 ? colWidths[column++%colWidths.length]: 0;
	            	RectF tRect = new RectF(x , context.top , 0, 0);
	            	
	            	inner.height = height ;
	            	inner.initializeFields(ctx, tRect, renderField);
	            	
	            	// With widths [50, 80], three cells start at left, left+50 and left+130, the
	            	// third reusing 50. With no widths, every cell starts at left.
	            	x += colWidth;
	            	
	            	
	             }
	         }
	     }

	}
	
     /**
      * Paints instructions in order. drawContext and arcDim are set by id 5 and used by ids 8 and
      * 9, so a rounded rectangle appears only when 5 comes before 8 or 9 with no 6 or 7 in
      * between. The shared Paint keeps colour, style and stroke width across instructions and
      * child blocks.
      */
     public void executeDrawing(Canvas canvas, Paint paint, RectF mainContext, RenderField renderField)
    {
        RectF drawContext = null;
        RectF textfieldContext = new RectF(mainContext);
        XYDimension arcDim = null;
        
        
        
        for(int i = 0; i < instructions.length; i++)
        {
            Instruction instruction = instructions[i];
            int instId = instruction.getInstructionId();
            
            
            
            switch(instId)
            {
                default:
                    break;

                //inner render block
                case 3:
                case 15:

                	RenderBlock inner = instruction.getInnerRenderBlock(0);                	
                	// The child draws with the same context and Paint, so any Paint settings it
                	// changes carry over to later instructions here.
                	inner.executeDrawing(canvas, paint, mainContext, renderField);
                                      	                   
                    break;

                //action area: highlight when selected and attach a selection button
                case 16:
                	String actUrl = instruction.getText(16, null);
                	actionUrl = actUrl;
                	RenderBlock actionBlock = instruction.getInnerRenderBlock(0);
                	actionBlock.actionUrl = actUrl;
                	// The highlight uses the rectangle the child accumulated in earlier passes,
                	// and it is drawn before the child's content, which therefore appears on top.
                	if(actionBlock.isSelected){
                		RectF selRect = actionBlock.actionRect;
                		Paint highlightPaint = new Paint();
                		highlightPaint.setColor(1382432);
                		// setAlpha comes after setColor because setColor replaces the alpha
                		// channel; 128 is about half opacity.
                		highlightPaint.setAlpha(128);
                		highlightPaint.setStyle(Paint.Style.FILL);
                		canvas.drawRect(selRect, highlightPaint);
                	}
                	actionBlock.executeDrawing(canvas, paint, mainContext, renderField);
                	// The button is made once, from the child's action rectangle at the time of
                	// the first draw.
                	if(actionBlock.actionUrl != null && renderSelectionButtonView == null){
                		renderSelectionButtonView = new RenderSelectionButton(renderField.ctx, actionBlock.actionRect, actionBlock.actionUrl);
                		renderField.addView(renderSelectionButtonView);
                	}
                    break;

                //vertical gradient over the clip bounds
                case 4:
                	int startColor = instruction.getColor(16, 17, 18);
                	int endColor = instruction.getColor(19, 20, 21);
                	GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                	// The gradient covers the canvas clip bounds, not the current context
                	// rectangle.
                	gradient.setBounds(canvas.getClipBounds());
                	gradient.draw(canvas);
                    break;

                
                //draw outline of polygon
                case 5:   

                	
                	
                    drawContext = instruction.getRectF(mainContext, textfieldContext);                    
                    // Attributes 16 and 17 are doubled; values 5 and 3 become 10 and 6, which
                    // drawRoundRect uses as x and y corner radii.
                    arcDim = new XYDimension(instruction.getIntVal(16, 0) * 2, instruction.getIntVal(17, 0)  * 2);                    
                    break;

                //set to draw within a rect
                case 6:
                	
                    mainContext = instruction.getRectF(mainContext, textfieldContext);

                    // Clearing drawContext keeps a later id 8 or 9 from redrawing the old shape
                    // inside the new context.
                    drawContext = null;
                    
                    break;
                    
                case 10:
                	drawTable(instruction, canvas, paint, mainContext, textfieldContext, renderField);
                    break;
                    
               
                //draw image
                case 2:
                   
                	RectF rect = instruction.getRectF(mainContext, textfieldContext);
                   
                	Bitmap bitmap = getImageResource(instruction, 8, renderField, canvas, rect, paint);

                    if(bitmap != null)
                    {                  	    	
                		// A bitmap that exactly matches the rect is drawn unscaled at its top-left
                		// corner.
                		if(bitmap.getWidth() == (int)rect.width() && bitmap.getHeight() == (int)rect.height())
                			{
                    			canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
                    			
                    		}
                    		else{
                    			// A missing dimension is taken from the bitmap before scaling. A
                    			// rect at left 20 with width 0 and a 64-pixel-wide bitmap gets
                    			// right 84.
                    			if(rect.width() <= 0 )
                    				rect.right = rect.left + bitmap.getWidth();
                    			if(rect.height() <= 0)
                    				rect.bottom = rect.top + bitmap.getHeight();
                    			canvas.drawBitmap(bitmap, null, rect, paint);
                    			
                    		}
                    	
                     }
                    // The area is recorded even when the bitmap is null, for example while a
                    // remote image is still being fetched.
                    if(actionUrl!=null){                    	
                	addActionRect(rect);
                    }
                 break;

                //sets color for next vector stroke
                case 8:
                	
                    int penColor = instruction.getColor(16, 17, 18);
                    
                    // Paint style is not set here, so whether the shape is stroked or filled
                    // depends on the last instruction that set a style, such as id 7 (STROKE) or
                    // id 9 (FILL).
                    paint.setColor(penColor);
                    
                    if(drawContext != null)
                        canvas.drawRoundRect(drawContext, arcDim.width, arcDim.height, paint);
                    
                    break;

                //sets color for vector fill
                case 9:
                	
                    int fillColor = instruction.getColor(16, 17, 18);

                    // Unlike id 8, the colour is applied only when a shape is actually drawn.
                    if(drawContext != null)
                    {                    	
                        paint.setColor(fillColor);
                        paint.setStyle(Paint.Style.FILL);                        
                        canvas.drawRoundRect(drawContext, arcDim.width, arcDim.height, paint);
                    }
                    break;
                    
             
                //draw line
                case 7:
                	
                    // The line runs from the context's top-left corner to the point resolved from
                    // attributes 1 and 2, with width from attribute 11 (default 1).
                    float toX = instruction.getCoordinate(1, mainContext.left, textfieldContext.left);
                    float toY = instruction.getCoordinate(2, mainContext.top, textfieldContext.top);
                    int lineWidth = instruction.getIntVal(11, 1);
                    
                    paint.setStrokeWidth(lineWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    
                    canvas.drawLine(mainContext.left, mainContext.top, toX, toY, paint);
                    drawContext = null;
                    
                    break;                
               
                	
                case 17:
                	
                	drawString(instruction, canvas, mainContext, textfieldContext, renderField);
                    
                    break;
                    
              
                	
            }

            
           
        }
    }

     /**
      * This parses a comma-separated list of widths, truncating each to an int, so "50, 80.5,30"
      * gives [50,80,30], and "" gives []. An empty or non-numeric entry throws
      * NumberFormatException.
      */
     private int[] getColumnWidths(String columnsWidthStr) {
    	 
    	 // A non-blank string has one more entry than it has commas: "50, 80.5,30" has two commas
    	 // and yields 3 entries.
    	 int counter = columnsWidthStr.trim().length() > 0 ? 1 : 0;
    	 int i = columnsWidthStr.indexOf(','); 
    	 
    	 while(i>=0) {
    		 counter++;
    		 i=columnsWidthStr.indexOf(',',i+1);
    	 }
    	 int colWidth[]=new int[counter];
    	 
    	 int begin=0;
    	 for (int j = 0; j < counter; j++) { 
    		 i = columnsWidthStr.indexOf(',',begin+1);
    		 if(i<0) 
    			 i=columnsWidthStr.length();

    		 String widthString = columnsWidthStr.substring(begin, i).trim();
    		 
    		 // The cast truncates toward zero, so 80.5 becomes 80.
    		 colWidth[j] = (int) Float.parseFloat(widthString);
    		 begin=i+1;
    	 }

    	 
		return colWidth;
		
	}

	/**
	 * Draws a table from the same attributes as createTable. A failure fetching the inner block is
	 * logged and the table is skipped.
	 */
	private void drawTable(Instruction instruction, Canvas canvas, Paint paint, RectF mainContext, RectF textfieldContext, RenderField renderField)
	{
		String widthsText;
    	int[] colWidths;
    	int rowHeight;
    	
    	
    	
    	// table control    	
    	widthsText  = instruction.getText(16,"");
    	colWidths=getColumnWidths(widthsText);
    	rowHeight=instruction.getIntVal(17,0);           
    	
        
        RenderBlock table =null;
        try{
        	table =instruction.getInnerRenderBlock(0);
        }catch(Exception e){
        	System.out.println("Exception in drawTable : "+e);	
        	
        }
        
        if(table!=null)
        	table.drawRows(rowHeight, colWidths, canvas, paint, mainContext, textfieldContext, renderField);
	}
	
	/**
	 * Uses the same row offsets as createRows, but does not resize the context or change height.
	 */
	private void drawRows(int rowHeight, int[] colWidths,
			Canvas canvas, Paint paint, RectF context,
			RectF textfieldContext, RenderField renderField) {
		
		float y = 0;
		 for(int j = 0; j < instructions.length; j++)
	     {
	         Instruction instruction = instructions[j];
	         if(instruction.getInstructionId() == 11)
	         {
	        	 RenderBlock inner = instruction.getInnerRenderBlock(0);
	             if(inner != null)
	             {
	            	 RectF tRect = new RectF(context.left , context.top+y , context.width(), context.height());
	            	 inner.drawColumns( colWidths, canvas, paint, tRect, textfieldContext, renderField);
	            	 	
	            	y += rowHeight;
	             }
	         }
	     }
		
	}
	
	/**
	 * Advances x exactly as createColumns does, so drawn cell content lines up with the fields
	 * created for it.
	 */
	private void drawColumns(int[] colWidths, Canvas canvas, Paint paint,
			RectF context, RectF textfieldContext, RenderField renderField) {
		float x = context.left ;
		int column = 0;
		 for(int j = 0; j < instructions.length; j++)
	     {
	         Instruction instruction = instructions[j];
	         if(instruction.getInstructionId() == 12)
	         {
	        	 RenderBlock inner = instruction.getInnerRenderBlock(0);
	             if(inner != null)
	             {
	            	 int colWidth=0;	            	          	
		         	
		            colWidth = colWidths.length>0 ? colWidths[column++%colWidths.length]: 0;
	            	RectF tRect = new RectF(x , context.top , 0 , 0 );	            	
	            	inner.executeDrawing(canvas, paint, tRect, renderField);
	            	x += colWidth;
	             }
	         }
	     }
		
	}

	/**
	 * Draws attribute 5 as text in the rect from getRectF, using colour, font and justification
	 * from attributes 6, 7 and 10. Long or wide text is wrapped into lines.
	 */
	private void drawString(Instruction instruction, Canvas canvas, RectF mainContext, RectF textfieldContext, RenderField renderField) {
		
	    String textStr;
	    Font font;
	    String justStr;
       
		RectF drawRect = instruction.getRectF(mainContext, textfieldContext);
		Paint textPaint = new Paint();
		
		// The full text rect is added to the action area even when no action URL is set.
		addActionRect(drawRect);
		
        float centerY = 0.0f;
        float yDis = 0.0f;
        textStr = instruction.getText(5,"");
        // The colour defaults to white. A leading "#" is stripped and short values are
        // left-padded, so "F0" becomes "0000F0" and "#ff8800" gives 255, 136, 0.
        String colorString=instruction.getText(6, "FFFFFF");
        
      
        if (colorString.startsWith("#")) {
        		colorString = colorString.substring(1);
		}
        while (colorString.length() < 6) {	//pad it to 6 characters with leading zeros.
        	colorString = "0"+colorString;
		}
        int textColor = Color.WHITE;
        // Values longer than six characters keep white, and a non-hex digit throws
        // NumberFormatException out of the drawing pass.
        if(colorString.length()==6){
			int r = Integer.valueOf(colorString.substring(0,2),16);
			int g = Integer.valueOf(colorString.substring(2,4),16);
			int b = Integer.valueOf(colorString.substring(4,6),16);
			textColor = Color.rgb(r, g, b);
		}
        font = getFontResource(instruction, 7, renderField);
        justStr = instruction.getText(10, "left");

        // drawstring control
        centerY=drawRect.centerY();
        float curX = drawRect.left;

		Paint.Align alignment ;
		
        // The x anchor matches the alignment: right uses the rect's right edge and center uses its
        // horizontal centre.
        if(justStr.equals("right")){
        	curX =curX + drawRect.width();
        	alignment=Paint.Align.RIGHT;
        	
        }else if(justStr.equals("center")){
        	curX=drawRect.centerX();
        	 alignment=Paint.Align.CENTER;
        }else{
        	alignment=Paint.Align.LEFT;
        }
       
        if(font!=null){

            // Bold is chosen when the family name contains "bold" in any case; everything else
            // uses plain sans serif.
            if(font.fontFamilyName.toLowerCase().contains("bold"))
            {
            	textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                
            }else{           
            	textPaint.setTypeface(Typeface.SANS_SERIF);
            }
            
            textPaint.setAntiAlias(true);
    	    textPaint.setSubpixelText(true);
    	   
            textPaint.setTextSize(font.fontSize);
        }
        textPaint.setColor(textColor);
        textPaint.setTextAlign(alignment);
        
        textStr=textStr.trim();
        
        // Text is wrapped when it has over 200 characters or is wider than the rect.
        if(textStr.length() > 200 || textPaint.measureText(textStr) > drawRect.width()){
        	
        	ArrayList<String> textVector = Utils.wrap(textStr, drawRect.width(), textPaint);
       
        	Paint.FontMetrics fm = textPaint.getFontMetrics();
    		// ascent is negative, so with ascent -13, descent 4 and leading 0 each line takes 17
    		// pixels.
    		float lineHeight = -fm.ascent + fm.descent + fm.leading;    		    		    		
    		// The first baseline sits one line below the rect top, and later lines are not clipped
    		// at the rect's bottom.
    		yDis = drawRect.top + lineHeight;
    		
    		
    		
           for (String line : textVector) {
    			canvas.drawText(line, curX, yDis, textPaint);
    			yDis += lineHeight;
    		}
        }else{  
        	// Single-line text has its baseline one descent below the rect's vertical centre.
        	yDis = centerY + textPaint.descent() ;
        	canvas.drawText(textStr, curX, yDis, textPaint);
        }
        
        
       
       if(actionUrl!=null){
    	   // With an action URL, a second rect resolved relative to the text rect is also added.
    	   RectF textRect = instruction.getRectF(drawRect, textfieldContext); 
   		addActionRect(textRect);  
       }
		
                
	}

     
	
	/**
	 * The attribute's resource id indexes the RenderUtil resource list. A missing attribute,
	 * missing list, out-of-range index or non-Font entry all give normalFont, so the result is
	 * never null.
	 */
	public Font getFontResource(Instruction instruction, int attributeId, RenderField renderField)
    {		
        Font font;
        
        Attribute attribute = instruction.getAttribute(attributeId);
        RenderUtil renderUtil = renderField.getRenderUtil();
        
        Integer fontId;
        
		if(attribute == null || renderUtil == null || renderUtil.resource == null){
			return normalFont;
		}
				
		fontId = attribute.getResourceID();		
		
		if(renderUtil.resource.size() <= fontId){
			font = normalFont;
		}else{
			Object rsrc = renderUtil.resource.elementAt(fontId);
			if(rsrc instanceof Font){
				font = (Font)rsrc;
			}else{
				font = normalFont;
			}
		}
		        
        return font;
    }
        
    
    
    /**
     * Reads a "~"-separated resource entry. A first part of "1" marks a remote URL, which is
     * served from the soft-reference table, then from the cache when caching is on; otherwise an
     * asynchronous request is queued and null is returned. Any other first part names a local
     * drawable.
     */
    private Bitmap getImageResource(Instruction instruction, int attributeId, RenderField renderField, Canvas canvas, RectF rect, Paint paint)
    {
        Bitmap bitMap = null;
        RenderUtil renderUtil = renderField.getRenderUtil();
        Attribute attribute = instruction.getAttribute(attributeId);
        int imageResourceId;
        String urlData;
        
        if(attribute == null || renderUtil == null || renderUtil.resource == null)
        	return bitMap;
        
        imageResourceId = attribute.getResourceID();
        
        try{
        	// A non-String entry or an out-of-range id raises a RuntimeException, which is logged
        	// and yields null.
        	urlData = (String)renderUtil.resource.elementAt(imageResourceId);
        }catch(RuntimeException e){
        	Log.e(RenderBlock.class.getName(), e.getStackTrace().toString());
        	return null;
        }
        
        
        String resourceParts[] = urlData.split("~");
        
        if(resourceParts[0].equals("1")){
            //Process image url
            try{
            	String imgURL =resourceParts[1];            	
            	// A soft reference may have been cleared by the garbage collector, in which case
            	// get returns null and the lookup continues.
            	SoftReference<Bitmap> bitmapReference = renderUtil.imageTable.get(imgURL);
            	if(bitmapReference != null)
            		bitMap = bitmapReference.get();
            	if(bitMap != null) return bitMap;
            	if (Constants.isCachingEnabled) {				
					CacheItem cache = Cache.getFromCache(imgURL);
					if (cache != null && (bitMap = cache.getBitmap(null)) != null) {
						return bitMap;
					}
				}
                          	
    			RenderImageRequest imageRequest = new RenderImageRequest(imgURL, rect, renderField);
    			URLRequestTask.addRequest(imageRequest);
                
            }catch(Exception e){
                
            }
        }else{
            //Load local image
            try{
            	String imageName = resourceParts[1].toLowerCase();
            	imageName=imageName.replace("@", "");
            	
            	int pos = imageName.lastIndexOf(".");
            	if(pos>0)
            		imageName = imageName.substring(0, pos);
            	
            	// The drawable id map is loaded lazily, once, on the first local image lookup.
            	if(RenderUtil.imageResources == null){
            		RenderUtil.loadImageResources(Constants.drawablePackageName);
            	}
            	
            	Integer imageId = RenderUtil.imageResources.get(imageName);
            	if(imageId != null && !imageId.equals("")){
            		bitMap = BitmapFactory.decodeResource(Utils.applicationContext.getResources(), imageId);
        		}
            	
            }catch(Exception e){
            	Log.e("RenderBlock getImageResource.. Exception while trying to load local image.", Log.getStackTraceString(e));
            }
            
            
        }
        
        
        
        // Null when nothing was found, when a remote load is still pending, or when loading failed
        // with a swallowed exception.
        return bitMap;
    }

}
