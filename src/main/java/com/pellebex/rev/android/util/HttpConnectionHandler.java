/*
 * Does the network and intent work for the ad SDK through one shared instance. It fetches raw
 * bytes or a decoded bitmap from a URL, and fetches adapter XML from a URL built by
 * JulyAdParamHandler. It also fires a tracking pixel on a background thread and opens a URL in the
 * browser. The fetch methods block on the network, and on an exception they log it and return null
 * or an empty array instead of throwing.
 */
package com.pellebex.rev.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Handles Http connections and returns the image.
 */
public class HttpConnectionHandler{
    private static final String CLASSNAME = HttpConnectionHandler.class.getName();
    private static final HttpConnectionHandler handler = new HttpConnectionHandler();
    /**
     * Shares the JulyAdParamHandler singleton, so a base URL it has cached or been given is reused
     * by every getAdapter call.
     */
    private JulyAdParamHandler paramUtils = JulyAdParamHandler.getInstance();

    public static HttpConnectionHandler getInstance(){
        return handler;
    }

    private HttpConnectionHandler(){

    }



    public Bitmap getBitMapFromURL(String imageUrl){
        Bitmap bitmap = null;
        try{
            byte[] bytes = getBytes(imageUrl);
            // A failed download yields an empty array, which BitmapFactory cannot decode, so the
            // method then returns null.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }catch (Exception e) {
            Log.e(CLASSNAME, "ERROR getting bitmap for" + imageUrl + " " + e.getMessage());
        }
        return bitmap;
    }

    public byte[] getAdapter(Context context, Map<String, String> params){
        InputStream is = null;
        byte[] adapterXML = null;
        String imageUrl = null;
        try {
            imageUrl = paramUtils.getJulyAdURL(context, params);
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            adapterXML = BReader.readIntoBytes(is);
            
        } catch (Throwable e) {
            Log.e(CLASSNAME, "*********8ERROR getting adapter for" + imageUrl + " " + e.getMessage());
            // Any failure, including one while building the URL, returns null here, unlike
            // getBytes, which returns an empty array.
            adapterXML = null;
        }finally{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return adapterXML;
    }

    public byte[] getBytes(String imageUrl){
        InputStream is = null;
        // Starts as an empty array so a failure anywhere in the fetch returns zero bytes instead
        // of null.
        byte[] bytes = new byte[0];
        try {
            URL url = new URL(imageUrl); 
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            bytes =BReader.readIntoBytes(is);
        } catch (Exception e) {
            Log.e(CLASSNAME, "ERROR reding url" + imageUrl + " " + e.getMessage());
        }finally{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        
        return bytes;
    }


    /**
     * Requests the URL once on a new thread and closes the response without reading it, which is
     * enough for a tracking pixel. The caller does not wait and never learns of errors.
     */
    public void callInNewThread(final String pixelURL){
        Runnable runnable = new Runnable(){
            public void run(){
                try {
                    URL url = new URL(pixelURL);
                URLConnection conn = url.openConnection();
                conn.connect();

                InputStream is = conn.getInputStream();
                is.close();
            } catch (Exception e) {
                // errors are ignored
            }
            }
        };
        
        Thread thread =  new Thread(runnable);
        thread.start();

        return;
    }

    public void openInBrowser(String url, Context ctx){
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
        ctx.startActivity(viewIntent);
    }
}
