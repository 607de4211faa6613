/*
 * Builds a non-cancelable notice dialog with a message and one confirm button that closes the
 * dialog and finishes the activity it was given. Views are inflated in onCreate, which Android
 * runs on first show. So the getters return null before that, and a button passed to
 * setConfirmButton earlier is replaced.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.base.BaseDialog;

public class LimitFeeDialog extends BaseDialog {
    public Activity activity;
    public String content;
    public AsyncTask2<UserRegPacket> callback = null;
    public View rootView;
    public WebView webView;
    public TextView contentText;
    public Button confirmButton;

    public LimitFeeDialog(Activity activity, String content) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public TextView getContentText() {
        return contentText;
    }

    public void setConfirmButton(Button confirmButton) {
        this.confirmButton = confirmButton;
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Layout and view ids are looked up through the activity, while the inflater comes from
        // the dialog's own themed context.
        rootView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_limit_fee_view"), null);
        this.setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        confirmButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_limit_ok_bt"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Finishing the host activity after dismissing means confirming this notice also
                // closes the screen that opened it.
                activity.finish();
            }
        });
        contentText = (TextView) rootView.findViewById(ResUtil.getId(activity, "mqaw_youke_dialog_content"));
        contentText.setVisibility(View.VISIBLE);
        // Null or empty content leaves whatever text the layout defines; StringUtils.isEmpty
        // decides which case applies.
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }
}
