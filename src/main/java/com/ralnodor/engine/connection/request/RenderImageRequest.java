/*
 * Downloads an image for one rectangle of a RenderField, shrinks it to fit that rectangle without
 * changing its aspect ratio, and stores it as a soft reference in the field's RenderUtil image
 * table, keyed by URL. processData runs first and then postExecute, which invalidates the
 * rectangle rounded outward to whole pixels. The field is held weakly, so once it is collected no
 * further work is done.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class RenderImageRequest extends URLRequest{

	private final RectF rectF;
	private final WeakReference<RenderField> renderFieldRef;

	public RenderImageRequest(String url,final RectF rectF, RenderField renderField) {
		// A cached image stays valid for a year unless the server sends a max-age.
		super(url, Constants.permanentCacheDuration, null);
		this.rectF = rectF;
		renderFieldRef = new WeakReference<RenderField>(renderField);
	}

	@Override
	public boolean processData(byte[] data, boolean isCachedData) {
    	// Returning false means the bytes were not used, and URLRequestTask then leaves them out
    	// of the cache.
    	if(cancelled || renderFieldRef.get() == null){
    		return false;
    	}
		CacheItem cacheItem = Cache.getFromCache(url);
		Bitmap bitmap = null;
		if(cacheItem != null) {
			bitmap = cacheItem.getBitmap(data);
		}
		if(bitmap == null) {
			// When the cache entry gives no bitmap, the raw bytes are decoded.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if(bitmap != null) {
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			int dWidth = (int) this.rectF.width();
			int dHeight = (int) this.rectF.height();
			double scaleFactor = 1f;
			// Bitmaps are only ever shrunk. An 800x600 image in a 400x400 rectangle gets 0.5 from
			// its width, and 300 then fits, so it becomes 400x300. A 200x800 image keeps 1 for its
			// width, but 800 > 400 gives 0.5, so it becomes 100x400.
			if(bWidth > dWidth) {
				scaleFactor = (double) dWidth / bWidth;
			}
			if ((scaleFactor * bHeight) > dHeight) {
				scaleFactor = (double) dHeight / bHeight;
			}
			if(scaleFactor != 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bWidth * scaleFactor), (int) (bHeight * scaleFactor), false);
				Log.w("Bitmap Scaling", "URL " + this.url + "is being scaled on client side. Needs to be handled server side");
			}
			RenderField renderField = renderFieldRef.get();
			// Returns true even when nothing is stored, so the downloaded bytes are still cached.
			if(renderField == null) {
				return true;
			}
			RenderUtil renderUtil = renderField.getRenderUtil();
			if(renderUtil == null || renderUtil.imageTable == null) {
				return true;
			}
			renderUtil.imageTable.put(this.url, new SoftReference<Bitmap>(bitmap));
		}
		return true;
	}

	@Override
	public void postExecute() {
        final Rect rect = new Rect();
		rectF.roundOut(rect);
		RenderField renderField = renderFieldRef.get();
		if(renderField == null) {
			return;
		}
		renderField.invalidate(rect);
	}
}
