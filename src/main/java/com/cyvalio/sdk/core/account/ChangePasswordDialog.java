/*
 * Runs the change-password dialog for one account. initViews finds the fields and wires the submit
 * button, while both title-bar buttons dismiss the dialog. On a submit click the new password is
 * checked by InputValidator and against its confirmation before any request; only then does
 * AsyncTask2 send the change, with LoginManager's loading dialog shown until the result arrives.
 * On success the password stored in AccountDbHelper for the session's user is rewritten, and the
 * dialog closes.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.response.ExtraInfoPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * 修改密码: old password, new password and its confirmation for the given account, sent through
 * ApiRequester.modifyPassword.
 */
public class ChangePasswordDialog extends BaseDialog {
    public Activity activity;
    public String account;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button submitButton;

    public ChangePasswordDialog(Activity activity, String account) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_change_password_dialog"));
        this.activity = activity;
        this.account = account;
        // Touching outside the dialog does not close it, so a stray tap does not throw away typed
        // passwords.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public final void initViews() {
        QGTitleBar titleBar = findViewById(getResId("R.id.mqaw_title_bar"));
        ((TextView) findViewById(getResId("R.id.mqaw_change_pwd_account"))).setText(account);
        oldPasswordInput = findViewById(getResId("R.id.mqaw_change_pwd_old"));
        newPasswordInput = findViewById(getResId("R.id.mqaw_change_pwd_new"));
        confirmPasswordInput = findViewById(getResId("R.id.mqaw_change_pwd_confirm"));
        submitButton = findViewById(getResId("R.id.mqaw_change_pwd_submit"));
        // Submit is the only view given onClickListener here, yet onClicks still checks the id.
        submitButton.setOnClickListener(onClickListener);
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                ChangePasswordDialog.this.dismiss();
            }
        });
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                ChangePasswordDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClicks(int id) {
        // Any other id returns at once, so nothing happens unless the submit button was clicked.
        if (id != submitButton.getId()) {
            return;
        }
        // The old password is only trimmed, with no local check; the server alone judges it.
        final String oldPassword = oldPasswordInput.getText().toString().trim();
        final String newPassword = newPasswordInput.getText().toString().trim();
        // The new password is checked with the SDK login type's rules, and any result other than
        // InputValidator.VALID is itself the message shown.
        String validation = InputValidator.checkPassword(LoginType.SDK, newPassword, getContext());
        if (!InputValidator.VALID.equals(validation)) {
            showToast(validation);
            return;
        }
        // The confirmation is trimmed too, so trailing spaces in either field do not cause a
        // mismatch.
        if (!newPassword.equals(confirmPasswordInput.getText().toString().trim())) {
            showToast("R.string.mqaw_change_pwd_not_same");
            return;
        }
        new AsyncTask2<ExtraInfoPacket>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ExtraInfoPacket doInBackground() {
                return ApiRequester.getInstance(activity).modifyPassword(account, oldPassword, newPassword);
            }

            @Override
            public void onPostExecute(ExtraInfoPacket result) {
                // The loading dialog is closed first on every outcome, a null result included.
                LoginManager.obtainInstance().dismissLoadingDialog();
                if (result == null) {
                    // A null result is shown as a network error, and the dialog stays open.
                    showToast(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                } else if (result.code == 0) {
                    showToast("R.string.mqaw_change_pwd_done");
                    // the saved account logs in with the new password from now on
                    AccountDbHelper accountDb = new AccountDbHelper(activity);
                    // The record is found by the session's user id, not by the account shown in
                    // the dialog.
                    AccountDbHelper.AccountRecord record = accountDb.findRecord(SessionStore.getUserId(activity));
                    // With no saved record nothing is rewritten, but the success still closes the
                    // dialog.
                    if (record != null) {
                        record.password = newPassword;
                        accountDb.update(record);
                    }
                    ChangePasswordDialog.this.dismiss();
                } else if (result.message != null && !"".equals(result.message)) {
                    showToast(result.message);
                }
            }
        }.execute();
        // Shown after execute is called; onPostExecute dismisses it.
        LoginManager.obtainInstance().showLoadingDialog();
    }
}
