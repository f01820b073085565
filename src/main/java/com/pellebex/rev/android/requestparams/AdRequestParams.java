/*
 * Collects ad request parameters in one map keyed by short query names and turns them into a
 * URL-encoded query string. The constructor seeds device fields from a JulyDeviceContext, and
 * typed setters add publisher, site, section, gender, placement and test mode. getQueryString then
 * reads the whole map. Background and text colour live in separate fields, so they never reach the
 * query string.
 */
package com.pellebex.rev.android.requestparams;

import android.content.Context;
import android.graphics.Color;

import com.pellebex.rev.android.core.JulyDeviceContext;
import com.pellebex.rev.android.core.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdRequestParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String CLASSNAME = AdRequestParams.class.getName();
	public static final String ZERO = "0";
	public static final String ONE = "1";
	private Color backgroundColor;
	private String textColor;
	/**
	 * Values are Strings except for "g" and "plc", which hold Gender and Placement objects until
	 * getQueryString swaps in their codes. A setter given null stores null, which the query string
	 * skips.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	public AdRequestParams(Context context, JulyDeviceContext dc) {
		params.put("udid", dc.getDeviceId());
		params.put("ua", dc.getUserAgent());
		params.put("out", "Android");
		params.put("fmt", "xml");
		params.put("fmtver", "2.0");
		// Coordinates are added only when non-zero, so a device at exactly 0.0 latitude or
		// longitude sends no such parameter; the double is stored as its decimal string.
		if (dc.getLatitude() != 0.0)
			params.put("lat", dc.getLatitude() + "");
		if (dc.getLongitude() != 0.0)
			params.put("lon", dc.getLongitude() + "");
	}

	public String getPubId() {
		return (String) params.get("pid");
	}

	public void setPubId(String pubId) {
		params.put("pid", pubId);
	}
	
	public String getSiteId() {
		return (String) params.get("sid");
	}

	public void setSiteId(String siteId) {
		params.put("sid", siteId);
	}
	
	public String getSection() {
		return (String) params.get("cid");
	}

	public void setSection(String section) {
		params.put("cid", section);
	}

	public Gender getGender() {
		return (Gender) params.get("g");
	}

	public void setGender(Gender gender) {
		params.put("g", gender);
	}

	public Placement getPlacement() {
		return (Placement) params.get("plc");
	}

	public void setPlacement(Placement placement) {
		params.put("plc", placement);
	}

	String getUdid() {
		return (String) params.get("udid");
	}

	/**
	 * Overwrites the udid the constructor took from the device context.
	 */
	void setUdid(String udid) {
		params.put("udid", udid);
	}

	
	public boolean getTestMode() {
		// Reads true only for the stored string "1"; an unset flag returns false.
		return ONE.equals(params.get("test"));
	}

	public void setTestMode(boolean mode) {
		params.put("test", mode ? ONE : ZERO);
	}

	/**
	 * Builds a query string from the non-null params.
	 * The batch arguments are not used.
	 * 
	 * @param batch
	 * @param batchSize
	 * @return
	 */
	public String getQueryString(boolean batch, int batchSize) {
		// Entries come out in HashMap order, so parameter order is not fixed. Gender and placement
		// go out as their one-letter codes; every value is URL-encoded.
		StringBuilder queryStr = new StringBuilder();
		String sep = "";
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Gender)
				value = ((Gender) value).code;
			if (value instanceof Placement)
				value = ((Placement) value).code;
			// Entries whose value is null, such as a gender cleared with setGender(null), are left
			// out.
			if (value != null)
				queryStr.append(sep).append(entry.getKey()).append('=').append(Utils.encode(value.toString(), null));
			sep = "&";
		}
		return queryStr.toString();
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	/**
	 * Converts a packed ARGB int to a decimal "r,g,b" string and drops alpha: 0xFF336699 becomes
	 * "51,102,153".
	 */
	public void setTextColor(int textColor) {
		int red = Color.red(textColor);
		int green = Color.green(textColor);
		int blue = Color.blue(textColor);
		StringBuffer color = new StringBuffer();
		color.append(red);
		color.append(",");
		color.append(green);
		color.append(",");
		color.append(blue);
		this.textColor = color.toString();
	}

	public String getUserAgent() {
		return (String) params.get("ua");
	}
}
