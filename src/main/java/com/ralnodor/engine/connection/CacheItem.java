/*
 * Holds one cached response body keyed by its cleaned URL, with two deadlines: validTill ends the
 * item's freshness, while expiresAt decides when the item is dropped and its file deleted. Bodies
 * over 1024 bytes are written to a file in the app cache directory and then held only through a
 * soft reference, so getData falls back from the in-memory array to the soft copy and then to the
 * file. writeItem and the DataInputStream constructor share one binary record layout used for the
 * cache index. getBitmap keeps a soft-referenced decoded image on top of getData.
 */
package com.ralnodor.engine.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.UUID;

public class CacheItem implements Serializable {
    private static final long serialVersionUID = 112242345123L;

    //data larger than 1KB is kept on disk, smaller data stays in memory

    protected final static String TAG = "Cache";
    private String cleanUrl;
    private byte[] data;
    private String filePath;
    /**
     * Removal deadline in epoch millis: creation time plus one day, or plus the permanent duration
     * when the item is permanent.
     */
    private long expiresAt;
    /**
     * Freshness deadline in epoch millis: creation time plus the caller's time to live.
     */
    private long validTill;
    /**
     * Size of the body at creation, still kept after the bytes move to disk.
     */
    private final int length;
    // true when cached with the permanent (one year) duration
    private boolean isPermanent;
    /**
     * Transient soft copies, rebuilt on demand; a collected referent only means a reload from disk
     * or a fresh decode.
     */
    private transient SoftReference<byte[]> dataRef;
    private transient SoftReference<Bitmap> bitmapRef;

    public CacheItem(String url, byte[] data, int timeToLive) {
        this.cleanUrl = url;
        this.validTill = System.currentTimeMillis() +
                timeToLive * 1000L;
        this.isPermanent = (timeToLive == Constants.permanentCacheDuration);

        int cachedFor = 0;
        if (isPermanent) {
            cachedFor = Constants.permanentCacheDuration;
        } else {
            cachedFor = 24 * 3600;
        }

        // With timeToLive 60 the item stops being valid a minute from now, while expiresAt still
        // lies a day ahead, so the item stays stored after it is no longer fresh.
        this.expiresAt = System.currentTimeMillis() + cachedFor * 1000L;
        this.length = data.length;
        this.data = data;
        //cache data on disk if length of data exceeds 1KB
        if (this.length > 1024) {
            // After writeToDisk succeeds, the data field is null and only filePath goes into the
            // index record.
            writeToDisk();
        } else {
            this.filePath = null;
        }

        // Registers the item in the shared map under the given URL, replacing any earlier entry
        // for that key.
        Cache.cachedItems.put(url, this);
    }


    /**
     * Reads one record in the same order writeItem writes it. isPermanent and the soft references
     * are not in the record, so a loaded item reports false and starts with no soft copies; a zero
     * data length leaves data null.
     */
    public CacheItem(DataInputStream dIn) throws IOException {
        this.validTill = dIn.readLong();
        this.expiresAt = dIn.readLong();
        this.filePath = dIn.readUTF();
        this.cleanUrl = dIn.readUTF();
        this.length = dIn.readInt();
        int dataLen = dIn.readInt();
        if (dataLen != 0) {
            this.data = new byte[dataLen];
            dIn.readFully(this.data);
        }
    }

    public boolean isPermanent() {
        return this.isPermanent;
    }

    public boolean isValid() {
        // Fresh only before validTill, and only while some source for the body remains: the array,
        // a live soft copy or a file path.
        return this.validTill > System.currentTimeMillis() && (this.data != null || (this.dataRef != null && this.dataRef.get() != null) || this.filePath != null);
    }

    public boolean hasExpired() {
        // Also needs a body source, so an item with none left never counts as expired here.
        return this.expiresAt < System.currentTimeMillis() && (this.data != null || (this.dataRef != null && this.dataRef.get() != null) || this.filePath != null);
    }

