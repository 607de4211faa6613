/*
 * A reflection bridge to an optional Facebook share module. The constructor loads the class by its
 * full name and keeps the object that its static getInstance() returns. init and share look up
 * methods with matching parameter types and invoke them on that object. When the class is absent,
 * shareClass stays null and both calls return without doing anything; any other failure is printed
 * and swallowed.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.content.ShareContent;

import java.lang.reflect.Method;

public class FacebookShareLoader {
    public Class shareClass = null;
    public Object shareInstance = null;
    public String className = "com.cyvalio.sdk.sub.facebook.impl.FacebookShare";
    public static FacebookShareLoader instance;

    public static synchronized FacebookShareLoader getInstance() {
        try {
            if (instance == null) {
                instance = new FacebookShareLoader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public FacebookShareLoader() {
        try {
            shareClass = Class.forName(className);
            shareInstance = shareClass.getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e("mqaw_sdk", "class does.not.exist TapImpl ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Activity activity, String appInfo, ResultCallback resultCallback) {
        try {
            if(shareClass == null) return;
            Class[] args = new Class[] { Activity.class, String.class, ResultCallback.class };
            // getMethod needs the exact declared parameter types; a module method with other types
            // throws NoSuchMethodException, which the catch below only prints.
            Method method = shareClass.getMethod("init", args);
            method.invoke(shareInstance, activity, appInfo, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(Activity activity, ShareContent content, String requestId){
        try {
            if(shareClass == null) return;
            Class[] args = new Class[] { Activity.class, ShareContent.class, String.class };
            Method method = shareClass.getMethod("share", args);
            method.invoke(shareInstance, activity, content, requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
