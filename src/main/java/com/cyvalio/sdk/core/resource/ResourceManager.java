/*
 * Loads a skin apk from the host's assets on a background thread and keeps its Resources and
 * package name in shared public fields. Color, drawable and text-color lookups match the SDK
 * resource's type and entry name in the skin, and fall back to the SDK's own resources. Registered
 * listeners are told on the main thread once a skin is installed. ThemeViewFactory checks
 * isExternalSkin to decide whether newly created views get the skin at once.
 */
package com.cyvalio.sdk.core.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.core.config2.XuiEnv;
import com.cyvalio.sdk.core.skin.SkinCallback;
import com.cyvalio.sdk.core.theme.ThemeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤资源管理。皮肤包是放在宿主 assets 中的 apk（如 blue.skin），其中与本 SDK 同名的资源替换原资源；
 * 未加载皮肤或皮肤包中没有的资源取本 SDK 自己的。
 */
public class ResourceManager {
    public static ResourceManager instance;

    public final List<ThemeListener> listeners = new ArrayList<>();
    public Resources skinResources;
    public String skinPackageName;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void registerListener(ThemeListener listener) {
        // Duplicate registrations are ignored, so each listener is notified once per skin load.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public boolean isExternalSkin() {
        return skinResources != null;
    }

    /**
     * 在后台线程把皮肤包复制到缓存目录并加载，成功后在主线程通知所有监听者
     */
    public void load(final String skinFile, final SkinCallback callback) {
        // onStart runs on the caller's thread, before the loading thread starts.
        callback.onStart();
        final Context context = XuiEnv.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The asset is copied to a real file because getPackageArchiveInfo and the
                    // resource loading below take a file path.
                    File file = new File(context.getCacheDir(), skinFile);
                    InputStream in = context.getAssets().open(skinFile);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo info = pm.getPackageArchiveInfo(file.getPath(), 0).applicationInfo;
                    // Pointing both source paths at the copied file is what lets
                    // getResourcesForApplication open the skin's resources.
                    info.sourceDir = file.getPath();
                    info.publicSourceDir = file.getPath();
                    final Resources resources = pm.getResourcesForApplication(info);
                    final String packageName = info.packageName;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Both fields are assigned on the main thread, together with the
                            // listener calls, so main-thread readers see the new skin and the
                            // notification at the same time.
                            skinResources = resources;
                            skinPackageName = packageName;
                            // Iterating a copy lets a listener register or unregister during
                            // onThemeUpdate without a ConcurrentModificationException.
                            for (ThemeListener listener : new ArrayList<>(listeners)) {
                                listener.onThemeUpdate();
                            }
                        }
                    });
                    // Called on the loading thread right after the post, so it can run before
                    // skinResources has been set on the main thread.
                    callback.onSuccess();
                } catch (Exception e) {
                    // Any failure, such as a missing asset or an archive with no package info,
                    // ends here, and the previously loaded skin stays in place.
                    callback.onFailed();
                }
            }
        }).start();
    }

    /**
     * 皮肤包中与 resId 同类型同名的资源 id，没有时为 0
     */
    public int getSkinId(Resources own, int resId) {
        if (skinResources == null) {
            return 0;
        }
        // Example: for the SDK's color entry title_bg this looks up color/title_bg in the skin
        // package; getIdentifier gives 0 when the skin lacks it.
        return skinResources.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId), skinPackageName);
    }

    public int getColor(int resId) {
        Resources own = XuiEnv.getContext().getResources();
        int skinId = getSkinId(own, resId);
        return skinId != 0 ? skinResources.getColor(skinId) : own.getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        Resources own = XuiEnv.getContext().getResources();
        int skinId = getSkinId(own, resId);
        return skinId != 0 ? skinResources.getDrawable(skinId) : own.getDrawable(resId);
    }

    public ColorStateList getTextColor(int resId) {
        Resources own = XuiEnv.getContext().getResources();
        int skinId = getSkinId(own, resId);
        return skinId != 0 ? skinResources.getColorStateList(skinId) : own.getColorStateList(resId);
    }
}
