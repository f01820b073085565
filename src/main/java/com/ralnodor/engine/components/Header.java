/*
 * Page header: a background drawable and a full-width header image, both looked up by key in the
 * image resource map. In memory-leak test mode, each tap on the image also writes a heap dump.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Debug;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class Header extends LinearLayout {

    public Header(Context context, Element headerElement) {

        super(context);

        setBackgroundColor(Color.WHITE);
        Integer headerBackgroundId = RenderUtil.imageResources
                .get("cbssportsheaderbg");

        // Replaces the white background set just above.
        setBackgroundResource(headerBackgroundId);

        XMLUtils.getChild(headerElement, "item");
        // Header image
        ImageView image = new ImageView(context);
        if (Constants.testMemLeak) {
            image.setClickable(true);
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Files are named from the shared PageView.i counter, which is incremented
                        // on each tap, so successive taps write successively numbered dumps.
                        Debug.dumpHprofData("/sdcard/" + (PageView.i++) + ".hprof");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
        image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        Integer headerImageId = RenderUtil.imageResources
                .get("univisionheader");
        image.setImageResource(headerImageId);

        addView(image);

    }
}
