package com.ralnodor.engine.connection;

import android.util.Log;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Process-wide cache of responses keyed by URL with any ";jsessionid=" segment removed. The index
 * goes to an app-private file, and bodies over 1KB go to separate files (see CacheItem). Access is
 * not synchronized; iterations catch ConcurrentModificationException instead.
 */
public class Cache {
    private static final String TAG = "Cache";

    // cachedItems map
    static LinkedHashMap<String, CacheItem> cachedItems = new LinkedHashMap<String, CacheItem>();

    // time in millis, when perststent cache was stored to disk
    private static volatile long lastSavedAt = 0;

    // file that has entries for persistent cache
    private static final String cacheIndexFile = "JulyCacheIndex";

    // boolean flag to indicate Cache.init was called
    private static boolean initialized = false;

    // cache needs to be written to persistent cache to disk
    private static volatile boolean isDirty = false;

    /**
     * Loads cached items index from persistent storage
     */
    public static void init() {

        // do initialization only once
        if (initialized)
            return;

        // load index from disk
        ArrayList<CacheItem> cacheList = new ArrayList<CacheItem>();
        try {
            FileInputStream fis = Utils.applicationContext.openFileInput(cacheIndexFile);
            DataInputStream dIn = new DataInputStream(new BufferedInputStream(fis, 4096));
            // An empty index file leaves count at 0, so nothing is read.
            int count = 0;
            if (dIn.available() > 0) {
                count = dIn.readInt();
            }
            // Stops early when the stream runs out, so an index holding fewer entries than its
            // count still loads the entries present. A truncated entry throws and is logged, and
            // the entries read before it are kept.
            for (int i = 0; i < count && dIn.available() > 0; i++) {
                cacheList.add(new CacheItem(dIn));
            }
            dIn.close();
        } catch (FileNotFoundException fnfe) {
            // just ignore
        } catch (IOException e) {
            Log.e(Cache.class.getName(), Log.getStackTraceString(e));
        }

        // delete expired entries
        for (CacheItem cacheItem : cacheList) {
            // Expired entries lose their file and are not put back in memory.
            if (cacheItem.hasExpired()) {
                cacheItem.delete();
            } else {
                cachedItems.put(cacheItem.getCleanUrl(), cacheItem);
            }
        }

        // we need to save cache to disk when cache is dirty
        isDirty = false;
        // A freshly loaded index counts as in sync with disk, so nothing is written until an add
        // or removal marks it dirty.
        initialized = true;
    }

    /**
     * Stores data as cache
     * 
     * @param data
     *            The data thats needs to be cached
     */
    public static void addToCache(String originalUrl, byte[] data, int maxAgeSeconds) {
        if (Constants.isCachingEnabled) {
            try {
                // A null URL, null or empty data, or a non-positive age is not cached. The
                // CacheItem constructor also puts itself into the map.
                if (originalUrl != null && data != null && data.length > 0 && maxAgeSeconds > 0) {

                    // clean the url
                    String url = getCleanUrl(originalUrl);

                    // create cacheItem and add it to the appropriate
                    // map
                    CacheItem cacheItem = new CacheItem(url, data, maxAgeSeconds);
                    cachedItems.put(url, cacheItem);

                    isDirty = true;
                }
            } catch (Exception e) {
                Log.e("Cache", "Exception occured while trying to add to cache. \n" + Log.getStackTraceString(e));
            }

            // Called on every add; it returns at once unless dirty and at least 5 seconds have
            // passed since the last save.
            saveToPersistentStorage();
        }
    }

