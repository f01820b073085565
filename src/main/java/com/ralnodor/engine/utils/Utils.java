package com.ralnodor.engine.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.components.JScrollView;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.connection.request.ImageRequest;
import com.ralnodor.engine.connection.request.LiveUpdateImageRequest;
import com.ralnodor.engine.connection.request.PageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.render.RenderUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the utility class used at various places in the application
 */
public class Utils {
	public static Context applicationContext;
	public static BaseActivity currentActivity;
	/**
	 * Entries may be cleared by the garbage collector, so a present key does not promise a bitmap.
	 */
	public static HashMap<String, SoftReference<Bitmap>> drawableImageMap = new HashMap<String, SoftReference<Bitmap>>();

	private static String TAG = "Utils";
	
	/**
	 * This method replaces all occurrence of more than one consecutive space with one space
	 * 
	 * @return string input string without any consecutive spaces
	 */
	public static String removeExtraSpace(String string) {
		if (string != null) {
			// Tabs, newlines and carriage returns become spaces first, so the final collapse also
			// merges mixed runs. For example, "a\t \nb" becomes "a b".
			return string.replaceAll("\t", " ").replaceAll("\n", " ").replaceAll("\r", " ").replaceAll(" +", " ");
		} else {
			return null;
		}
	}

	/**
	 * This method returns a white rectangle shape
	 * 
	 * @return white rectangle shape
	 */
	public static ShapeDrawable getRect() {
		return getRect(Color.WHITE);
	}

	public static ShapeDrawable getRect(int color) {
		RectShape r = new RectShape();
		ShapeDrawable s = new ShapeDrawable(r);
		s.getPaint().setColor(color);
		return s;
	}

	public static boolean debug = false;
	public static String debugString = "";

	/**
	 * This method returns a rounded rectangle shape
	 * 
	 * @return rounded rectangle shape
	 */
	public static ShapeDrawable getRoundedRect(int color) {
		// Each pair of values is one corner's x and y radius, so all four corners round by 4.
		float[] outerR = new float[]{4, 4, 4, 4, 4, 4, 4, 4};
		RectF inset = new RectF(0, 0, 0, 0);
		RoundRectShape r = new RoundRectShape(outerR, inset, new float[]{4, 4, 4, 4, 4, 4, 4, 4});
		ShapeDrawable s = new ShapeDrawable(r);
		s.getPaint().setColor(color);
		return s;
	}

	/**
	 * This method returns a highlighted drawable for the given drawable
	 * 
	 * @param drawable
	 *            input drawable
	 * 
	 * @return highlighted drawable derived from the input drawable
	 */
	public static Drawable getHighlightDrawable(Drawable drawable) {
		// An alpha of 0x80 is about half opacity, and the later layer is drawn on top of the
		// original.
		PaintDrawable highlight = new PaintDrawable(Color.argb(0x80, 0xFF, 0x80, 0x00));
		Drawable[] layers = { drawable, highlight };
		return new LayerDrawable(layers);
	}

	/**
	 * This method returns a BitmapDrawable for the given image name
	 * 
	 * @param localImage
	 *            local image name who's BitmapDrawable is required
	 * 
	 * @return BitmapDrawable for the image name provided
	 */
	public static BitmapDrawable getBitmapDrawable(String localImage) {
		String inActiveImgName = localImage.toLowerCase().replace("@", "");
		int pos = inActiveImgName.lastIndexOf(".");
		if (pos > 0) {
			inActiveImgName = inActiveImgName.substring(0, pos);
		}
		Integer imageId = RenderUtil.imageResources.get(inActiveImgName);
		// Returns null when the name is not in RenderUtil.imageResources.
		return imageId == null ? null : getBitmapDrawable(imageId);
	}

