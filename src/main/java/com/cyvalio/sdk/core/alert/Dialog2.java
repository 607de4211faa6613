/*
 * Builds an alert dialog from a DialogBuilder. The builder collects texts, listeners and flags,
 * and build or show creates the Dialog2. The constructor inflates the alert layout, applies
 * cancelable and the show listener, and binds the title, content and the positive, neutral and
 * negative buttons. The dialog keeps its builder, so later changes to the listeners or to
 * autoDismiss take effect on the next click, while texts and cancelable are read only once, in the
 * constructor.
 */
package com.cyvalio.sdk.core.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * 标题、内容加至多三个按钮的提示框。点击按钮先回调监听，autoDismiss 为 true（默认）时随后关闭。
 * 没有文字的按钮和标题不显示。
 */
public class Dialog2 extends Dialog {

    /**
     * Kept after construction because onButtonClick reads the listeners and autoDismiss from it at
     * click time.
     */
    public final DialogBuilder builder;

    public Dialog2(DialogBuilder builder) {
        // The theme is looked up by name; if it is missing the id is 0, which Dialog treats as its
        // default theme.
        super(builder.context, ResUtil.getStyleId(builder.context, "mqaw_notice_dialog"));
        this.builder = builder;
        Context context = builder.context;
        // Inflated with a null parent and then set as the content, so the dialog window supplies
        // the container.
        View root = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(context, "mqaw_dialog_alert"), null);
        setContentView(root);
        // Controls whether the back key cancels the dialog; the builder defaults it to true.
        setCancelable(builder.cancelable);
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
        bindText((TextView) root.findViewById(ResUtil.getId(context, "mqaw_alert_title")), builder.title);
        bindText((TextView) root.findViewById(ResUtil.getId(context, "mqaw_alert_content")), builder.content);
        bindButton((TextView) root.findViewById(ResUtil.getId(context, "mqaw_alert_positive")), builder.positiveText, DialogButton.POSITIVE);
        bindButton((TextView) root.findViewById(ResUtil.getId(context, "mqaw_alert_neutral")), builder.neutralText, DialogButton.NEUTRAL);
        bindButton((TextView) root.findViewById(ResUtil.getId(context, "mqaw_alert_negative")), builder.negativeText, DialogButton.NEGATIVE);
    }

    private static void bindText(TextView view, CharSequence text) {
        // TextUtils.isEmpty treats null and length 0 alike, so any unset builder text hides its
        // view.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            // This method only ever hides a view and never makes one visible, so a shown view
            // relies on the layout's default visibility.
            view.setText(text);
        }
    }

    private void bindButton(TextView view, CharSequence text, final DialogButton which) {
        bindText(view, text);
        // Each listener captures its own DialogButton, so all three buttons share onButtonClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(which);
            }
        });
    }

    public void onButtonClick(DialogButton which) {
        DialogClickListener listener;
        // Any value other than POSITIVE and NEGATIVE, NEUTRAL included, uses onNeutral.
        if (which == DialogButton.POSITIVE) {
            listener = builder.onPositive;
        } else if (which == DialogButton.NEGATIVE) {
            listener = builder.onNegative;
        } else {
            listener = builder.onNeutral;
        }
        // A button without a listener still dismisses the dialog when autoDismiss is on.
        if (listener != null) {
            listener.onClick(this, which);
        }
        // Dismiss runs after the listener, so the listener sees the dialog still showing; with
        // autoDismiss false, the listener has to dismiss the dialog itself.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /**
     * 按钮点击回调
     */
    public interface DialogClickListener {
        void onClick(Dialog2 dialog, DialogButton which);
    }

    public static class DialogBuilder {
        public final Context context;
        public CharSequence title;
        public CharSequence content;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public CharSequence neutralText;
        /**
         * Both flags default to true, so a bare builder makes a cancelable dialog that closes on
         * any button.
         */
        public boolean cancelable = true;
        public boolean autoDismiss = true;
        public DialogClickListener onPositive;
        public DialogClickListener onNegative;
        public DialogClickListener onNeutral;
        public DialogInterface.OnShowListener showListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public DialogBuilder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public DialogBuilder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public DialogBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public DialogBuilder onPositive(DialogClickListener listener) {
            this.onPositive = listener;
            return this;
        }

        public DialogBuilder onNegative(DialogClickListener listener) {
            this.onNegative = listener;
            return this;
        }

        public DialogBuilder onNeutral(DialogClickListener listener) {
            this.onNeutral = listener;
            return this;
        }

        public DialogBuilder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder, so two dialogs built from one
         * builder share its listeners and any later changes.
         */
        public Dialog2 build() {
            return new Dialog2(this);
        }

        public Dialog2 show() {
            Dialog2 dialog = build();
            // Returns the dialog already showing, so the caller can keep it and dismiss it later.
            dialog.show();
            return dialog;
        }
    }
}
