/*
 * Builds a vertical video list from an XML element. There is an optional category picker from a
 * "form_field" child and one row per "view" child named "video". There is also an optional "next"
 * button from the "inline_navigation" view. The category button opens a URL dialog described by a
 * JDialog. Each row shows a thumbnail and a bold title above a description, and tapping a row
 * starts VideoPlayer with the row's link. The next button loads a page URL through Utils.loadUrl.
 */
package com.ralnodor.nflfantasy.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.nflfantasy.activity.NFLFantasyPageActivity;
import com.ralnodor.nflfantasy.activity.VideoPlayer;

import java.net.URLDecoder;

import org.w3c.dom.Element;

public class Video extends LinearLayout {
  
  /**
   * Video Constructor
   */
  public Video(Context context, Element element) {
    super(context);
    
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    setOrientation(VERTICAL);
    setPadding(3, 3, 3, 3);
    setGravity(Gravity.CENTER_HORIZONTAL);
    
    // The category bar is added only when a form_field child exists, so it sits above all video
    // rows.
    Element categoriesElement = XMLUtils.getChild(element, "form_field");
    if(categoriesElement != null) {
      addView(new Categories(context, categoriesElement));
    }
    
    // Rows are added in the order XMLUtils returns the matching elements; with no matches the list
    // simply has no rows.
    Element[] viewList = XMLUtils.getChildrenWithAttribute(element, "view", "name", "video");
    for (Element view : viewList) {
      addView(new VideoItem(context, view));
    }
    
    Element inlineNavElement = XMLUtils.getChildWithAttribute(element, "view", "name", "inline_navigation");
    if(inlineNavElement != null) {
      // The button text and target come from the "next" child of the inline navigation view.
      Element nextElement = XMLUtils.getChild(inlineNavElement, "next");
      String buttonText = nextElement.getAttribute("button_text");
      // The url attribute is relative and is appended to Constants.baseUrl. It is final so the
      // click listener below can capture it.
      final String url = Constants.baseUrl + nextElement.getAttribute("url");
      Button nextButton = new Button(context);
      nextButton.setText(buttonText);
      nextButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      nextButton.setTextSize(14);
      nextButton.setTextColor(Color.WHITE);
      nextButton.setBackgroundDrawable(Utils.getStateListDrawable());
      nextButton.setHeight(30);
      nextButton.setWidth(275);
      nextButton.setPadding(0, 3, 3, 3);
      nextButton.setGravity(Gravity.CENTER);            
      addView(nextButton);
      nextButton.setOnClickListener(new OnClickListener() {
        public void onClick(View arg0) {
          Utils.loadUrl(url);          
        }
      });
    }     
  }
  
  private class Categories extends LinearLayout {
    
    private JDialog jDialog;
    
