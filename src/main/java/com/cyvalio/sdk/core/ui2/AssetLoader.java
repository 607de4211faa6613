/*
 * Loads bitmaps and inflates XML layouts from a folder inside the APK through one lazily created
 * shared instance, which keeps the application context in a static field. getInstance must run
 * before loadBitmap or inflateLayout, because both read that context. The assetDir prefix is used
 * in two ways: bitmaps drop its leading "assets/", while layouts use it whole. Failures are
 * printed and come back as null.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {
    /**
     * Prefix shared by both loaders. Keep the leading "assets/", because inflateLayout resolves
     * its path from the APK root.
     */
    public static String assetDir = "assets/";

    public static Context appContext;
    public static AssetLoader instance;
    /**
     * appContext is overwritten on every call, even when the instance already exists, so the most
     * recent caller's application context is the one used.
     */
    public static AssetLoader getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (AssetLoader.class) {
                if (instance == null) {
                    instance = new AssetLoader();
                }
            }
        }
        return instance;
    }

    public Bitmap loadBitmap(String assetPath) {
        AssetManager assetManager = appContext.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            // open() counts from the assets folder itself, openXmlResourceParser below from the APK root.
            InputStream inputStream = assetManager.open(assetDir.replaceFirst("^assets/", "") + assetPath);
            // decodeStream returns null when the data is not a decodable image, so a null result
            // can mean a missing file or an unreadable one.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public View inflateLayout(String layoutName) {
        AssetManager assetManager = appContext.getResources().getAssets();
        try {
            // The path is used as is: with assetDir "assets/" and "a.xml" it opens "assets/a.xml"
            // as compiled XML.
            XmlResourceParser parser = assetManager.openXmlResourceParser(assetDir + layoutName);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because the parent is null, the view is returned unattached and the root element's
            // layout params are not applied.
            return inflater.inflate(parser, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns null when no view under root carries a matching tag.
     */
    public View findViewByTag(View root, Object tag) {
        return root.findViewWithTag(tag);
    }

}
