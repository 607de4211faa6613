/*
 * A single callback with no arguments, run after a queued dialog goes away.
 */
package com.cyvalio.sdk.core.window;

/**
 * 弹框关闭回调，由 NoticeListener 的实现在弹框关闭时调用
 */
public interface DismissListener {
    void onDismiss();
}
