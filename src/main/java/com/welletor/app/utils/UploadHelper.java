/*
 * Uploads a local image to /files/upload as a form field named file. The server's reply goes to
 * the caller's callback typed as DLResult<UploadImage>. The class also contains a private helper
 * that reads a whole file into a byte array.
 */
package com.welletor.app.utils;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.PostRequest;
import com.priviren.haha.lib.utils.DebugLog;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.network.DLCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Description: 上传
 */

public class UploadHelper {
    /**
     * 上传图片文件
     */
    public static void upload(
        String imagePath,
        DLCallback<DLResult<UploadImage>> callback
    ) {
        // With an empty path or a null callback, the method returns without sending a request and
        // without notifying anyone.
        if (TextUtils.isEmpty(imagePath) || callback == null) {
            return;
        }

        if (TextUtils.isEmpty(imagePath)) {
            DebugLog.d("上传失败，找不到文件");
            return;
        }

        // The path is wrapped in a File and attached under the field name file, and the result is
        // cast to PostRequest so it can be executed with the typed callback.
        PostRequest request = (PostRequest) OkHttpUtils.post("/files/upload")
                                         .param("file", new File(imagePath));

        // The outcome reaches the caller only through the callback; the method itself returns
        // nothing.
        request.execute(callback);
    }


    private static byte[] readBytesFromFile(String imgPath) {
        byte[] buffer = null;
        FileInputStream fis = null;

        try {
            File file = new File(imgPath);
            buffer = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }
}
