/*
 * Builds one audio row from an XML element: a title taking 75% of the screen width and a play/stop
 * image button bound to the text of the element's url child. Playback goes through the static
 * AudioPlayer, whose isPlaying state and currentPlayingButton are shared by every row, so a click
 * on any row while something plays stops it instead of starting this row.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.R;

import org.w3c.dom.Element;

/**
 * AudioStream has 2 views
 * first view is the title
 * on the right is the play stop button
 *
 */
public class NFLAudioStream extends LinearLayout
{

	/**
	 * Read from the audioID attribute and passed to AudioPlayer.play together with the stream
	 * path.
	 */
	private String audioId;

	public NFLAudioStream(Context context, Element audio)
	{
		super(context);

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout row = new LinearLayout(context);

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setBackgroundResource(R.drawable.audiobackground);
		row.setGravity(Gravity.CENTER_VERTICAL);
		
		audioId = audio.getAttribute("audioID");	

		Element titleChild = XMLUtils.getChild(audio, "title");
		String title = XMLUtils.getNodeText(titleChild);

		// A null title leaves only the button in the row; at 480 pixels the title gets left
		// padding 480*5/100 = 24 and width 360.
		if (title != null)
		{
			TextView textView = new TextView(context);
			textView.setText(title);
			textView.setPadding((Constants.dm.widthPixels * 5) / 100, 10, 0, 7);
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setWidth((Constants.dm.widthPixels * 75) / 100);
			row.addView(textView);
		}
		
		
		Element urlElement = XMLUtils.getChild(audio, "url");
		
		String audioPath = XMLUtils.getNodeText(urlElement);
		
		// audioPath is captured by the click listener and only used when the button is clicked.
		row.addView(getPlayerButton(context, audioPath));
		addView(row);

	}

	/**
	 * return the view which will contain the play stop button
	 */
	private ImageView getPlayerButton(Context context, final String audio)
	{
		ImageView playButton = new ImageView(context);
		playButton.setFocusable(true);
		// Left padding is 10% of the screen width, 48 pixels at 480 wide.
		playButton.setPadding((Constants.dm.widthPixels * 10) / 100, 30, 0, 5);

		playButton.setImageResource(R.drawable.radio_on);

		// Selected entries come first because the first match wins: a selected button, as set when
		// playback starts, shows radio_off, highlighted when pressed or focused in a focused
		// window, while an unselected one shows radio_on with the same highlighting.
		StateListDrawable buttonStates = new StateListDrawable();

		Drawable off = Utils.getBitmapDrawable(R.drawable.radio_off);
		Drawable offHi = Utils.getHighlightDrawable(off);
		Drawable on = Utils.getBitmapDrawable(R.drawable.radio_on);
		Drawable onHi = Utils.getHighlightDrawable(on);

		buttonStates.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, offHi);
		buttonStates.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_focused, android.R.attr.state_window_focused }, offHi);
		buttonStates.addState(new int[] { android.R.attr.state_selected }, off);
		buttonStates.addState(new int[] { android.R.attr.state_pressed }, onHi);
		buttonStates.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_window_focused }, onHi);
		buttonStates.addState(new int[] {}, on);

		playButton.setImageDrawable(buttonStates);


		playButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ImageView playerButton = (ImageView) v;
				// The stop branch clears the selected and pressed state of whichever button
				// AudioPlayer recorded, which may sit in another row, and does not start this
				// row's stream.
				if (AudioPlayer.getInstance().isPlaying())
				{
					AudioPlayer.stop();
					if (AudioPlayer.currentPlayingButton != null)
					{
						AudioPlayer.currentPlayingButton.setSelected(false);
						AudioPlayer.currentPlayingButton.setPressed(false);
						AudioPlayer.currentPlayingButton = null;
					}
				}
				else
				{
					// Selecting first switches this button to the radio_off images before playback
					// begins.
					playerButton.setSelected(true);
					playerButton.setPressed(true);
					AudioPlayer.play(audioId, audio, playerButton);
				}
			}
		});

		return playButton;
	}

}
