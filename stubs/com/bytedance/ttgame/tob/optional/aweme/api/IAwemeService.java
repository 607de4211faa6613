// Stand-in for the ByteDance game SDK's Douyin authorisation service (IAwemeService).
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;

public interface IAwemeService {

    /** Returns 1 when authorisation is unavailable, else 0 and answers through the callback. */
    int authorize(Activity activity, String scope, AwemeAuthCallback callback);
}
