/*
 * Holds one image ad's URLs and renders it as an XHTML fragment: a centered div with the image
 * linked to the click URL, followed by the impression pixel when one is given.
 */
package com.pellebex.rev.android.core;

/**
 * An image ad: the image linked to the click URL, with the impression pixel beside it.
 */
public class JulyAd {

	private final String imageUrl;
	private final String pixelUrl;
	private final String pixelSize;
	private final String clickUrl;

	public JulyAd(String imageUrl, String pixelUrl, String pixelSize, String clickUrl) {
		this.imageUrl = imageUrl;
		this.pixelUrl = pixelUrl;
		this.pixelSize = pixelSize;
		this.clickUrl = clickUrl;
	}

	public String getXhtmlAdContent() {
		StringBuilder content = new StringBuilder("<div align=\"center\">");
		content.append("<a href=\"").append(clickUrl).append("\"><img src=\"").append(imageUrl)
				.append("\" border=\"0\"/></a>");
		// The pixel img is left out when pixelUrl is null or empty; pixelSize sets both sides, so
		// "1" gives a 1x1 image.
		if (pixelUrl != null && pixelUrl.length() > 0) {
			content.append("<img src=\"").append(pixelUrl).append("\" width=\"").append(pixelSize)
					.append("\" height=\"").append(pixelSize).append("\"/>");
		}
		return content.append("</div>").toString();
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
