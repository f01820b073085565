package com.ralnodor.engine.connection.request;

import com.ralnodor.engine.activity.BaseActivity;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Base class for a single GET request. Equality and hash use only the url, so two requests for the
 * same url count as the same request in sets.
 */
public abstract class URLRequest implements Runnable{

    /**
     * Cookies shared by every request in the process. URLRequestTask fills this from Set-Cookie
     * headers and sends it back on each connection.
     */
    public static final Hashtable<String, String> cookies = new Hashtable<String, String>();
    // the host that set each cookie, the only one it is sent to
    public static final Hashtable<String, String> cookieHosts = new Hashtable<String, String>();

	protected int cacheDuration;
	/**
	 * The activity is held softly so a queued request does not pin it in memory.
	 */
	protected SoftReference<BaseActivity> parentActivityRef;
	protected String url;
	protected volatile boolean cancelled = false;
	protected boolean forceRequest = false;
	protected HttpClient httpClient;
	protected HttpGet method;
	protected HttpURLConnection conn;
	public long start = 0;

	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	public HttpGet getMethod() {
		return method;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
	public void setMethod(HttpGet method) {
		this.method = method;
	}
	
	public void setConnection(HttpURLConnection connection){
		this.conn = connection;
	}
	
	public HttpURLConnection getConnection(){
		return conn;
	}

	public URLRequest(String url, int cacheDuration,BaseActivity parentActivity) {
		this.url = url;
		this.cacheDuration = cacheDuration;
		this.parentActivityRef = new SoftReference<BaseActivity>(parentActivity);
	}

	/**
	 * Process the data received from the server
	 *
	 * @param data
	 *            - The data received from the server
	 */
	public abstract boolean processData(byte[] data, boolean isCachedData);

	/**
	 * Execute this method after "processData" is executed on UI Thread.
	 */
	public abstract void postExecute();

	public String getUrl() {
		return url;
	}

	public int getCacheDuration() {
		return cacheDuration;
	}

	/**
	 * Marks the request cancelled, then disconnects; failures of the disconnect are swallowed.
	 */
	public void cancel() {
		// marked before the disconnect, so the task that reads sees it once its read fails
		cancelled = true;
		try {
			if(conn!=null){
				conn.disconnect();
				conn=null;
			}
		} catch (Exception e) {

		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	public boolean isForceRequest(){
		return forceRequest;
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o instanceof URLRequest) {
			URLRequest request = (URLRequest) o;
			return request.url.equals(this.url);
		}
		return false;
	}

	/**
	 * Lets the request be posted with runOnUiThread so postExecute runs on the UI thread.
	 */
	@Override
	public void run() {
		postExecute();
	}
}
