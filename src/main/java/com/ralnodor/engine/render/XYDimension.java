package com.ralnodor.engine.render;

/**
 * A width and a height, such as the x and y radii of a rounded rect.
 */
public class XYDimension {

	/**
	 * Both fields are public and mutable, and nothing checks their sign.
	 */
	public int width;
	public int height;

	public XYDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
