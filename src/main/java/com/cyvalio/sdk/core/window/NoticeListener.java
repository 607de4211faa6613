/*
 * Lets a queue owner attach show and dismiss hooks to one dialog.
 */
package com.cyvalio.sdk.core.window;

/**
 * 可排队显示的弹框：DialogManager 通过关闭回调接着显示队列中的下一个弹框
 */
public interface NoticeListener {
    void setOnWindowShowListener(OnWindowShowListener listener);

    void setOnWindowDismissListener(DismissListener listener);
}
