package com.priviren.haha.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scales a picture down to at most 1280 px a side and writes it as a JPEG to a file in the cache
 * directory, off the main thread. The same picture always gives the same file, so that callers
 * can tell a picture added twice by its path.
 */
public class ImageCompress {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context mContext;

    private ImageCompress(Context context) {
        mContext = context;
    }

    /**
     * The callback runs on the main thread, with null when the picture can't be read or written.
     */
    public void compressToFile(final File src, final CompressCallback callback) {
        // Created here but bound to the main looper, so compressToFile may be called from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread for every call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = compress(src);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(file);
                    }
                });
            }
        }).start();
    }

    private File compress(File src) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), options);
            options.inSampleSize = 1;
            // Doubles until the longer side fits. 4000x3000 gives 2000 at 2, still over 1280, and
            // 1000 at 4, so it decodes near 1000x750. An unreadable file leaves the size at -1, so
            // the loop stops at 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
            // Null when the file isn't a decodable image.
            if (bitmap == null) {
                return null;
            }
            // Path plus modification time: the same unchanged file maps to the same name, an
            // edited one to a new name.
            String key = src.getAbsolutePath() + src.lastModified();
            File file = new File(mContext.getCacheDir(), "compress_" + Integer.toHexString(key.hashCode()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                // The stream is closed and the bitmap recycled even when writing throws.
                out.close();
                bitmap.recycle();
            }
            return file;
        } catch (Exception e) {
            DebugLog.d("compress " + src + ": " + e);
            return null;
        }
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public ImageCompress build() {
            return new ImageCompress(mContext);
        }
    }

    public interface CompressCallback {
        void callback(File file);
    }
}
