/*
 * Builds the ad adapter request URL. It starts from a base URL read once from the app manifest's
 * JULY_AD_URL2 meta-data, then appends device id, brand, model, screen size, a fixed out=android
 * and any caller parameters. One instance is shared through getInstance, so the cached base URL,
 * or one set with setJulySiteURL, applies to every caller.
 */
package com.pellebex.rev.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.pellebex.rev.android.core.JulyDeviceContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class JulyAdParamHandler{
    private static final String CLASSNAME = JulyAdParamHandler.class.getName();
    private String julySiteURL;
    
    private static final JulyAdParamHandler handler = new JulyAdParamHandler();
    
    private JulyAdParamHandler(){
        
    }
    
    public String getJulySiteURL() {
        return julySiteURL;
    }

    public void setJulySiteURL(String julySiteURL) {
        this.julySiteURL = julySiteURL;
    }

    public static JulyAdParamHandler getInstance(){
        return handler;
    }
    
    
    
    public String getJulyAdURL(Context context, Map<String, String> params){
        // The manifest is read only while the field is null. Any failure is logged and leaves the
        // field null, so the next call tries again.
        if(julySiteURL == null){
            try {
                PackageManager manager = context.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(info != null){
                    julySiteURL = info.metaData.getString("JULY_AD_URL2");
                    // Manifest values may hold "&amp;" escapes, which must be plain "&" for the
                    // URL to work.
                    julySiteURL = julySiteURL.replaceAll("&amp;", "&");
                }
            } catch (Throwable e) {
                Log.e(CLASSNAME ,"Could not read JULY_AD_URL2 meta-data from AndroidManifest.xml.", e);
            }
        }

        StringBuilder url = new StringBuilder(julySiteURL);
        JulyDeviceContext deviceContext = new JulyDeviceContext(context);
        String udid = encode(deviceContext.getDeviceId());
        String brand = encode(deviceContext.getBrand());
        String model = encode(deviceContext.getModel());

        if(julySiteURL.indexOf("&") != -1){
            url.append("&");
        } else if (julySiteURL.indexOf("?") == -1) {
            url.append("?");
        } else {
            url.append("&");
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        url = url.append("udid=").
                append(udid).
                append("&brand=").
                append(brand).
                append("&model=").
                append(model).
                append("&devicewidth=").
                append(width).
                append("&deviceheight=").
                append(height).
                append("&out=android");

        // Caller values are URL-encoded but keys are appended as given; a null map adds nothing.
        if(params != null){
            for (Map.Entry<String,String> entry : params.entrySet()) {
                url = url.append("&" ).
                           append(entry.getKey()).
                           append("=").
                           append(encode(entry.getValue()));
            }
        }

        return url.toString();
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes "+". Null becomes an empty string, and if
     * UTF-8 were unsupported the raw value is kept.
     */
    private String encode(String value){
        String result = "";
        try {
            result = value == null ? "" : URLEncoder.encode(value, "UTF-8");

        } catch(UnsupportedEncodingException ume){
            result = value;
        }

        return result;
    }
}
