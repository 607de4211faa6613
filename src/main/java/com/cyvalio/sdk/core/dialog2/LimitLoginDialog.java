/*
 * Shows a non-cancelable login-restriction notice whose buttons depend on loginMode: an
 * exit-or-confirm button and, for some modes, a real-name button. initViews, run from onCreate,
 * maps loginMode to whether the main button ends the session and which real-name level to offer.
 * Show and dismiss listeners arrive through the NoticeListener setters. The show listener fires
 * after each show, while dismissListener is called directly from the button handlers. The main
 * button clears the login manager's loginInProgress flag; the real-name button hands off to a
 * real-name dialog queued through DialogManager.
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
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialogqueue.DialogMode;
import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.window.DismissListener;
import com.cyvalio.sdk.core.window.NoticeListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;

public class LimitLoginDialog extends BaseDialog implements NoticeListener {
    public Activity activity;
    public String content;
    public AsyncTask2<UserRegPacket> callback = null;
    public View rootView;
    public WebView webView;
    public TextView contentText;
    public Button exitButton;
    public int loginMode; // 账号登录受限制的方式; 1.仅退出 2.仅实名 3.允许实名和退出
    public DismissListener dismissListener;
    public OnWindowShowListener showListener;
    public Button realNameButton;

    public LimitLoginDialog(Activity activity, String content, int loginMode) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.content = content;
        this.loginMode = loginMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void setOnWindowDismissListener(DismissListener listener) {
        this.dismissListener = listener;

    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        this.showListener = listener;

    }

    @Override
    public void show() {
        super.show();
        // The listener is told only after super.show() has run, so it sees the dialog already
        // shown.
        if (showListener != null) {
            showListener.onShow();
        }

    }

    public TextView getContentText() {
        return contentText;
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_limit_login_view"), null);
        this.setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        String btnText;
        final boolean exit;
        int realNameMode = 0; // 实名模式，0：不实名
        // For loginMode 3 this gives realNameMode 2, exit true and the exit label, so both buttons
        // appear. An unknown mode falls to default, leaving realNameMode 0 and exit false, so only
        // a confirm button shows.
        switch (loginMode) {
            case 1:
                realNameMode = 0;
                exit = true;
                btnText = "退   出";
                break;
            case 2:
                realNameMode = 1;
                exit = false;
                btnText = "确   定";
                break;
            case 3:
                realNameMode = 2;
                exit = true;
                btnText = "退   出";
                break;
            default:
                exit = false;
                btnText = "确   定";
        }

        exitButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_limit_exit_bt"));
        exitButton.setText(btnText);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Every click on this button clears the in-progress login flag, whichever branch
                // follows.
                LoginManager.obtainInstance().loginInProgress = false;
                if (exit) { // 需要退出
                    // With no activity held by the facade, an exit click only dismisses this
                    // dialog: no session is cleared and no other dialogs close.
                    if (SdkFacade.getInstance().getActivity() != null) {
                        SdkFacade.getInstance().clearSession(SdkFacade.getInstance().getActivity());
                        DialogManager.getInstance().dismissAll();
                    }
                } else {
                    // Non-exit modes report the close to dismissListener, if one was set.
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }
        });

        contentText = (TextView) rootView.findViewById(ResUtil.getId(activity, "mqaw_youke_dialog_content"));
        contentText.setVisibility(View.VISIBLE);
        // A final copy is needed because the anonymous click listener below captures it, and
        // realNameMode is reassigned in the switch.
        final int realNameLevel = realNameMode;

        realNameButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_limit_realname_bt"));
        if (realNameMode > 0) {
            realNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RealNameDialog realNameDialog = new RealNameDialog(activity, realNameLevel, new RealNameDialog.RealNameCallback() {

                        @Override
                        public void onResult(boolean hasShow) {

                        }
                    });
                    // The real-name dialog is queued with priority 100, dialog mode, cancelable,
                    // and tag realNameDialog. Its result callback is empty, so nothing here reacts
                    // to how it ends.
                    DialogRequest task = new DialogRequest(new DialogRequest.DialogTaskBuilder()
                            .setPriority(100).setDialog(realNameDialog)
                            .setMode(DialogMode.DIALOG).setCancelable(true)
                            .setTag("realNameDialog"));
                    DialogManager.getInstance().show(task);
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    // The listener is told and the queue request is made before this dialog is
                    // dismissed, so the restriction notice closes only after the real-name dialog
                    // has been requested.
                    dismiss();
                }
            });
        } else {
            realNameButton.setVisibility(View.GONE);
        }
        // Null or empty content leaves the layout's own text in place.
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }
}
