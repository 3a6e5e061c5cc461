/*
 * Reads a whole file from the app's assets folder into a UTF-8 string, and returns null when
 * opening or reading fails.
 */
package com.priviren.haha.lib.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * 读取在Asset目录的文件内容
 */

public class AssetsUtil {

	public static String read(Context ctx, String file) {

		BufferedSource bs = null;
		String content = null;
		try {
            // Okio wraps the asset stream so the whole file is read in one readUtf8 call; closing
            // the buffer in finally also closes the asset stream.
            bs = Okio.buffer(Okio.source(ctx.getAssets().open(file)));
            content = bs.readUtf8();
        } catch (IOException e) {
			e.printStackTrace();
		} finally {

            try {
                if(bs!=null) {bs.close();}

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

		// Null here means the IOException above was caught and only logged.
		return content;
	}

	@SuppressWarnings("unused")
    private static void closeSafety(Closeable obj) {

		try {
			if(obj != null) {
				obj.close();
			}
		} catch (IOException e) {}
	}

}
