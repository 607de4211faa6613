/*
 * Process-wide holder for the current activity and one AsyncTask2 task, created lazily by a
 * synchronized getter so that two threads cannot both create it.
 */
package com.cyvalio.sdk.core.session;

import android.app.Activity;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.ui2.AsyncTask2;

public class SessionContext {
    public Activity activity;
    public static SessionContext instance;
    public AsyncTask2<BaseResult> task = null;
    public static synchronized SessionContext getInstance() {
        if (instance == null) {
            instance = new SessionContext();
        }
        return instance;
    }
    public void clear() {

    }
}
