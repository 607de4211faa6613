/*
 * Contract for code that receives an activity together with an AdListener to act on.
 */
package com.cyvalio.sdk.core.channel;

import android.app.Activity;

import com.cyvalio.sdk.core.callback.AdListener;

public interface ActivityListener {
    void handleActivity(Activity activity,AdListener listener);
}
