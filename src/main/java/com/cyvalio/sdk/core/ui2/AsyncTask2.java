/*
 * Runs one job per execute() call on a shared cached thread pool and hands its result back through
 * a main-looper Handler; the cancel flag and the activity's finishing state are checked only at
 * that delivery.
 */
package com.cyvalio.sdk.core.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background job bound to an activity: onPreExecute runs where execute() is called,
 * doInBackground on a worker thread, then onPostExecute on the main thread (onCancelled instead if
 * cancel was called first or the activity is finishing).
 */
public abstract class AsyncTask2<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel may be set on one thread while the main thread reads the flag at
     * delivery.
     */
    private volatile boolean cancelled = false;

    protected abstract Activity getActivity();

    protected abstract T doInBackground();

    protected abstract void onPostExecute(T result);

    protected void onPreExecute() {
    }

    protected void onCancelled() {
    }

    public final void execute() {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // cancel only sets the flag, so doInBackground still runs to its end and
                        // its result is dropped. A null activity counts as not finishing. If
                        // doInBackground throws, neither callback runs.
                        if (cancelled || (activity != null && activity.isFinishing())) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }
}
