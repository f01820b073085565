/*
 * Fetches an image with the permanent cache duration, stores its decoded bitmap in
 * Utils.drawableImageMap under the URL, then asks the owning view to redraw only the image's area.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class LiveUpdateImageRequest extends URLRequest {
    /**
     * Weak, so a pending request does not keep a closed view alive; processData skips its work
     * once the view is gone.
     */
    private final WeakReference<View> viewReference;
    private final RectF rectF;


    public LiveUpdateImageRequest(String imageUrl, RectF rect, View view) {
        super(imageUrl, Constants.permanentCacheDuration, null);

        this.rectF = rect;
        this.viewReference = new WeakReference<View>(view);
    }

    public boolean processData(byte[] data, boolean cached) {

        boolean result = false;
        if (!this.cancelled && this.viewReference.get() != null) {
            CacheItem cacheItem = Cache.getFromCache(this.url);
            Bitmap bitmap = (cacheItem != null) ? cacheItem.getBitmap(data) : null;
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (bitmap != null && Utils.drawableImageMap != null) {
                Utils.drawableImageMap.put(this.url, new SoftReference<Bitmap>(bitmap));
            }
            result = true;
        }
        return result;
    }

    public void postExecute() {
        Rect rect = new Rect();
        // roundOut takes the smallest integer rectangle that encloses rectF, so (1.2, 1.7, 10.3,
        // 10.0) becomes (1, 1, 11, 10) and no partly covered pixel is left stale.
        rectF.roundOut(rect);
        View view = this.viewReference.get();
        if (view != null) {
            view.invalidate(rect);
        }
    }
}
