package com.priviren.haha.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A disk cache of Serializable objects under the app's cache directory, one file a key. Callers
 * do the locking.
 */
public class WzCache {

    /**
     * One per process; the directory comes from the first context passed.
     */
    private static WzCache sInstance;
    private final File mDir;

    private WzCache(File dir) {
        mDir = dir;
    }

    public static synchronized WzCache get(Context ctx) {
        if (sInstance == null) {
            sInstance = new WzCache(new File(ctx.getCacheDir(), "WzCache"));
        }
        return sInstance;
    }

    private File file(String key) {
        // The file name comes from MD5Util.MD5 of the key, not from the key itself.
        return new File(mDir, MD5Util.MD5(key));
    }

    public void put(String key, Serializable value) {
        try {
            // The system may empty the cache directory at any time.
            mDir.mkdirs();
            // Replaces the whole file. A write that fails midway leaves a file that getAsObject
            // then reads as null.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            DebugLog.d("WzCache put " + key + ": " + e);
        }
    }

    /**
     * Null when the key is not cached or its file can't be read.
     */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.d("WzCache get " + key + ": " + e);
            return null;
        }
    }

    public boolean remove(String key) {
        // False when nothing was cached under the key.
        return file(key).delete();
    }

    public void clear() {
        // Null when the directory doesn't exist yet. Only files directly inside are deleted.
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
