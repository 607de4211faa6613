/*
 * Contract a channel integration implements for setup, lifecycle hooks, event reporting and login;
 * every method returns a String, and most of them take the channel name they address.
 */
package com.cyvalio.sdk.core.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.core.enums.ActionType;
import com.cyvalio.sdk.core.callback.ResultCallback;

public interface ChannelSdk {
    String getChannelId(Context context, String channelName);
    /**
     * init starts from an Activity, while onCreate starts from the Application and also takes a
     * debugModel flag; both report through the ResultCallback as well as returning a String.
     */
    String init(Activity activity, String channelName, boolean hasSession, String config, ResultCallback resultCallback);
    String onCreate(Application application, String channelName, boolean hasSession, String config, boolean debugModel, ResultCallback resultCallback);
    String onResume(Activity activity);
    String onPause(Activity activity);
    String setEvent( ActionType actionType,String channelName);
    String showLogin(Activity activity, String channelName, boolean hasSession, String config);
}
