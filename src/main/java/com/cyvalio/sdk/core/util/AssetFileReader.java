/*
 * Both readers gather the whole input in memory and turn their failures into null.
 */
package com.cyvalio.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a network image or an asset text file. Both block, so call them off the main thread.
 */
public class AssetFileReader {

    /**
     * 下载图片，失败返回 null
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            // An HTTP error status makes getInputStream throw, and data that is not an image makes
            // decodeStream return null; either way the result is null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），文件不存在时返回 null
     */
    public static String readAssetFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoding once at the end keeps multi-byte UTF-8 characters whole even when they
            // straddle a 4096-byte chunk.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset throws an IOException, which gives null.
            return null;
        }
    }
}
