/*
 * A queue entry whose final fields are copied one by one from a mutable DialogTaskBuilder. The
 * builder's setters return the builder so calls can be chained, and the request constructor takes
 * the builder directly, since the builder has no build method.
 */
package com.cyvalio.sdk.core.dialogqueue;

import android.app.Dialog;

/**
 * DialogManager 队列中的一项：要显示的弹框及其优先级（大的先显示）
 */
public class DialogRequest {
    public final int priority;
    public final Dialog dialog;
    public final DialogMode mode;
    public final boolean cancelable;
    public final boolean modal;
    public final String tag;

    /**
     * Values are copied at construction, so later builder changes leave this request as it was.
     * The dialog itself is shared by reference.
     */
    public DialogRequest(DialogTaskBuilder builder) {
        this.priority = builder.priority;
        this.dialog = builder.dialog;
        this.mode = builder.mode;
        this.cancelable = builder.cancelable;
        this.modal = builder.modal;
        this.tag = builder.tag;
    }

    /**
     * Defaults: priority 0, cancelable and modal false, dialog and tag null, and mode DIALOG.
     */
    public static class DialogTaskBuilder {
        public int priority;
        public Dialog dialog;
        public DialogMode mode = DialogMode.DIALOG;
        public boolean cancelable;
        public boolean modal;
        public String tag;

        /**
         * The priority is compared only by the queue. Any int is accepted here, including negative
         * values.
         */
        public DialogTaskBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DialogTaskBuilder setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public DialogTaskBuilder setMode(DialogMode mode) {
            this.mode = mode;
            return this;
        }

        public DialogTaskBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogTaskBuilder setModal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public DialogTaskBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
