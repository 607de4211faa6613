/*
 * Interface for success and failure callbacks, each receiving an Object array of results.
 */
package com.cyvalio.sdk.core.facade;

/**
 * 携带参数数组的成功 / 失败回调。
 */
public interface Callback {

    public void onSuccess(Object[] data);

    public void onFailure(Object[] data);

}