	/**
	 * This method returns a BitmapDrawable for the given image resource id
	 * 
	 * @param resId
	 *            image resource id for which the BitmapDrawable is required
	 * 
	 * @return BitmapDrawable for the image resource id provided
	 */
	public static BitmapDrawable getBitmapDrawable(int resId) {
		// currentActivity must be set before this is called.
		Bitmap bitmap = BitmapFactory.decodeResource(currentActivity.getResources(), resId);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

		// setting density through reflection where the platform supports it
		try {
			Class[] parameterClasses = { Class.forName("android.util.DisplayMetrics") };
			Method method = bitmapDrawable.getClass().getMethod("setTargetDensity", parameterClasses);
			method.invoke(bitmapDrawable, Constants.dm);
		} catch (Exception e) {
			Log.e("SDK Version", " Not a compatible version for setting density of bitmap drawable. The version should be 4 or higher.");
		}

		return bitmapDrawable;
	}

	/**
	 * This method returns a rounded rectangle shape with some color
	 * 
	 * @return rounded rectangle shape with some color
	 */
	public static ShapeDrawable getRoundedRect() {
		return getRoundedRect(Color.rgb(0x25, 0x4A, 0x89));
	}

	/**
	 * This method returns a StateListDrawable with some color for various states
	 * 
	 * @return StateListDrawable with some color for various states
	 */
	public static StateListDrawable getStateListDrawable() {
		return getStateListDrawable(Color.rgb(0x25, 0x4A, 0x89));
	}

