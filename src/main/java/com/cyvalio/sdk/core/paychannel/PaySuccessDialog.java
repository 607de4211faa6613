/*
 * Shows a success dialog with no title over a transparent window that the user cannot cancel. Its
 * message is the caller's notice rendered as HTML, and its confirm button runs the caller's click
 * listener.
 */
package com.cyvalio.sdk.core.paychannel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class PaySuccessDialog extends Dialog {
    private Activity activity;
    private Drawable background;

    public PaySuccessDialog(Activity activity, boolean isShowDelayClose, String paySuccessNotice, View.OnClickListener onClickListener) {
        super(activity);
        this.activity = activity;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResUtil.getLayoutId(activity, "mqaw_pay_success_dialog"));
        // Back presses do not dismiss the dialog, so closing it depends on the confirm listener or
        // the caller.
        this.setCancelable(false);
        TextView tips = this.findViewById(ResUtil.getId(activity, "mqaw_paysuccess_des"));
        Button btn = this.findViewById(ResUtil.getId(activity, "mqaw_paysuccess_comfirm"));

        btn.setOnClickListener(onClickListener);
        // The notice is parsed as HTML, so any tags in it render as formatting rather than showing
        // as text.
        tips.setText(Html.fromHtml(paySuccessNotice));
    }
}
