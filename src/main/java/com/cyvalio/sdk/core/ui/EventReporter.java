/*
 * Uploads events without waiting for a reply. Each report builds an EventRecord on the caller's
 * thread and sends it from a thread of its own, so uploads from separate calls may finish in any
 * order.
 */
package com.cyvalio.sdk.core.ui;

import android.content.Context;

import com.cyvalio.sdk.core.enums2.EventSource;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.request.ApiRequester;

/**
 * Uploads SDK and game events (UPLOAD_EVENT) on a background thread. The reply is not read.
 */
public class EventReporter {
    private static EventReporter instance;

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void reportEvent(final Context context, String popupId, String eventId, EventSource source, String eventName, String eventData) {
        final EventRecord record = new EventRecord(popupId, eventId, source, eventName, eventData);
        // One new thread per call, with no queue or retry; an exception from uploadEvent ends only
        // that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiRequester.getInstance(context).uploadEvent(record);
            }
        }).start();
    }
}
