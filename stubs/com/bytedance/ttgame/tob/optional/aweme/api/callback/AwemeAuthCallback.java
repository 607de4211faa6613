// Stand-in for the ByteDance game SDK's Douyin authorisation callback (AwemeAuthCallback).
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

public interface AwemeAuthCallback {

    void onResponse(AuthResponse response);
}
