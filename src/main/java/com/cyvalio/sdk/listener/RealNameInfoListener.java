/*
 * There is only a success method, so no failure is ever reported through this interface.
 */
package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.RealNameInfo;

/**
 * Receives the logged-in user's real-name record, asked for with SdkManager.realNameInfo.
 */
public interface RealNameInfoListener {
    void onSuccess(RealNameInfo info);
}
