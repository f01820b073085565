package com.ralnodor.engine.render;

import android.graphics.Color;
import android.graphics.RectF;

import java.io.IOException;

/**
 * This will hold an instruction as per the page format specification. There can
 * be many instructions where each instruction can have different number of
 * attributes.
 */
public class Instruction {

	private final int instructionId;

	private final Attribute[] attributes;

	/**
	 * it will read the instruction from the JDataInputStream tokenizes it and
	 * creates the object.
	 * 
	 * @param is
	 * @throws IOException
	 */
	public Instruction(JDataInputStream is) throws IOException {

		// Layout: id byte, attribute count byte (0-255), then that many attributes read in order.
		instructionId = (is.readByte() & 0xFF);

		int attributeCount = is.readByte() & 0xFF;
		attributes = new Attribute[attributeCount];
		for (int j = 0; j < attributeCount; ++j) {
			attributes[j] = new Attribute(is);
		}

	}

	/**
	 * @return the instructionId
	 */
	public int getInstructionId() {
		return instructionId;
	}

	/**
	 * Returns the first attribute with a matching id, or null; later duplicates are never seen.
	 */
	public Attribute getAttribute(int attributeId) {
		for (int i = 0; i < attributes.length; ++i) {
			if (attributes[i].getAttributeId() == attributeId) {
				return attributes[i];
			}
		}
		return null;
	}

	/**
	 * Returns the inner render block for the specified attribute if present
	 * otherwise returns null.
	 * 
	 * @param attributeId
	 * @return
	 */
	public RenderBlock getInnerRenderBlock(int attributeId) {
		Attribute attribute = getAttribute(attributeId);
		return attribute != null ? attribute.getInnerRenderBlock() : null;
	}

	/**
	 * Returns the int value for the specified attribute if present otherwise
	 * returns the default val provided.
	 * 
	 * @param attributeId
	 * @param defaultVal
	 * @return
	 */
	public int getIntVal(int attributeId, int defaultVal) {
		Attribute attribute = getAttribute(attributeId);
		return attribute != null ? attribute.getIntVal(defaultVal) : defaultVal;
	}

	/**
	 * Returns the string value for the specified attribute if present otherwise
	 * returns the default val provided.
	 * 
	 * @param attributeId
	 * @param defaultVal
	 * @return
	 */
	public String getText(int attributeId, String defaultVal) {
		Attribute attribute = getAttribute(attributeId);
		return attribute != null ? attribute.getText(defaultVal) : defaultVal;
	}

	/**
	 * Returns the coordinate probably defined in attributeID(if present)
	 * otherwise returns the default value provided.
	 * 
	 * @param attributeId
	 * @param baseVal
	 * @param defaultVal
	 * @return
	 */
	public float getCoordinate(int attributeId, float baseVal, float defaultVal) {
		Attribute attribute = getAttribute(attributeId);
		return attribute != null ? attribute.getCoordinate(baseVal, defaultVal)
				: defaultVal;
	}

	/**
	 * Attributes 1-4 are left, top, width and height; right and bottom are derived, so a width of
	 * 30 at left 10 gives right 40.
	 */
	public RectF getRectF(RectF ctxRect, RectF defaultRect) {

		RectF rect = new RectF();
		rect.left = getCoordinate(1, ctxRect.left, defaultRect.left);
		rect.top = getCoordinate(2, ctxRect.top, defaultRect.top);
		rect.right = rect.left
				+ getCoordinate(3, ctxRect.width(), defaultRect.width());
		rect.bottom = rect.top
				+ getCoordinate(4, ctxRect.height(), defaultRect.height());

		return rect;
	}

	/**
	 * Missing colour channels count as 0, and values are passed as-is without clamping.
	 */
	public int getColor(int attrR, int attrG, int attrB) {
		return Color.rgb(getIntVal(attrR, 0), getIntVal(attrG, 0),
				getIntVal(attrB, 0));
	}
}
