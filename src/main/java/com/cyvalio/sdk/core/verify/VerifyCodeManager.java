package com.cyvalio.sdk.core.verify;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;

/**
 * Sends verification codes (SMS or e-mail) and runs the resend countdown.
 */
public class VerifyCodeManager {
    public static VerifyCodeManager instance;
    /**
     * CountdownThread reads this flag before each tick. Setting it true ends the loop, and the
     * thread then still sends "0", which resets the button.
     */
    public static boolean stopCountdown = false;
    public AsyncTask2<BaseResult> requestTask = null;
    public Dialog dialog = null;
    public Activity activity;
    /**
     * Message id used by the countdown.
     */
    public static final int MSG_COUNTDOWN = 753951;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the manager. The first
     * getInstance call must come from the main thread, or the button updates run off the UI
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                // obj is the Integer sent by CountdownThread. "0" means the countdown has ended;
                // any other value is the seconds left, so 42 shows "42" followed by the resend
                // text.
                String time = msg.obj.toString();
                if ("0".equals(time)) {
                    resetButton();
                } else {
                    if (button != null) {
                        button.setText(time + MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_get_vcode_again")));
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };
    /**
     * The first label, and the second CountdownThread counts down from.
     */
    public static final int COUNTDOWN_SECONDS = 60;
    public Button button;

    public VerifyCodeManager() {
    }

    /**
     * Always builds a new LoadingDialog, because dismissDialog sets the field to null first.
     */
    public void showDialog() {
        dismissDialog();
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
        }

        dialog.show();
    }

    /**
     * Created lazily. The method is synchronized so that concurrent first calls get the same
     * instance.
     */
    public synchronized static VerifyCodeManager getInstance() {
        if (instance == null) {
            instance = new VerifyCodeManager();
        }

        return instance;
    }

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = null;
    }

    /**
     * Validates the contact and, if it is valid, requests a verification code.
     *
     * @param context     the calling activity
     * @param accountName the account
     * @param contact     phone number or e-mail address
     * @param actionType  what the code is for
     * @param loginType   whether the code goes by e-mail or SMS
     * @param button      the button that shows the countdown
     */
    public void checkAndRequest(final Activity context, final String accountName, final String contact, final AccountAction actionType, final LoginType loginType, Button button) {
        // The activity and button are kept on the shared instance. A later call replaces them, so
        // countdown updates go to the most recent button.
        activity = context;
        this.button = button;
        // code sent by e-mail
        if (LoginType.EMAIL.equals(loginType)) {
            String emailTips = InputValidator.validateEmail(contact, context);
            if (!emailTips.equals(InputValidator.VALID)) {
                LoginManager.getInstance().showToast(emailTips);
                return;
            }
        }
        // code sent by SMS
        else {
            String mobileTips = InputValidator.validatePhone(contact, context);
            if (!mobileTips.equals(InputValidator.VALID)) {
                LoginManager.getInstance().showToast(mobileTips);
                return;
            }
        }
        // The first request carries no captcha. A retry after the captcha page passes the solved
        // one.
        requestVerifyCode(accountName, contact, actionType, loginType, null);
    }

    /**
     * Starts the request, then shows the loading dialog. onResponse dismisses it.
     */
    public void requestVerifyCode(final String accountName, final String contact, final AccountAction actionType, final LoginType loginType, CaptchaInfo captchaInfo) {
        requestTask = new VerifyCodeRequest(this, accountName, contact, actionType, loginType, captchaInfo);
        requestTask.execute();
        showDialog();
    }

    /**
     * Disables the button and shows the start of the countdown.
     */
    public final void startCountdown() {
        button.setEnabled(false);
        button.setSelected(true);
        // The first label reads 60, matching the first tick the thread sends.
        button.setText(COUNTDOWN_SECONDS + MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_get_vcode_again")));
    }


    /**
     * Countdown finished: the button can be pressed again.
     */
    public final void resetButton() {
        button.setEnabled(true);
        button.setSelected(false);
        button.setText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_vcode_submit_bt")));
    }
}
