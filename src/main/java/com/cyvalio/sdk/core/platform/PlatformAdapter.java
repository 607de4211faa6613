/*
 * Declares what a platform adapter takes from its host: the application start, new intents,
 * activity lifecycle, permission, window focus and configuration events, plus the class loader and
 * resources it uses and the calls through which it starts activities.
 */
package com.cyvalio.sdk.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Lifecycle and host-activity bridge of a platform (MSDK) adapter.
 */
public interface PlatformAdapter {

    void onApplicationInit(Context context);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    ClassLoader getClassLoader();

    Resources getResources();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);
}
