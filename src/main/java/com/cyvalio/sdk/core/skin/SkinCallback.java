/*
 * Reports skin loading: onStart first, then onSuccess or onFailed.
 */
package com.cyvalio.sdk.core.skin;

/**
 * 皮肤加载过程回调。onFailed/onSuccess 在加载线程上调用
 */
public interface SkinCallback {
    void onStart();

    void onFailed();

    void onSuccess();
}
