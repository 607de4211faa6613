/*
 * Lazily created shared holder for a key-value cache, a cached thread pool, the current activity
 * and a set of status and message constants; the cache methods and handleHideMessage are what act
 * on this state.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;
import android.os.Message;

import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.v2.view.MqawProgressBar;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    public int pendingCount;
    public static TaskManager instance = null;
    /**
     * The failure statuses are negative: -1 failed, -2 timeout, -3 cancelled.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_TIMEOUT = -2;
    public static final int STATUS_CANCELLED = -3;
    public int progress = 0;
    public int retryCount = 0;
    public final int MSG_SHOW = 1;
    public final int MSG_HIDE = 2;
    public final int MSG_UPDATE = 3;
    public final int MSG_ERROR = 5;
    public final int MSG_FINISH = 4;
    public HashMap<String, AppCredentials> handlers;
    public Activity currentActivity;
    public HashMap<String, Object> cache;
    public ExecutorService executor;
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }
    /**
     * The fields are always null at this point, so every new TaskManager gets its own fresh map
     * and thread pool.
     */
    public TaskManager() {
        if(cache == null)
            cache = new HashMap<>();
        if(executor == null)
            executor = Executors.newCachedThreadPool();
    }
    public void setActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
    /**
     * Only the shared reference is dropped; the old instance's cache and executor are not cleared
     * or shut down.
     */
    public void clearInstance() {
        instance = null;
    }
    /**
     * Returns null both for a missing key and for a key stored with a null value, because HashMap
     * allows null values.
     */
    public Object get(String key) {
        return cache.get(key);
    }
    public void remove(String key) {
        cache.remove(key);
    }
    public void put(String key, Object value) {
        cache.put(key, value);
    }
    public void clearCache() {
        cache.clear();
    }
    /**
     * The message is not inspected; any call hides the progress bar.
     */
    public void handleHideMessage(Message msg) {
        MqawProgressBar.hide();
    }
}
