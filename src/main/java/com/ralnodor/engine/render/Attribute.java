/*
 * Decodes one attribute from a JDataInputStream and converts its value on request. The first byte
 * carries the attribute id in its top five bits and the type in its low three bits. The type
 * decides how the value is read: a null-terminated string, a short, a float, an int, or a nested
 * RenderBlock. Type 7 is skipped using its length prefix. The getters convert the stored value to
 * int, float or text, falling back to the caller's default.
 */
package com.ralnodor.engine.render;

import java.io.IOException;

public class Attribute {

	private final int attributeId;
	private final int attributeType;

	private String text = null;

	private float floatVal = 0;

	private int intVal = 0;

	private RenderBlock innerRenderBlock = null;

	public Attribute(JDataInputStream is) throws IOException {
		// Masking gives 0..255, so the id is 0..31. For example, 0x1A is id 3 with type 2, a
		// float.
		int attributeIdAndType = (is.readByte() & 0xFF);
		attributeId = (attributeIdAndType >> 3);
		attributeType = (attributeIdAndType & 0x07);
		int length;
		switch (attributeType) {
		case 0:
			text = is.readString(-1);
			break;
		case 1:
			intVal = is.readShort();
			break;
		case 2:
			floatVal = is.readFloat();
			break;
		case 3:
			intVal = is.readInt();
			break;
		case 4:
			intVal = is.readShort();
			break;
		case 5:
			// the length of the inner block is read but not needed
			length = is.readLength();
			innerRenderBlock = new RenderBlock(is);
			break;
		case 6:
			floatVal = is.readFloat();
			break;
		// The type is 0..7, so only type 7 lands here. Skipping its length-prefixed body keeps the
		// stream aligned for the next attribute.
		default:
			length = is.readLength();
			is.skip(length);
		}
	}

	/**
	 * @return the attributeId
	 */
	public int getAttributeId() {
		return attributeId;
	}

	/**
	 * @return the data
	 */
	public int getResourceID() {
		// Returns the raw int field whatever the type, so float and string attributes give 0.
		return intVal;
	}

	/**
	 * @return the data
	 */
	public int getIntVal(int defaultVal) {
		// Types 1 and 5 match no case and return defaultVal. Text is parsed as a float and
		// truncated, so "12.7" gives 12. On a parse failure the trace is printed and the default
		// is returned.
		try {
			switch (attributeType) {
			case 0:
				defaultVal = (int) Float.parseFloat(text);
				break;
			case 3:
			case 4:
				defaultVal = intVal;
				break;
			case 2:
			case 6:
				defaultVal = (int) floatVal;
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return defaultVal;
	}

	/**
	 * @return the data
	 */
	public float getFloatVal(float defaultVal) {
		try {
			switch (attributeType) {
			case 0:
				defaultVal = Float.parseFloat(text);
				break;
			case 3:
			case 4:
				defaultVal = intVal;
				break;
			case 2:
			case 6:
				defaultVal = floatVal;
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return defaultVal;
	}

	public String getText(String defaultVal) {
		return text == null ? defaultVal : text;
	}

	public RenderBlock getInnerRenderBlock() {

		return innerRenderBlock;
	}

	/**
	 * Type 6 is relative to baseVal, so 5 with a base of 100 gives 105. Every other type is
	 * absolute.
	 */
	public float getCoordinate(float baseVal, float defaultVal) {
		return (attributeType == 6 ? getFloatVal(defaultVal) + baseVal
				: getFloatVal(defaultVal));
	}
}