    /**
     * Retrieves data from cache
     * 
     * @param originalUrl
     *            Url used as the key for cache
     * @return The cached data for the specified url
     */
    public static CacheItem getFromCache(String originalUrl) {
        CacheItem result = null;
        try {
            // clean the url
            String url = getCleanUrl(originalUrl);

            // check in non-persistent map
            CacheItem cacheItem = null;
            // Only expiresAt decides removal here; validTill is left to the caller via isValid.
            cacheItem = cachedItems.get(url);

            // check if cached item has expired
            if (cacheItem != null && cacheItem.hasExpired()) {
                cacheItem.delete();
                cachedItems.remove(url);

                // Written on a later save call, not here.
                isDirty = true;
            } else {
                result = cacheItem;
            }
        } catch (Exception e) {
            Log.e("Cache", "Exception occured while trying to get from cache. \n" + Log.getStackTraceString(e));
            saveToPersistentStorage();
        }

        return result;
    }

    /**
     * Writes the persistent cache index to disk
     */
    public static void saveToPersistentStorage() {
        // if the cache has been saved in the past 5 seconds, then forget
        // it
        if (System.currentTimeMillis() - lastSavedAt < 5000 || !isDirty) {
            return;
        }

        // Cleared before writing, so changes made during the write mark the cache dirty again.
        isDirty = false;

        try {
            FileOutputStream fos = Utils.applicationContext.openFileOutput(cacheIndexFile, 0);
            DataOutputStream dOut = new DataOutputStream(new BufferedOutputStream(fos, 4096));
            // The count is written before entries are evicted in the loop, so it can exceed the
            // entries that follow. init tolerates that by stopping at end of stream.
            dOut.writeInt(cachedItems.size());

            try {
                // write the cache to disk
                for (Iterator<CacheItem> i = cachedItems.values().iterator(); i.hasNext();) {
                    CacheItem cacheItem = i.next();
                    // expired cacheItems, or any while the cache holds
                    // more than 200 entries, are removed
                    if (cacheItem.hasExpired() || cachedItems.size() > 200) {
                        cacheItem.delete();
                        i.remove();
                        continue;
                    }
                    cacheItem.writeItem(dOut);
                }
            } catch (ConcurrentModificationException cme) {
                // cacheItem is being modified/added concurrently:
                // saved again next time
                isDirty = true;
                return;
            }
            // don't update last cached at checkpoint, if another thread
            // updated it 1st
            if (System.currentTimeMillis() - lastSavedAt >= 5000) {
                lastSavedAt = System.currentTimeMillis();

                dOut.flush();
                dOut.close();
                fos.close();
            }

        } catch (Exception e) {
            Log.e("Cache", "Exception occured while trying to save cache to disk \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Clears all the cache
     */
    public static void clearAllCache() {
        try {
            // Clearing the cache also clears navigation history and the previous URL.
            AndroidEngine.historyUrls.removeAllElements();
            Utils.prevUrl = null;
            try {
                for (Iterator<CacheItem> i = cachedItems.values().iterator(); i.hasNext();) {
                    CacheItem cache = i.next();
                    cache.delete();
                    i.remove();
                }
            } catch (ConcurrentModificationException cme) {
                // ignore cacheItem is being modified/added
                // concurrently
            }
            isDirty = true;
            // Resets the throttle so the following save writes an index with a count of 0 straight
            // away.
            lastSavedAt = 0;
            saveToPersistentStorage();
        } catch (Exception e) {
            Log.e("Cache", "Exception while clearing cache. \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Removes the jsessionid from urls
     */
    private static String getCleanUrl(String originalUrl) {

        String url = originalUrl;

        try {
            // Drops ";jsessionid=" (12 chars) plus the next 20 chars, since pos + 32 is skipped.
            // For example, "a.do;jsessionid=" + a 20-char id + "?x=1" becomes "a.do?x=1". A match
            // at index 0 is left alone. If fewer than 20 chars follow, or the URL is null, the
            // exception is logged and the URL is returned unchanged.
            int pos = url.indexOf(";jsessionid=");
            if (pos > 0) {
                StringBuffer cleanURL = new StringBuffer();
                cleanURL.append(url.substring(0, pos));
                cleanURL.append(url.substring(pos + 32, url.length()));
                return cleanURL.toString();
            }
        } catch (Exception e) {
            Log.e("Cache", "Exception occured while trying to clean the url \n" + Log.getStackTraceString(e));
        }
        return url;
    }

}
