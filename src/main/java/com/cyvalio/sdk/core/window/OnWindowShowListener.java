/*
 * A single callback with no arguments, run when a queued dialog appears.
 */
package com.cyvalio.sdk.core.window;

/**
 * 弹框显示回调
 */
public interface OnWindowShowListener {
    void onShow();
}
