/*
 * Display modes for a queued request. DIALOG is the only value and also the builder's default.
 */
package com.cyvalio.sdk.core.dialogqueue;

/**
 * 队列中窗口的显示方式
 */
public enum DialogMode {
    DIALOG
}