    /**
     * Removes only the backing file; the map entry is left to the caller.
     */
    public void delete() {
        try {
            if (this.filePath != null) {
                File f = new File(this.filePath);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            Log.e("Cache", "Deleting file. \n"
                    + Log.getStackTraceString(e));
        }
    }

    public String getCleanUrl() {
        return this.cleanUrl;
    }

    public Bitmap getBitmap(byte[] originalData) {
        // Reuses the soft-cached image if it is still live; otherwise decodes originalData, or the
        // result of getData when originalData is null. A failed decode stores a reference to null,
        // so the next call tries again.
        Bitmap bitmap = (this.bitmapRef == null) ? null : this.bitmapRef.get();
        if (bitmap == null) {
            byte[] bitmapFactoryInput = (originalData == null) ? getData() : originalData;
            if (bitmapFactoryInput != null) {
                bitmap = BitmapFactory.decodeByteArray(bitmapFactoryInput, 0, bitmapFactoryInput.length);
                bitmapRef = new SoftReference<Bitmap>(bitmap);
            }
        }
        return bitmap;
    }

    private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException {
        is.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.defaultWriteObject();
    }

    public byte[] getData() {
        // Lookup order is strong array, then soft copy, then file; a read from the file refreshes
        // the soft copy.
        byte[] tempData = this.data;
        if (tempData == null) {
            tempData = (this.dataRef != null) ? this.dataRef.get() : null;
            if (tempData == null) {
                if (this.filePath != null) {
                    try {
                        File f = new File(this.filePath);
                        if (f.exists()) {
                            FileInputStream fIn = new FileInputStream(f);
                            DataInputStream dIn = new DataInputStream(fIn);
                            // The whole file is read, sized by its length at this moment.
                            tempData = new byte[(int) f.length()];
                            dIn.readFully(tempData);
                            fIn.close();
                            this.dataRef = new SoftReference<byte[]>(tempData);
                        } else {
                            // A vanished file clears filePath, so isValid and hasExpired then
                            // treat the item as having no body.
                            this.filePath = null;
                            tempData = null;
                        }
                    } catch (Exception e) {
                        Log.e("Cache", "Exception occured while trying to read from disk cache. \n"
                                + Log.getStackTraceString(e));
                        tempData = null;
                    }
                } else {
                    tempData = null;
                }
            }
        }
        return tempData;
    }

    private void writeToDisk() {
        try {
            // A name-based UUID of the URL bytes yields the same file name for the same URL, so
            // caching a URL again overwrites its old file.
            UUID uuid = UUID.nameUUIDFromBytes(this.cleanUrl.getBytes());
            File cacheDir = Utils.applicationContext.getApplicationContext().getCacheDir();
            File f = new File(cacheDir, "JulyCacheItem~" + uuid);
            this.filePath = f.getPath();

            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(this.data);
            fos.flush();
            fos.close();
            // The bytes stay reachable through the soft copy until memory runs short; clearing
            // data keeps them out of the index record.
            this.dataRef = new SoftReference<byte[]>(this.data);
            data = null;

        } catch (Exception e) {
            Log.e("Cache", "Exception occured while trying to add to permanent cache. \n"
                    + Log.getStackTraceString(e));

        }
    }


    public void writeItem(DataOutputStream dOut) {
        try {
            dOut.writeLong(this.validTill);
            dOut.writeLong(this.expiresAt);
            // A null path is written as an empty string, because writeUTF cannot take null.
            dOut.writeUTF((this.filePath != null) ? this.filePath : "");
            dOut.writeUTF(this.cleanUrl);
            dOut.writeInt(this.length);
            //write data if it is still held in memory
            if (this.data != null) {
                dOut.writeInt(this.data.length);
                dOut.write(this.data);
            } else {
                dOut.writeInt(0);
            }
        } catch (IOException e) {
            Log.e(this.getClass().getName(), Log.getStackTraceString(e));
        }
    }
}
