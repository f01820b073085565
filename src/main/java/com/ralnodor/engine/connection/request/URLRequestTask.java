/*
 * Fetches URL requests on AsyncTasks, normally with at most three running and the rest waiting in
 * a first-in, first-out queue, and answers from the cache when a valid entry exists. addRequest
 * tries the cache on the calling thread, then on the UI thread either starts a task or queues the
 * request; each task that runs removes itself from the shared in-progress set and starts the next
 * queued request. A task connects with retries, reads the body, records cookies per host, passes
 * the bytes to processData and caches them, and onPostExecute then calls postExecute. Both static
 * collections are guarded by locking requestInProgress.
 */
package com.ralnodor.engine.connection.request;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.DeviceUtils;
import com.ralnodor.engine.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

public class URLRequestTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Appended to every connection URL right after the uid parameter in openHttpConnection.
     */
    public static String URL_SUFFIX = "&uidType=IMEI&&appVersion=" + Constants.appVersion;
    /**
     * Holds the running tasks; its monitor also guards requestQueue, and its size is the slot
     * count checked against three. Tasks hash by identity, so two tasks for the same URL are
     * separate entries.
     */
    private static HashSet<URLRequestTask> requestInProgress = new HashSet<URLRequestTask>(5);
    /**
     * Holds requests waiting for a free slot; poll takes them in the order they were added.
     */
    private static LinkedList<URLRequest> requestQueue = new LinkedList<URLRequest>();
    private URLRequest request;

    public URLRequestTask(URLRequest request) {
        this.request = request;
    }

    public static void addRequest(final URLRequest request) {

        // A new page request stops running work before the cache is consulted. With auto refresh
        // on, only other page tasks are stopped; otherwise everything running and queued is
        // cancelled. This first pass does not reschedule auto refresh.
        if (request instanceof PageRequest) {
            PageRequest req = (PageRequest) request;
            if (req.isAutorefreshOn())
                cancelPendingPageRequests(false);
            else
                cancelPendingRequests(false);
        }

        // The cache is used only when the request is not forced, caching is on and the duration is
        // positive; otherwise the request always goes to the network.
        if (!request.isForceRequest() && Constants.isCachingEnabled && request.getCacheDuration() > 0) {

            CacheItem cache = Cache.getFromCache(request.getUrl());
            if (cache != null) {
                byte[] data = cache.getData();
                if (data != null) {
                    try {
                        // A valid entry is processed on the calling thread with isCachedData true,
                        // and the network is skipped. An exception here, or an invalid or empty
                        // entry, falls through to a normal fetch.
                        if (cache.isValid()) {
                            Utils.processDataStartTime = System.currentTimeMillis();
                            request.processData(data, true);
                            // Passing the request itself as the Runnable makes run() call
                            // postExecute on the UI thread; page and background requests get no
                            // postExecute on this path.
                            if (!(request instanceof PageRequest) && !(request instanceof BackgroundRequest)) {
                                Utils.currentActivity.runOnUiThread(request);
                            }
                            return;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        Utils.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The second cancellation pass runs under the lock on the UI thread and also
                // reschedules auto refresh.
                synchronized (requestInProgress) {

                    if (request instanceof PageRequest) {
                        PageRequest req = (PageRequest) request;
                        if (req.isAutorefreshOn())
                            cancelPendingPageRequests(true);
                        else
                            cancelPendingRequests(true);
                    }
                    if (request instanceof LiveUpdateRequest) {
                        cancelPendingLiveRequests();
                    }

                    // A request starts at once only while fewer than three tasks run and nothing
                    // is queued, so a newcomer never overtakes queued requests. For example, with
                    // two tasks running and one request queued, a new request joins the queue.
                    // Live updates always start immediately, even beyond three.
                    if ((requestInProgress.size() < 3 && requestQueue.size() == 0) || request instanceof LiveUpdateRequest) {
                        URLRequestTask urlRequestTask = new URLRequestTask(request);
                        requestInProgress.add(urlRequestTask);
                        urlRequestTask.execute();
                    } else {
                        requestQueue.add(request);
                    }
                }
            }
        });
    }

    /**
     * Cancels the page requests in progress
     */
    private static void cancelPendingPageRequests(boolean rescheduleAutoRefresh) {
        if (Constants.printDebug)
            Log.e("Cancel request", "");
        if (rescheduleAutoRefresh) {
            AutoRefresh.reschedule();
        }
        // Only running page tasks are cancelled; queued requests stay. The tasks are collected
        // first and removed after the loop, since removing from a HashSet while iterating over it
        // throws ConcurrentModificationException.
        synchronized (requestInProgress) {

            HashSet<URLRequestTask> pageRequests = new HashSet<URLRequestTask>();
            for (URLRequestTask r : requestInProgress) {

                if (r.request instanceof PageRequest) {
                    // AsyncTask.cancel(true) interrupts the worker and routes completion to
                    // onCancelled instead of onPostExecute, while request.cancel() disconnects the
                    // connection so that a blocked read ends.
                    r.cancel(true);
                    if (r.request != null) {
                        if (Constants.printDebug)
                            Log.e("cancelPendingPageRequests", "Canceling page request " + r.request.getUrl());
                        r.request.cancel();
                    }
                    pageRequests.add(r);
                }
            }
            requestInProgress.removeAll(pageRequests);
            // A task cancelled before it ran never starts the next queued request, so the freed
            // slots are handed on here.
            while (requestInProgress.size() < 3 && requestQueue.size() > 0) {
                URLRequestTask urlRequestTask = new URLRequestTask(requestQueue.poll());
                requestInProgress.add(urlRequestTask);
                urlRequestTask.execute();
            }
        }
    }

    /**
     * Cancels only running live-update tasks; queued requests are left in place and none is
     * started here.
     */
    public static void cancelPendingLiveRequests() {
        if (Constants.printDebug)
            Log.e("Cancel request", "");
        synchronized (requestInProgress) {

            HashSet<URLRequestTask> liveUpdateRequests = new HashSet<URLRequestTask>();
            for (URLRequestTask r : requestInProgress) {

                if (r.request instanceof LiveUpdateRequest) {
                    r.cancel(true);
                    if (r.request != null) {
                        if (Constants.printDebug)
                            Log.e("cancelPendingLiveRequests", "Canceling live request " + r.request.getUrl());
                        r.request.cancel();
                    }
                    liveUpdateRequests.add(r);
                }
            }
            requestInProgress.removeAll(liveUpdateRequests);
        }
    }

    public static void cancelPendingRequests(boolean rescheduleAutoRefresh) {
        if (Constants.printDebug)
            Log.e("Cancel request", "");
        if (rescheduleAutoRefresh) {
            AutoRefresh.reschedule();
        }
        // Everything is dropped: queued requests are cancelled and cleared, then every running
        // task and its request is cancelled and the set is emptied, so no slot is handed on.
        synchronized (requestInProgress) {
            for (URLRequest r : requestQueue) {
                r.cancel();
            }
            requestQueue.clear();
            for (URLRequestTask r : requestInProgress) {
                r.cancel(true);
                if (r.request != null) {
                    if (Constants.printDebug)
                        Log.e("cancelPendingRequests", "Canceling request " + r.request.getUrl());
                    r.request.cancel();
                }
            }
            requestInProgress.clear();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (Constants.printDebug)
            Log.e("doInBackground", "");

        boolean bReturn = false;
        try {
            if (request != null) {
                if (Constants.printDebug) Log.e("request not null", "");
                if (!request.isCancelled()) {
                    if (Constants.printDebug) Log.e("request not cancelled ", "");
                    try {
                        // Stays -1 when no attempt reaches the server; openHttpConnection returns
                        // -2 only for an unknown host on the last attempt. The value from the
                        // final attempt decides the error message below.
                        int responseCode = -1;
                        if (Constants.printDebug)
                            Log.i("Opening URL", request.getUrl());
                        // Up to 4 attempts are made. Once the request is cancelled, the remaining
                        // attempts are skipped through continue and no error is shown.
                        for (int i = 0; i < 4; i++) {
                            if (Constants.printDebug)
                                Log.i("Attempting connection ", i + " - " + request.getUrl());

                            if (request.isCancelled()) {
                                Log.e("Request is cancelled. Won't retry", "");
                                continue;
                            }
                            responseCode = openHttpConnection(request, i);
                            // Any code other than 200 leads to another attempt, including 3xx, 4xx
                            // and 5xx statuses and -1 from an exception.
                            if (responseCode != 200) {
                                continue;
                            } else {
                                if (Constants.printDebug)
                                    Log.i("Got thre resp code as 200 ", request.getUrl());
                                // bReturn is set only after getServerData returns, so a runtime
                                // exception thrown from it or from processData leaves the result
                                // false.
                                getServerData(request);
                                bReturn = true;
                                break;
                            }
                        }

                        // Only page requests that were not cancelled show a toast. For example, an
                        // unknown host on all four attempts gives -2 and the network message,
                        // while three failures followed by a 503 give the server message.
                        if (!bReturn && request instanceof PageRequest && !request.isCancelled()) {
                            if (responseCode == -2) {
                                showAlert(Constants.NETWORK_ERR_MSG);
                            } else {
                                showAlert(Constants.SERVER_ERR_MSG);
                            }
                            return false;
                        }
                    } catch (Exception e) {
                        Log.e("URLRequestTask", "Expections handling response outside wait  :: " + Log.getStackTraceString(e));
                    }
                } else {
                    if (Constants.printDebug) Log.e("request is cancelled ", "");
                }
            }
            return bReturn;
        } finally {

            System.out.println("inside the finallyu in the url request task");

            // Runs on every exit, including the early return false. This task leaves the set and
            // one queued request, if any, takes its slot, so the running count stays where it was.
            synchronized (requestInProgress) {
                requestInProgress.remove(this);
                URLRequest nextRequest;
                try {
                    nextRequest = requestQueue.poll();
                    if (nextRequest != null) {
                        URLRequestTask urlRequestTask = new URLRequestTask(nextRequest);
                        requestInProgress.add(urlRequestTask);
                        urlRequestTask.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private int openHttpConnection(URLRequest request, int i) {

        // Relative paths get the base URL, then uid and the suffix are joined with ? or &
        // depending on whether a query already exists. For example, 'list?p=2' becomes base +
        // 'list?p=2&uid=' followed by the device id and URL_SUFFIX. Only spaces are escaped, as
        // %20.
        String url = resolve(request.getUrl());
        if (url.indexOf("?") == -1)
            url += "?";
        else
            url += "&";

        String connectionUrl = url + "uid=" + DeviceUtils.getDeviceId(Utils.applicationContext) + URLRequestTask.URL_SUFFIX;

        System.out.println("Opening connection url is " + connectionUrl);
        int responseCode = -1;

        try {
            long openStart = System.currentTimeMillis();
            URL requestUrl = new URL(connectionUrl.replace(" ", "%20"));
            HttpURLConnection httpConn = (HttpURLConnection) requestUrl.openConnection();
            if (Utils.debug && request instanceof PageRequest) {
                Utils.debugString = "";
                Utils.debugString = Utils.debugString + "Create connection : " + (System.currentTimeMillis() - openStart) + "\n";
            }
            StringBuilder ua = new StringBuilder();
            ua.append("Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; ");
            ua.append(Build.ID + "; ");
            ua.append(Build.BRAND + "; " + Build.MODEL + "; ");
            ua.append("en-us; dream) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2");
            httpConn.setRequestProperty("User-Agent", ua.toString());
            // Gzip is accepted, so getServerData must check Content-Encoding and unzip the body.
            httpConn.setRequestProperty("Accept-Encoding", "gzip");

            StringBuffer cookieHeader = new StringBuffer();
            String key = null, value = null;

            // Matching cookies are joined as name=value; pairs into a single Cookie header, which
            // is omitted when none match.
            Enumeration<String> names = URLRequest.cookies.keys();
            while (names.hasMoreElements()) {
                key = names.nextElement();
                value = URLRequest.cookies.get(key);
                if (requestUrl.getHost().equals(URLRequest.cookieHosts.get(key)))
                    cookieHeader.append(key).append("=").append(value).append(";");
            }
            if (cookieHeader.length() > 0)
                httpConn.setRequestProperty("Cookie", cookieHeader.toString());

            if (Utils.debug && request instanceof PageRequest) {
                request.start = System.currentTimeMillis();
            }
            // getResponseCode sends the request and waits for the status line, so network failures
            // surface here.
            responseCode = httpConn.getResponseCode();
            if (Utils.debug && request instanceof PageRequest) {
                Utils.debugString += "Get Responsecode : " + (System.currentTimeMillis() - request.start) + "\n";
            }
            // The connection is stored only after a response code arrives; from then on
            // getServerData reads it and cancel() can disconnect it. Each retry replaces the
            // stored connection.
            request.setConnection(httpConn);
        } catch (UnknownHostException e) {
            if (i == 3) {
                responseCode = -2;
                return responseCode;
            }
        } catch (Exception e) {
            Log.e("URLRequestTask", Log.getStackTraceString(e));
        }
        return responseCode;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        // AsyncTask runs this on the UI thread only when the task was not cancelled. On success
        // postExecute runs, then cancel() marks the request done and drops its connection, and the
        // task releases the request.
        if (result && request != null) {
            if (Constants.printDebug)
                Log.e("onPostExecute", "Executing onpostexecute request not null " + request.getUrl());
            request.postExecute();
            request.cancel();
        } else {
            if (Constants.printDebug)
                Log.e("onPostExecute", "Executing onpostexecute request isnull ");
        }
        request = null;
    }

    @Override
    protected void onCancelled() {
        // Marks the request cancelled so that later isCancelled checks stop its work.
        if (request != null) {
            if (Constants.printDebug)
                Log.e("onCancelled", "url is " + request.getUrl());
            request.cancel();
        } else {
            if (Constants.printDebug)
                Log.e("onCancelled", "url is null");
        }
    }

    @Override
    public int hashCode() {
        // Uses an identity hash, which matches the inherited identity equals, unlike URLRequest,
        // which compares by URL.
        return super.hashCode();
    }

    private void getServerData(URLRequest request) {

        HttpURLConnection httpConn = request.getConnection();
        if (!request.isCancelled() && httpConn != null) {
            try {
                // 'max-age=600' becomes '600' and is cached for 600; any other form fails
                // parseInt, and the catch below skips caching.
                String cacheDuration = httpConn.getHeaderField("cache-control");
                if (cacheDuration != null)
                    cacheDuration = cacheDuration.replaceAll("max-age=", "");

                try {
                    String headerName = null;

                    // Index 0 is the status line with a null key, so scanning starts at 1 and
                    // stops at the first null key.
                    for (int i = 1; (headerName = httpConn.getHeaderFieldKey(i)) != null; i++) {
                        if (headerName.equalsIgnoreCase("Set-Cookie")) {
                            String value = httpConn.getHeaderField(i);
                            // For example, 'sid=abc; Path=/' is cut to 'sid=abc', giving the name
                            // 'sid' and the value 'abc'. A value without '=' throws, and the catch
                            // then ends the header scan.
                            int pos = value.indexOf(';');
                            if (pos > 0)
                                value = value.substring(0, pos);
                            pos = value.indexOf('=');
                            String cookieName = value.substring(0, pos);
                            String cookieVal = value.substring(pos + 1);
                            URLRequest.cookies.put(cookieName, cookieVal);
                            // The host comes from the connection's final URL, so after a followed
                            // redirect the cookie is recorded for the host that set it.
                            URLRequest.cookieHosts.put(cookieName, httpConn.getURL().getHost());
                        }
                    }
                } catch (Exception e) {
                    Log.e("URLRequestTask", "Expections handling response headers " + Log.getStackTraceString(e));
                }

                if (Utils.debug && request instanceof PageRequest) {
                    request.start = System.currentTimeMillis();
                }

                InputStream is = httpConn.getInputStream();
                String contentEncoding = httpConn.getHeaderField("Content-Encoding");
                if ("gzip".equals(contentEncoding)) {
                    is = new GZIPInputStream(is);
                }
                // Sizes the buffer from Content-Length, with a minimum of 4096; an unknown length
                // of -1 gives 4096.
                int len = Math.max(httpConn.getContentLength(), 4096);
                ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
                Utils.copyStream(is, bos);
                byte[] data = bos.toByteArray();
                is.close();

                if (Utils.debug && request instanceof PageRequest) {

                    Utils.debugString += "Read Data : " + (System.currentTimeMillis() - request.start) + "\n";

                    Utils.processDataStartTime = System.currentTimeMillis();
                }

                // Bytes are cached only when processData accepts them and the request is not a
                // live update; a server max-age overrides the request's own duration.
                if (request.processData(data, false) && !(request instanceof LiveUpdateRequest)) {
                    try {
                        if (cacheDuration != null) {

                            Cache.addToCache(request.getUrl(), data, Integer.parseInt(cacheDuration));
                        } else {
                            Cache.addToCache(request.getUrl(), data, request.getCacheDuration());
                        }
                    } catch (NumberFormatException e) {
                    }
                }

            } catch (IOException e) {
                // cancel() disconnects the connection, which also ends the read here
                if (!request.isCancelled())
                    showAlert(Constants.NETWORK_SERVER_ERR_MSG);
                Log.e("URLRequestTask", "Expections handling http response ::" + request.getUrl() + "\n" + Log.getStackTraceString(e));
            } finally {
                // The connection is always disconnected after reading, whether it succeeded or
                // failed.
                if (httpConn != null) {
                    try {
                        httpConn.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    public static void showAlert(final String msg) {
        // The toast is posted to the UI thread because this method is also called from
        // doInBackground.
        Utils.hideLoader = false;
        if (Utils.currentActivity != null) {
            Utils.currentActivity.dismissLoader();
        }
        Utils.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Utils.applicationContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String resolve(String str) {
        // Strings starting with http (which covers https), mailto:, tel: or sms: are kept as they
        // are; anything else is trimmed and appended to the base URL.
        String url = str.trim();
        if (url.startsWith("http") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("sms:")) {
            return url;
        } else {
            return Constants.baseUrl + url;
        }
    }
}
