package com.ralnodor.engine.render;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the resources and render blocks read from a page header.
 */
public class RenderUtil {

	public static Hashtable forms;

	String TAG = "RenderUtil";

	public Vector<Object> resource = new Vector<Object>();

	public Vector<byte[]> renderBlocks = new Vector<byte[]>();

	public Hashtable<String, SoftReference<Bitmap>> imageTable = new Hashtable<String, SoftReference<Bitmap>>();

	public static HashMap<String, Integer> imageResources = null;

	/**
	 * Reads the drawable ids from the app's R.drawable class by reflection; on failure it logs and
	 * leaves the map as it was.
	 */
	public static void loadImageResources(String packageName) {
		try {
			String className = packageName + "." + "R";
			Class<?> rClass = Class.forName(className);
			Class<?>[] resourceClasses = rClass.getDeclaredClasses();
			Class<?> drawable = null;
			className += ".drawable";
			for (int i = 0; i < resourceClasses.length; i++) {
				if (className.equals(resourceClasses[i].getCanonicalName())) {
					drawable = resourceClasses[i];
					break;
				}
			}
			Field[] drawableFields = drawable.getFields();
			if (imageResources == null) {
				imageResources = new HashMap<String, Integer>();
			}
			for (Field field : drawableFields) {
				imageResources.put(field.getName(), field.getInt(null));
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), "");
			Log.getStackTraceString(e);
		}
	}

	/**
	 * Reads the page header: checks the magic number and loads the resource
	 * and render block sections.
	 * 
	 * @return false if the magic number does not match, true otherwise
	 */
	public boolean processHeader(JDataInputStream is) {

		// Clearing first means a failed or rejected header leaves both lists empty.
		renderBlocks.removeAllElements();
		resource.removeAllElements();

		int tmpReadBytes = 0;

		int fileLength = 0;
		int magic = 0;
		if (is != null)
			try {
				magic = is.readInt();
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}

		// A null stream leaves magic at 0 and is rejected here, unless the magic number is 0.
		if (magic != Constants.magicNumber) {
			return false;
		}
		try {

			fileLength = is.readInt();

			int sectionType = 0;

			// Each section is a type byte, a length and a body; tmpReadBytes adds all three to
			// stop at fileLength.
			while (tmpReadBytes < fileLength) {
				// read the name and length of a component...
				sectionType = is.readByte() & 0xFF;
				// sectionType, adding to read bytes
				++tmpReadBytes;
				int sectionLength = is.readLength();

				// length bytes added to the read bytes
				tmpReadBytes += is.getLengthBytes() + 1;

				switch (sectionType) {
				case 0: // resources
					tmpReadBytes += sectionLength;
					loadResources(is, sectionLength);

					break;
				case 1: // render blocks
					tmpReadBytes += sectionLength;
					loadRenderBlock(is, sectionLength);
					break;
				default:
					is.skip(sectionLength);
					tmpReadBytes += sectionLength;
					break;
				}

			}

		} catch (Exception e) {
			// A failure after a matching magic number still returns true with whatever sections
			// were loaded.
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return true;
	}

	/**
	 * Parses the stored block at rbOffset afresh on every call; a parse error gives null, and an
	 * out-of-range offset throws.
	 */
	public static RenderBlock getRenderBlock(int rbOffset, PageData pageData) {
		RenderBlock rb;

		if (pageData != null && pageData.getRenderUtil() != null
				&& pageData.getRenderUtil().renderBlocks != null) {
			byte[] blockBytes = pageData.getRenderUtil().renderBlocks
					.elementAt(rbOffset);
			ByteArrayInputStream bais = new ByteArrayInputStream(blockBytes);
			final JDataInputStream dataIn = new JDataInputStream(bais);
			rb = null;
			try {
				rb = new RenderBlock(dataIn);
			} catch (IOException e) {
			}
		} else {
			rb = null;
		}
		return rb;

	}

	private void loadRenderBlock(JDataInputStream is, int length) throws IOException {
		int curLength = 0;
		// Replaced every time render blocks are loaded.
		forms = new Hashtable();
		while (curLength < length) {
			// each render block is kept separately so that it can be
			// indexed individually
			int rLength = is.readLength();
			curLength += is.getLengthBytes() + rLength + 1;

			// A block that fails to read is stored as an empty array so the later indices stay in
			// step.
			byte[] block = new byte[0];

			try {
				block = readBytes(is, rLength);
			} catch (Exception e) {
				Log.e("TAG", Log.getStackTraceString(e));
			}

			renderBlocks.addElement(block);
		}
	}

	private static byte[] readBytes(JDataInputStream is, int length)
			throws IOException {
		byte[] buf = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private void loadResources(JDataInputStream is, int length) {
		int nextPos = 0;
		while (nextPos < length) {
			try {
				int resourceLength = is.readLength();
				// nextPos is advanced before the body is read; an unknown type's body is skipped.
				nextPos += resourceLength + 1 + is.getLengthBytes();
				int resourceType = is.readByte() & 0xFF;
				// the type byte is counted in the resource length
				resourceLength--;
				switch (resourceType) {
				case 0:
					createFont(is, resourceLength);
					break;
				case 1:
					createImageResource(is, resourceLength, 1);
					break;
				case 2:
					createImageResource(is, resourceLength, 2);
					break;
				default:
					is.skip(resourceLength);
					break;
				}
			} catch (IOException e) {
				break;
			}
		}
	}

	private void createFont(JDataInputStream is, int length) {
		try {
			// The size is truncated to an integer; the remaining length - 4 bytes, null included,
			// are the family name.
			int fontSize = (int) is.readFloat();
			String fontFamilyName = is.readString(length - 4);
			resource.addElement(new Font(fontSize, fontFamilyName));
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void createImageResource(JDataInputStream is, int length, int type)
			throws IOException {
		String imgUrl = is.readString(length);
		// stored as "<type>~<url>"
		String imgRes = type + "~" + imgUrl;
		resource.addElement(imgRes);
	}
}
