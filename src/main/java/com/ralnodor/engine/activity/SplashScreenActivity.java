/*
 * Abstract start screen. It records display metrics, shows a splash image unless in landscape,
 * initialises the cache, then posts itself to run 100 ms later, when it loads the start URL once.
 * It finishes itself as soon as it is paused.
 */
package com.ralnodor.engine.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.DeviceUtils;
import com.ralnodor.engine.utils.Utils;

public abstract class SplashScreenActivity extends BaseActivity implements Runnable {

    private boolean startedApp = false;

    @Override
    protected void init() {}

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeviceUtils.init(this);
        getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The splash image is skipped in landscape, leaving an empty layout.
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Integer imageId = RenderUtil.imageResources
                    .get("splashscreen");
            imageView.setImageResource(imageId);
        }
        layout.addView(imageView);
        setContentView(layout);

        Cache.init();

        Handler handler = new Handler();
        // Posting lets the splash layout draw before the first page load begins on the main
        // thread.
        handler.postDelayed(this, 100);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
        return super.onRetainNonConfigurationInstance();
    }

    public void run() {
        // The guard keeps the start URL from loading twice if run is invoked again.
        if(!startedApp) {
            startedApp = true;
            Utils.hideLoader = true;
            Utils.startTime = System.currentTimeMillis();
            // Constants.url may already have been rewritten from the launch URI by
            // BaseActivity.onCreate.
            Utils.loadUrl(Constants.url);
        }
    }

    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack once the first page covers it.
        finish();
    }
}
