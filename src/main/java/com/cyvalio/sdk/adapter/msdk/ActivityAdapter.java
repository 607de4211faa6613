/*
 * Implements PlatformAdapter as a lazily created singleton. Its lifecycle callbacks only log under
 * TAG, and its other methods do nothing or return null. Its one piece of state is a static
 * Context, set by onApplicationInit and cleared by onDestroy, which getResId uses to look up
 * resource ids by name in the app's package.
 */
package com.cyvalio.sdk.adapter.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.cyvalio.sdk.core.platform.PlatformAdapter;

public class ActivityAdapter implements PlatformAdapter {
    private static ActivityAdapter instance;
    /**
     * Shared through getResId. It is null before onApplicationInit and after onDestroy.
     */
    private static Context context;
    public static String TAG = "mqaw_sdk_act";

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
        // After this, getResId throws a NullPointerException until onApplicationInit runs again.
        context = null;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists. For example,
     * getResId("app_name", "string") gives the id of the string resource named app_name.
     */
    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Created on the first call. The Context lives in a static field, so it does not belong to any
     * one instance.
     */
    public static ActivityAdapter getInstance() {
        if (instance == null) {
            instance = new ActivityAdapter();
        }
        return instance;
    }

    @Override
    public void onApplicationInit(Context context) {
        // The parameter shadows the static field, hence the class-qualified name.
        ActivityAdapter.context = context;
        Log.i(TAG, "onApplicationInit");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    @Override
    public ClassLoader getClassLoader() {
        // Returns null, as getResources does, so callers get no class loader or resources from
        // this adapter.
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
