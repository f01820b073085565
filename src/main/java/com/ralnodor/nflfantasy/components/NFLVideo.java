/*
 * Builds one tappable video row from an XML element: an optional thumbnail, a column with the
 * title and a bold duration, and an arrow image on the right. A tap anywhere on the row starts the
 * VideoPlayer activity through Utils.currentActivity, passing the videoUrl text and the videoID
 * attribute as extras.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;
import com.ralnodor.nflfantasy.activity.VideoPlayer;

import org.w3c.dom.Element;

/**
 * each view has allocated 2 elements
 * 		imageview , title text and duration - text
 * 		arrow image on the right
 *
 *
 */
public class NFLVideo extends LinearLayout
{		
	/**
	 * From the videoID attribute, sent as the videoId extra when the row is tapped.
	 */
	private String videoId; 
	
	public NFLVideo(Context context,  Element video)
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);

		LinearLayout horizontallayout = new LinearLayout(context);
		horizontallayout.setOrientation(HORIZONTAL);
		horizontallayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		horizontallayout.setBackgroundResource(R.drawable.audiobackground);
		horizontallayout.setGravity(Gravity.CENTER_VERTICAL);
		

		LinearLayout verticalLayout = new LinearLayout(context);
		verticalLayout.setOrientation(VERTICAL);
		// The text column is 75% of the screen width next to a thumbnail and widened to 90% when
		// there is no image; at 480 pixels that is 360 or 432.
		verticalLayout.setLayoutParams(new LinearLayout.LayoutParams((Constants.dm.widthPixels * 75) / 100, LayoutParams.WRAP_CONTENT));
		videoId = video.getAttribute("videoID");
		Element childElement = XMLUtils.getChild(video, "image");
		String imagePath = XMLUtils.getNodeText(childElement);
		
		ImageView mediaTypeView = new ImageView(context);
		// With an image path, the default video image is set first and Utils.setImage is then
		// given the path for the real thumbnail; an empty path leaves the ImageView with no
		// drawable, though it is still added to the row.
		if(!imagePath.equals(""))
		{
		mediaTypeView.setPadding(10, 5, 0, 3);
		mediaTypeView.setImageResource(R.drawable.defaultvideo);
		Utils.setImage(mediaTypeView,imagePath,false);
		}
		else
		{
			verticalLayout.setLayoutParams(new LinearLayout.LayoutParams((Constants.dm.widthPixels * 90) / 100, LayoutParams.WRAP_CONTENT));
		}
		horizontallayout.addView(mediaTypeView);	
		
		childElement = XMLUtils.getChild(video, "title");
		String title = XMLUtils.getNodeText(childElement);
		
		// A null title leaves the column with only the duration line.
		if (title != null)
		{
			TextView textView = new TextView(context);
			textView.setText(title);
			textView.setPadding((Constants.dm.widthPixels * 5) / 100, 10, 0, 7);
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setWidth((Constants.dm.widthPixels * 75) / 100);
			verticalLayout.addView(textView);
		}
		
		childElement = XMLUtils.getChild(video, "duration");
		String duration = XMLUtils.getNodeText(childElement);

		// A null duration leaves that line out of the column.
		if (duration != null)
		{
			TextView textView = new TextView(context);
			textView.setText(duration);
			textView.setPadding(7, 5, 0, 0);
			// The duration line is half the thumbnail's minimum height (the default video image
			// while the thumbnail loads); with no image it keeps its own height.
			if (mediaTypeView.getDrawable() != null)
				textView.setHeight((mediaTypeView.getDrawable().getMinimumHeight())/2);
			textView.setTextSize(14);
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			textView.setTextColor(Color.BLACK);
			verticalLayout.addView(textView);
		}
		
		horizontallayout.addView(verticalLayout);
		
		ImageView image = new ImageView(context);
		image.setBackgroundResource(R.drawable.menuarrow);
		image.setScaleType(ScaleType.CENTER);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Top padding scales with screen width: 480*5/100 = 24 pixels at 480 wide.
		image.setPadding(10, (Constants.dm.widthPixels * 5) / 100, 0, 0);
		horizontallayout.addView(image);
		
		childElement = XMLUtils.getChild(video, "videoUrl");
		final String videoLink = XMLUtils.getNodeText(childElement);
		

		
		addView(horizontallayout);
		
		// The listener is set on this whole layout, so a tap on the thumbnail, text or arrow opens
		// the same video.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// A null videoLink makes the tap do nothing; otherwise the link travels under the
				// com.ralnodor.components.videoPath key and the id under videoId.
				if(videoLink != null)
				{
					System.out.println("videoLink"+videoLink);
					Intent i=new Intent();
					i.setClass(v.getContext(), VideoPlayer.class);
					i.putExtra("com.ralnodor.components.videoPath", videoLink);
					i.putExtra("videoId", videoId);
					System.out.println("activity"+Utils.currentActivity);
					// Utils.currentActivity must hold a live activity when the row is tapped,
					// since it starts the player instead of the view's own context.
					Utils.currentActivity.startActivity(i);
				}
			}
		});
		
		setOnFocusChangeListener(Utils.getFocusChangeListener());
		
		}	
	

}
