/*
 * A single-method callback taking a URL and its associated data string.
 */
package com.ralnodor.engine.utils;

public interface ServerPushCallback
{
	public void callback(String url, String data);
}