    /**
     * Categories Constructor
     * 
     * @param context Context for the views
     * @param categoriesElement XMLDOM element for Dialog
     */
    public Categories(Context context, Element categoriesElement) {
      super(context);
      setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      setOrientation(HORIZONTAL);
      setPadding(0, 0, 0, 3);
      setClipToPadding(false);      

      TextView text = new TextView(context);
      text.setText("More Video Categories");
      text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      text.setPadding(3, 0, 3, 3);
      text.setTextColor(Color.rgb(37, 74, 137));
      text.setTextSize(14);
      addView(text);
      
      LinearLayout linearLayout = new LinearLayout(context);
      linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      linearLayout.setOrientation(HORIZONTAL);
      linearLayout.setGravity(Gravity.RIGHT);      
      linearLayout.setPadding(0, 0, 5, 0);      
      addView(linearLayout);
      
      // The "a" child supplies both the dialog title, from its text, and the dialog URL, from its
      // href.
      Element linkElement = XMLUtils.getChild(categoriesElement, "a");
      
      jDialog = new JDialog();
      jDialog.name = categoriesElement.getAttribute("name");
      jDialog.title = XMLUtils.getNodeText(linkElement);
      jDialog.url = linkElement.getAttribute("href");
      
      Element[] optionsList = XMLUtils.getChildren(categoriesElement, "option");
      for (Element optionElement : optionsList) {
        // Each option's display text is the key and its value attribute is the value.
        jDialog.options.put(XMLUtils.getNodeText(optionElement), optionElement.getAttribute("value"));
      }
      
      Button button = new Button(context);
      // The button label is the same text as the dialog title.
      button.setText(jDialog.title);
      button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      button.setPadding(0, 3, 3, 3);
      button.setTextSize(14);
      button.setTextColor(Color.WHITE);
      button.setFocusable(true);
      button.setBackgroundDrawable(Utils.getStateListDrawable());
      button.setHeight(30);
      button.setWidth(75);
      button.setGravity(Gravity.CENTER);
      linearLayout.addView(button);
      
      button.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          // Any exception while showing the dialog is logged under "VIDEO" and the click is
          // otherwise ignored.
          try {
            Utils.showUrlDialog(jDialog);
          } catch(Exception ex) {
            Log.e("VIDEO", Log.getStackTraceString(ex));
          } 
        }
       });
    }
  }
  
  private class VideoItem extends LinearLayout {
    
    public VideoItem(Context context, Element view) {
      super(context);
      setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      setOrientation(HORIZONTAL);
      setPadding(0, 0, 0, 3);
      setClipToPadding(false);
      setFocusable(true);
      
      Element videoElement = XMLUtils.getChild(view, "video");
      final String imageSrc = videoElement.getAttribute("image");
      final String link = videoElement.getAttribute("link");

      ImageView image = new ImageView(context);
      // The image attribute is URL-encoded in the XML, so it is decoded before being handed to
      // Utils.setImage.
      Utils.setImage(image, URLDecoder.decode(imageSrc), false);
      image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      // With adjustViewBounds on, the 120-pixel maximum width shrinks the thumbnail while keeping
      // its aspect ratio.
      image.setAdjustViewBounds(true);
      image.setMaxWidth(120);
      addView(image);
      
      // Only the first title element of the video is used, and likewise the first description
      // below.
      String title = XMLUtils.getNodeText(videoElement.getElementsByTagName("title").item(0));
      
      // The description is trimmed and then passed through Utils.removeExtraSpace before display.
      String description = Utils.removeExtraSpace(XMLUtils.getNodeText(videoElement.getElementsByTagName("description").item(0)).trim());
      
      ImageView videoIcon = new ImageView(context);
      videoIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      videoIcon.setPadding(3, 3, 0, 0);
      addView(videoIcon);
      
      TextView textView = new TextView(context);
      // The title and description are joined with a newline. SPANNABLE buffering makes getText
      // return a Spannable, so the cast below works.
      textView.setText(new StringBuilder(title)
        .append("\n")
        .append(description).toString(), TextView.BufferType.SPANNABLE);
      textView.setTextSize(14);
      textView.setPadding(3, 5, 0, 0);
      textView.setTextColor(Color.BLACK);      
      Spannable text = (Spannable)textView.getText();
      // The bold span runs from 0 to title.length(), so only the title is bold. For example, with
      // the title "Recap" characters 0 to 4 are bold and the newline at index 5 is not.
      text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      addView(textView);
            
      setOnClickListener(new OnClickListener() {        
        @Override
        public void onClick(View view) {
          Intent intent = new Intent();
          // The shared static seek point is set to 0 before each launch of the player.
          NFLFantasyPageActivity.videoSeekPoint = 0;
          intent.setClass(view.getContext(), VideoPlayer.class);
          // The extra key "com.ralnodor.components.videoPath" carries the video link the player
          // receives.
          intent.putExtra("com.ralnodor.components.videoPath", link);
          // The player is started from Utils.currentActivity rather than from the clicked view's
          // context.
          Utils.currentActivity.startActivity(intent);
        }
      });
      
     // Rows use the focus-change listener that Utils provides.
     setOnFocusChangeListener(Utils.getFocusChangeListener());
    } 
  }
}
