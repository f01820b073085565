/*
 * Turns fetched bytes into a Bitmap in processData and shows it in the given ImageView in
 * postExecute, with the bitmap field carrying it between the two calls.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;

public class ImageRequest extends URLRequest {
    private final ImageView imageView;
    private Bitmap bitmap = null;

    public ImageRequest(String nativeImageURL, int timeoutSeconds, ImageView imageView) {
        super(nativeImageURL, timeoutSeconds, null);
        this.imageView = imageView;
    }

    @Override
    public boolean processData(byte[] data, boolean cached) {
        boolean result;
        
        if (this.cancelled) {
            result = false;
        } else {
            
            try {
                CacheItem cacheItem = Cache.getFromCache(this.url);
                // Prefers the cache item's soft-cached image, decoding the passed bytes into it
                // when it is absent, and decodes the bytes directly when no item exists. Null data
                // with nothing cached throws here and is caught, giving false.
                this.bitmap = ((cacheItem == null) ? null : cacheItem.getBitmap(data));
                this.bitmap = ((this.bitmap == null) ? BitmapFactory.decodeByteArray(data, 0, data.length) : this.bitmap);
                result = true;
            } catch (Exception e) {
                Log.e("ImageRequest", Log.getStackTraceString(e));
                result = false;
            }
        }
        return result;
    }

    @Override
    public void postExecute() {
        //update image if bitmap is prepared
        if (this.bitmap != null) {
            imageView.setImageBitmap(this.bitmap);
            // Clearing the field lets the bitmap be collected and keeps a second postExecute from
            // setting it again.
            this.bitmap = null;
        }
    }
}
