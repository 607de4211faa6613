/*
 * Calls an updater's update(Activity, AppUpdateInfo) through reflection when that class is on the
 * classpath, and does nothing when it is absent. getInstance runs the constructor once. The
 * constructor loads the class and fetches its singleton through a static getInstance. update then
 * looks up the method and invokes it on that object, printing any failure.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.core.message.AppUpdateInfo;

import java.lang.reflect.Method;

/**
 * Bridges to the optional updater module, which is looked up by reflection.
 */
public class UpdaterBridge {

    public UpdaterBridge() {
        String className = "com.cyvalio.sdk.sub.app.updater.AppManager";
        try {
            targetClass = Class.forName(className);
            target =targetClass.getMethod("getInstance").invoke(null);
        } catch(ClassNotFoundException ec) {

            Log.e("demo_sdk", "class does.not.exist aud ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UpdaterBridge instance=null;

    public static synchronized UpdaterBridge getInstance() {
        try {
            if (instance == null) {
                instance = new UpdaterBridge();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public String className = "com.cyvalio.sdk.sub.app.updater.AppManager";
    /**
     * These initializers run before the constructor body despite their position, so the values set
     * in the constructor are kept. targetClass stays null only when loading the class fails.
     */
    public Class  targetClass = null;

    public Object target  =null;

    public void update(Activity activity,AppUpdateInfo updateInfo) {
        try {

            if(targetClass==null){
                return;
            }
            Class[] paramTypes = { Activity.class, AppUpdateInfo.class };
            // The method is looked up again on every call and not cached.
            Method method = targetClass.getMethod("update",paramTypes);
            method.invoke(target,new Object[] { activity, updateInfo });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
