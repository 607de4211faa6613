/*
 * Shows a modal auto-login dialog with the account name, a seconds countdown and an animated
 * picture. The user can abort it through the switch-account text. Back presses and outside touches
 * cannot close it. The only way out shown here is that text, which cancels the dialog, so the
 * cancel listener sets the login manager's autoLoginCancelled flag. The countdown text changes
 * only when a caller passes each new value to updateTimer.
 */
package com.cyvalio.sdk.core.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.base.BaseDialog;

public class AutoLoginDialog extends BaseDialog {
    public View rootView;
    public TextView usernameText;
    public TextView timerText;
    public TextView switchAccountText;
    public ImageView pictureView;
    public AnimationDrawable animation;

    public AutoLoginDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_download_dialog"));
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(ResUtil.getResId(context, "R.layout.mqaw_fragment_auto_login"), null);
        this.setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        usernameText = (TextView) findViewById(ResUtil.getResId(context, "R.id.mqaw_auto_login_username"));
        timerText = (TextView) findViewById(ResUtil.getResId(context, "R.id.mqaw_auto_login_timer"));
        switchAccountText = (TextView) findViewById(ResUtil.getId(context, "mqaw_switch_account"));
        switchAccountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() still runs the cancel listener even though setCancelable(false) blocks
                // back-key and outside-touch cancels, so this is the path that marks auto-login as
                // cancelled.
                cancel();
            }
        });
        pictureView = (ImageView) findViewById(ResUtil.getResId(context, "R.id.mqaw_autologin_pic"));
        // The cast holds only if the layout gives this image an AnimationDrawable background;
        // otherwise construction throws ClassCastException.
        animation = (AnimationDrawable) pictureView.getBackground();
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginManager.getInstance().autoLoginCancelled = true;
            }
        });
    }

    public void updateTimer(int second) {
        String autoLoginTimer = MessageUtil.getString(getContext(), ResUtil.getResId(getContext(), "R.string.mqaw_autologin_timer"));
        String second_str = MessageUtil.getString(getContext(), ResUtil.getResId(getContext(), "R.string.mqaw_time_second"));
        // For second = 5 the text is the timer label, a space, 5, a space, then the seconds label.
        timerText.setText(autoLoginTimer + " " + second + " " + second_str);
    }

    @Override
    public void show() {
        super.show();
        // The picture animation is started on every call to show, after the dialog window has been
        // shown.
        animation.start();
    }

    public void setUsername(String username) {
        String str = MessageUtil.getString(getContext(), ResUtil.getResId(getContext(), "R.string.mqaw_autologin_username"));
        usernameText.setText(str + "： " + username);
    }

}