	/**
	 * This method returns a StateListDrawable with a particular color for various states
	 * 
	 * @param color
	 *            color to be used for StateListDrawable
	 * 
	 * @return StateListDrawable with a particular color for various states
	 */
	public static StateListDrawable getStateListDrawable(int color) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		ShapeDrawable roundedRectFocused = Utils.getRoundedRect(Color.rgb(0xFF, 0x86, 0x00));
		// Alpha runs from 0 to 255, so 70 is roughly 27% opacity.
		roundedRectFocused.setAlpha(70);
		ShapeDrawable roundedRectUnFocused = Utils.getRoundedRect(color);
		ShapeDrawable roundedRectSelected = Utils.getRoundedRect(Color.rgb(0xFF, 0x86, 0x00));
		// StateListDrawable picks the first entry that matches, so pressed is tested before
		// focused and the empty state set must stay last.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, roundedRectSelected);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, roundedRectFocused);
		stateListDrawable.addState(new int[] {}, roundedRectUnFocused);
		return stateListDrawable;
	}

	/**
	 * Pressed and focused share one drawable instance, and gd is shown in every other state.
	 */
	public static StateListDrawable getStateListDrawable(GradientDrawable gd) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		ShapeDrawable roundedRectFocused = Utils.getRoundedRect(Color.rgb(0xFF, 0x86, 0x00));
		roundedRectFocused.setAlpha(70);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, roundedRectFocused);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, roundedRectFocused);
		stateListDrawable.addState(new int[] {}, gd);
		return stateListDrawable;
	}

	/**
	 * This method returns a View.OnFocusChangeListener object
	 * 
	 * @return View.OnFocusChangeListener object
	 */
	public static View.OnFocusChangeListener getFocusChangeListener() {
		return new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Replaces any existing background: orange while focused, white otherwise.
				v.setBackgroundColor(hasFocus ? Color.rgb(0xFF, 0x86, 0x00) : Color.WHITE);
			}
		};
	}

	/**
	 * This method copies the content of the input stream to the output stream provided
	 * 
	 * @param input_stream
	 *            input stream from where the content will be taken
	 * 
	 * @param output_stream
	 *            output stream where the content of the input stream will be written
	 */
	public static void copyStream(InputStream input_stream, ByteArrayOutputStream output_stream) {
		// Reads until -1. A failure keeps whatever was already written and is not passed on to the
		// caller, and neither stream is closed here.
		try {
			byte[] buffer = new byte[4096];
			int readCount = input_stream.read(buffer);

			while (readCount != -1) {
				output_stream.write(buffer, 0, readCount);
				readCount = input_stream.read(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method converts a color string to Color object
	 * 
	 * @param colorStr
	 *            string denoting a color
	 * 
	 * @param defaultColor
	 *            default color for cases where colorStr is not in the correct hexadecimal format
	 * 
	 * @return Color object for the input string colorStr or defaultColor if it is not a valid color
	 */
	public static int getColor(String colorStr, int defaultColor) {
		if (colorStr != null) {
			// Every "#" is removed, not only a leading one, and exactly six hex digits are
			// required. For example, "#FF8600" gives rgb(255, 134, 0). Three-digit or eight-digit
			// forms return defaultColor.
			colorStr = colorStr.trim().replace("#", "");
			if (colorStr.length() == 6) {
				try {
					int r = Integer.parseInt(colorStr.substring(0, 2), 16);
					int g = Integer.parseInt(colorStr.substring(2, 4), 16);
					int b = Integer.parseInt(colorStr.substring(4, 6), 16);
					return Color.rgb(r, g, b);
				} catch (NumberFormatException nfex) {
				}
			}
		}
		return defaultColor;
	}

	/**
	 * This method converts a color string to Color object
	 * 
	 * @param colorStr
	 *            string denoting a color
	 * 
	 * @return Color object for the input string colorStr
	 */
	public static int getColor(String colorStr) {
		// Same parsing as above, but null, wrong length or bad hex gives black. A partial parse is
		// reset to 0, 0, 0 as well.
		int r = 0, g = 0, b = 0;
		if (colorStr != null) {
			colorStr = colorStr.trim().replace("#", "");
			if (colorStr.length() == 6) {
				try {
					r = Integer.parseInt(colorStr.substring(0, 2), 16);
					g = Integer.parseInt(colorStr.substring(2, 4), 16);
					b = Integer.parseInt(colorStr.substring(4, 6), 16);
				} catch (NumberFormatException nfex) {
					r = g = b = 0;
				}
			}
		}
		return Color.rgb(r, g, b);
	}

	/**
	 * This method asynchronously sets an image to ImageView by fetching it from remote location if required
	 * 
	 * @param imageView
	 *            ImageView which will hold the image provided
	 * 
	 * @param url
	 *            remote location from where the image can be fetched
	 * 
	 * @param isPermanentCache
	 *            boolean as to whether the cache should be permanent(true) or non permanent(false)
	 */
	public static void setImage(ImageView imageView, String url, boolean isPermanentCache) {
		// A cache hit with a live bitmap is set at once. Otherwise an ImageRequest is queued, with
		// the permanent or the normal image expiry.
		if (Constants.isCachingEnabled) {
			CacheItem cacheItem = Cache.getFromCache(url);
			if (cacheItem != null) {
				Bitmap bitmap = cacheItem.getBitmap(null);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					return;
				}
			}
		}
		URLRequestTask.addRequest(new ImageRequest(url, isPermanentCache ? Constants.permanentCacheDuration : Constants.imageExpiry, imageView));
	}

	/**
	 * This method returns the bitmap of an image to be drawn in canvas, requesting it asynchronously if it is not
	 * available yet
	 * 
	 * @param url
	 *            remote location from where the image can be fetched
	 * 
	 * @param rect
	 *            bounding rectangle of input image to be displayed on canvas. It will be used to compute scaling factor
	 * 
	 * @param view
	 *            view on which the canvas is drawn
	 */
	public static Bitmap getBitmap(String url, RectF rect, View view) {
		// Lookup order is the soft-reference map, then the shared Cache when caching is on, then
		// an asynchronous LiveUpdateImageRequest. Every miss queues a new request and returns
		// null, and any exception also yields null.
		try {
			SoftReference<Bitmap> ref = drawableImageMap.get(url);
			Bitmap bitMap = null;

			if (ref != null) {
				bitMap = ref.get();
			}

			if (bitMap != null) {
				return bitMap;
			}

			if (Constants.isCachingEnabled) {
				CacheItem cacheItem = Cache.getFromCache(url);
				if (cacheItem != null) {
					bitMap = cacheItem.getBitmap(null);
					if (bitMap != null) {
						return bitMap;
					}
				}
			}
			URLRequestTask.addRequest(new LiveUpdateImageRequest(url, rect, view));
		} catch (Exception ex) {
		}
		return null;

	}

	/**
	 * This method loads tabs in the menu pannel
	 * 
	 * @param tabMap
	 *            HashMap which stores the mapping of tab to url
	 * 
	 * @param tabKeys
	 *            ArrayList of all tab names
	 * 
	 * @param menu
	 *            Menu object wherein we need to load the tabs
	 * 
	 * @param isTitle
	 *            boolean value for whether the condensed title is to be cleared
	 */
	public static void loadMenu(HashMap<String, Object> tabMap, ArrayList<String> tabKeys, Menu menu, boolean isTitle) {
		// The menu is emptied even when tabMap is null. Items follow the order of tabKeys, and a
		// title with no value in tabMap is added but disabled.
		if (menu == null) {
			return;
		}
		menu.clear();
		if (tabMap == null) {
			return;
		}
		for (String title : tabKeys) {
			Integer imageId = Constants.menuIconMap.get(title);
			if (imageId == null) {
				// Titles without their own icon in Constants.menuIconMap fall back to the "star"
				// image.
				imageId = RenderUtil.imageResources.get("star");
			}
			MenuItem menuItem = menu.add(title).setIcon(imageId);
			if (isTitle) {
				menuItem.setTitleCondensed("");
			}
			if (tabMap.get(title) == null) {
				menuItem.setEnabled(false);
			}
		}
	}

	/**
	 * This method completes the url with the base url and the app parameters
	 * 
	 * @param url
	 *            url of the current page
	 */
	public static String getCorrectedUrl(String url) {
		StringBuilder strBuilder = new StringBuilder();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			strBuilder.append(Constants.baseUrl);
		}
		strBuilder.append(url);

		// Each parameter is appended only if its name appears nowhere in the url, as a plain
		// substring test. The first appended parameter uses "?" and later ones use "&". For
		// example, "page.do" becomes baseUrl +
		// "page.do?iPhoneMode=app&appMode=true&platform=android".
		if (strBuilder.indexOf("iPhoneMode=") == -1) {
			if (strBuilder.indexOf("?") == -1) {
				strBuilder.append("?iPhoneMode=app");
			} else {
				strBuilder.append("&iPhoneMode=app");
			}
		}
		if (strBuilder.indexOf("appMode=") == -1) {
			if (strBuilder.indexOf("?") == -1) {
				strBuilder.append("?appMode=true");
			} else {
				strBuilder.append("&appMode=true");
			}
		}
		if (strBuilder.indexOf("platform=") == -1) {
			if (strBuilder.indexOf("?") == -1) {
				strBuilder.append("?platform=android");
			} else {
				strBuilder.append("&platform=android");
			}
		}
		return strBuilder.toString();
	}

	/**
	 * This method loads the corresponding URL
	 * 
	 * @param url
	 *            url that is to be loaded
	 */
	public static void loadUrl(String url) {
		loadUrl(url, false);
	}

	/**
	 * This method loads the corresponding URL
	 * 
	 * @param url
	 *            url that is to be loaded
	 */
	public static void loadUrl(String url, boolean isAutoRefresh) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		// Only loads that are not auto-refresh show the loader and clear
		// AndroidEngine.updatableViewsMap. This also requires that hideLoader is false and
		// currentActivity is set.
		if (!isAutoRefresh) {
			if (!hideLoader && currentActivity != null) {
				currentActivity.showLoader();
				AndroidEngine.updatableViewsMap.clear();
			}
		}
		// A target of "." (plain or encoded as %2E) or "update" is handed to an external viewer
		// through ACTION_VIEW instead of being queued as a page request.
		if (url.indexOf("target=.") < 0 && url.indexOf("target=%2E") < 0 && url.indexOf("target=update") < 0) {
			url = Utils.getCorrectedUrl(url);
			if (Constants.printDebug) {
				Log.e(TAG, "Loading Url: " + url);
			}
			URLRequestTask.addRequest(new PageRequest(url, isAutoRefresh, false, currentActivity));
		} else {
			if (currentActivity != null)
				currentActivity.dismissLoader();
			if (!url.startsWith("http") && !url.startsWith("https")) {
				url = Constants.baseUrl + url;
			}
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (currentActivity != null) {
				currentActivity.startActivity(myIntent);
			}
			// After the viewer is started for target=update, the whole process ends.
			if (url.indexOf("target=update") != -1) {
				System.exit(0);
			}
		}
		// saving previous y offset
		try {
			if (isAutoRefresh || url.contains("#")) {
				if (currentActivity != null && currentActivity instanceof PageActivity) {
					if (!url.contains("target=%2E") && !url.contains("target=.")) {
						PageActivity pageActivity = (PageActivity) currentActivity;
						if (pageActivity.getPageView() != null && pageActivity.getPageView().jScrollView != null) {
							JScrollView.prevScrollY = pageActivity.getPageView().jScrollView.getScrollY();
						}
						if (url.contains("#")) {
							int no = url.indexOf("#");
							if (url.indexOf("&", no) > 0) {
								JScrollView.anchorTag = url.substring(no + 1, url.indexOf("&", no));
							} else {
								JScrollView.anchorTag = url.substring(no + 1);
							}
						} else {
							JScrollView.anchorTag = "";
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * This method does the job of wrapping the text data in a multiline text view by breaking line details as per
	 * screen width and line spacing
	 * 
	 * @param data
	 *            text that is to be wrapped
	 * @param displayWidth
	 *            width of the view
	 * @param paint
	 *            Paint object of the view
	 * @return wrapped details as an ArrayList of strings
	 */
	public static ArrayList<String> wrap(String data, float displayWidth, Paint paint) {
		// Builds lines one character at a time until the measured width reaches displayWidth or a
		// newline is met. measureText(data, start, pos) covers start up to pos minus one, so the
		// character at pos is not counted. data must not be null, and no returned line contains a
		// newline.
		int start, pos = 0, spaceIx, strWidth = 0;
		char ch;
		ArrayList<String> lineArray = new ArrayList<String>();

		for (start = 0; start < data.length();) {
			ch = data.charAt(start);
			// Only one leading space or newline is skipped per line, so a second consecutive one
			// starts the next line.
			if (ch == '\n' || ch == ' ') {
				start++;
			}

			spaceIx = 0;
			strWidth = 0;
			for (pos = start; pos < data.length(); pos++) {
				ch = data.charAt(pos);
				if (ch == '\n') {
					break;
				}
				if (ch == ' ') {
					spaceIx = pos;
				}

				strWidth = (int) Math.ceil(paint.measureText(data, start, pos));
				if (strWidth >= displayWidth) {
					break;
				}
			}

			// If the width limit stopped the scan before the end of the text and a space was seen,
			// the line is cut at that last space. A space at index 0 never counts, because spaceIx
			// must be above 0.
			if (pos < data.length() && spaceIx > 0 && strWidth >= displayWidth) {
				pos = spaceIx;
			}

			// The else branch always advances start, so the outer loop ends even when no character
			// fits on a line.
			if (start < pos) {
				lineArray.add(data.substring(start, pos));
				start = pos;
			} else {
				// nothing to add on this line, step past the current character
				start++;
			}
		}
		return lineArray;
	}

	/**
	 * This method shows the dialog for urls
	 * 
	 * @param jDialog
	 *            JDialog object containing the information about the dialog
	 */
	public static void showUrlDialog(final JDialog jDialog) {
		final CharSequence[] items = jDialog.getItems();

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(applicationContext);
		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String link = "";
				// The chosen option is always joined with "&", as "value" when name is null and as
				// "name=value" otherwise. The result then goes through loadUrl.
				if (jDialog.name == null) {
					link = jDialog.url + "&" + jDialog.options.get(items[item]);
				} else {
					link = jDialog.url + "&" + jDialog.name + "=" + jDialog.options.get(items[item]);
				}
				Utils.loadUrl(link);
			}
		});
		android.app.AlertDialog alert = builder.show();
		alert.show();
	}

	/**
	 * This method shows the dialog for form
	 * 
	 * @param jDialog
	 *            JDialog object containing the information about the dialog
	 */
	public static void showFormDialog(final JDialog jDialog) {
		final CharSequence[] items = jDialog.getItems();

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(applicationContext);
		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Only the button text and jDialog.value are updated; nothing is loaded.
				jDialog.button.setText(items[item]);
				jDialog.value = jDialog.options.get(items[item]);
			}
		});
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}

	public static long startTime;
	public static boolean hideLoader;
	public static long processDataStartTime = 0;
	public static String currentUrl = null;
	public static String prevUrl = null;
}
