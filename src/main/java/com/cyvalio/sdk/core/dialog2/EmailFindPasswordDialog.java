/*
 * Builds the form in initViews, called from onCreate, and uses text watchers to keep the confirm
 * and get-code buttons in step with the three fields. On confirm, resetPassword validates the
 * fields, runs the request on an AsyncTask2 and handles the reply in onPostExecute on the UI
 * thread. The email, code and password inputs are shared by the watchers, the click handlers and
 * the request. A good reply writes an account record and ends in an alert that cannot be
 * cancelled. An error reply clears the code field, and a null reply shows a network error.
 * forceExit is fixed in the constructor and read on both exits.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.paychannel.PaySuccessDialog;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.response.FindPasswordPacket;
import com.cyvalio.sdk.core.response.FindPasswordResponse;
import com.cyvalio.sdk.core.router.ServiceRouter;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.verify.VerifyCodeManager;
import com.cyvalio.sdk.core.base.BaseDialog;

/**
 * Reset-password dialog with email, verification code and new password fields. On success the
 * returned session is stored as a local account record. When forceExit is set, leaving the dialog
 * hands control back to the login flow instead of only closing it.
 */
public class EmailFindPasswordDialog extends BaseDialog {

    /**
     * The inflated layout. It becomes the content view in initViews, and later findViewById calls
     * search inside it.
     */
    public View rootView;
    /**
     * Resolved from the id mqaw_back and used as the back control, whatever its declared type
     * suggests.
     */
    public RelativeLayout containerLayout;
    public ImageView backImage;
    public TextView emailTitle;
    /**
     * Read and trimmed both by resetPassword and by the get-code click, so both paths check the
     * same string.
     */
    public MqawEditText emailInput;
    public TextView codeTitle;
    /**
     * Cleared when the server rejects the request with a non-empty message.
     */
    public MqawEditText codeInput;
    public TextView newPasswordTitle;
    /**
     * Masked or shown by the eye toggle, which changes only its input type.
     */
    public MqawEditText passwordInput;
    /**
     * Its enabled state is driven only by the three text watchers. Until the first text change it
     * keeps whatever state the layout gives it.
     */
    public Button confirmButton;
    public TextView servicesTitle;
    /**
     * The host activity. It is the owner of the success alert, the activity returned to AsyncTask2
     * and the context for most resource lookups.
     */
    public Activity activity;
    /**
     * Built in the constructor from the activity's base context. It receives the account record
     * after a successful reset.
     */
    public AccountDbHelper accountStore;
    public String tag = "";
    public String label = "";
    public boolean forceExit;
    public RelativeLayout eyeContainer;
    /**
     * Its selected flag is the only record of whether the password is shown: selected means
     * visible.
     */
    public ImageView eyeIcon;
    /**
     * Stays null until initViews reaches its lookup. It is passed to VerifyCodeManager on every
     * code request.
     */
    public Button getCodeButton;
    public PaySuccessDialog loader;
    /**
     * Null until resetPassword first passes validation. After that it holds the most recent
     * request task, and each valid confirm replaces it.
     */
    public AsyncTask2<BaseResult> requestCallback = null;

    /**
     * forceExit decides where back and success lead. When true, back shows the login dialog and
     * success reloads accounts. When false, both only dismiss this dialog.
     */
    public EmailFindPasswordDialog(Activity activity, boolean forceExit) {
        // The dialog is themed with the style named mqaw_login_dialog, looked up at runtime.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        // The account store is created once per dialog and reused for every successful reset.
        accountStore = new AccountDbHelper(activity.getBaseContext());
        this.forceExit = forceExit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this call, so fields such as emailInput are null before onCreate.
        initViews();
    }

    /**
     * Validates email, then code, then password, each on trimmed text. The first check that fails
     * shows its hint and nothing is sent. A check passes only when it returns
     * InputValidator.VALID.
     */
    public final void resetPassword() {
        String email = emailInput.getText().toString().trim();
        String hint = InputValidator.validateEmail(email, getContext());
        if (!hint.equals(InputValidator.VALID)) {
            // The toast shows the validator's returned hint, which is its failure text.
            LoginManager.getInstance().showToast(hint);
            return;
        }
        String code = codeInput.getText().toString().trim();
        hint = InputValidator.validateCode(code, getContext());
        if (!hint.equals(InputValidator.VALID)) {
            LoginManager.getInstance().showToast(hint);
            return;
        }
        final String password = passwordInput.getText().toString().trim();
        // The password is checked against the LoginType.SDK rules, while the request below is sent
        // with LoginType.EMAIL.
        hint = InputValidator.checkPassword(LoginType.SDK, password, getContext());
        if (!hint.equals(InputValidator.VALID)) {
            LoginManager.getInstance().showToast(hint);
            return;
        }

        // The task is created only after all three checks pass, so invalid input never starts a
        // request or the loading dialog.
        requestCallback = new AsyncTask2<BaseResult>() {

            @Override
            public FindPasswordPacket doInBackground() {
                // Runs off the UI thread. onPostExecute casts the returned packet back to
                // FindPasswordPacket.
                return ApiRequester.getInstance(getContext()).findPassword(email, code, password, LoginType.EMAIL);

            }

            @Override
            public Activity getActivity() {
                // AsyncTask2 receives the host activity through this method.
                return activity;
            }

            @Override
            public void onPostExecute(BaseResult result) {
                // The loading dialog is closed first so it goes away on every outcome, including a
                // null result.
                LoginManager.getInstance().dismissLoadingDialog();
                if (result != null) {
                    FindPasswordPacket packet = (FindPasswordPacket) result;
                    // The response body is read only on the success branch. The error branch uses
                    // packet.message instead.
                    FindPasswordResponse res = packet.response;
                    // Code 0 takes the success branch. Any other code takes the error branch.
                    if (packet.code == 0) {
                        String alertMsg = "密码重置成功！";

                        // 创建/更新账户记录
                        AccountDbHelper.AccountRecord account = new AccountDbHelper.AccountRecord();
                        // The stored record is typed as an SDK login, the same type used for the
                        // password check, and not as EMAIL.
                        account.loginType = LoginType.SDK.getCode();
                        account.account = res.userName;
                        account.nickname = res.nickname;
                        // The session id from the reply becomes the stored token for this account.
                        account.token = res.sessionId;
                        account.source = AccountConstants.ACCOUNT_SOURCE;
                        // The last login time is set to the current time in epoch milliseconds.
                        account.lastLoginTime = System.currentTimeMillis();
                        account.selected = 0;

                        // exists() decides whether the record is updated in place or inserted as
                        // new.
                        if (accountStore.exists(account)) {
                            // An existing record is overwritten with the new nickname, token and
                            // time instead of being added again.
                            accountStore.update(account);
                        } else {
                            accountStore.insert(account);
                        }

                        // Html.fromHtml turns the alert text into a Spanned. The text has no tags,
                        // so it shows as written.
                        Spanned message = Html.fromHtml(alertMsg);
                        Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(activity);
                        // The success alert cannot be cancelled, so the positive button is the
                        // only way out and always runs the forceExit branch below.
                        builder.content(message).title("提示")
                                .positiveText("确认").cancelable(false)
                                .onPositive(new Dialog2.DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog2 dialog, DialogButton button) {
                                        if (forceExit) {
                                            // In forced mode the dialog chain is closed through
                                            // LoginManager and the account list is reloaded. This
                                            // dialog is not dismissed on this path.
                                            LoginManager.getInstance().dismissHkDialog();
                                            LoginManager.getInstance().loadAccounts(true, null);
                                        } else {
                                            // Outside forced mode, only this dialog closes, and
                                            // whatever was under it stays as it was.
                                            EmailFindPasswordDialog.this.dismiss();
                                        }
                                    }
                                }).show();
                    } else {
                        String errorMessage = packet.message;
                        // A null or empty message shows nothing and leaves the code field as is.
                        // Otherwise the code is cleared, so a fresh one must be entered.
                        if (errorMessage != null && !"".equals(errorMessage)) {
                            LoginManager.getInstance().showToast(packet.message);
                            codeInput.setText("");
                        }
                    }
                } else {
                    // A null result is reported as a network error.
                    LoginManager.getInstance().showToast(MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {
            }
        };
        requestCallback.execute();
        // The loading dialog is shown after execute, and onPostExecute closes it.
        LoginManager.getInstance().showLoadingDialog();
    }

    /**
     * Must run once, from onCreate. It sets the content view, looks up every view and attaches all
     * listeners, and resetPassword and the watchers rely on the fields it assigns.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent and then used as the whole content view.
        rootView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_find_password_hw"), null);

        containerLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));

        // Back closes this dialog and, in forced mode, reopens the login dialog.
        containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the login dialog is opened, so the two are not
                // shown together.
                EmailFindPasswordDialog.this.dismiss();
                if (forceExit) {
                    LoginManager.getInstance().showLoginDialog();
                }
            }
        });
        // The content must be set before the findViewById lookups below, because they search this
        // content and would find nothing earlier.
        setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        // The back key can close the dialog, but an outside touch cannot.
        this.setCancelable(true);

        // The views with ids mqaw_ed_title_resetPhone and mqaw_ed_phone serve as the email title
        // and the email field.
        emailTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetPhone"));
        emailInput = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_phone"));
        codeTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetCode"));
        codeInput = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_identifying_code"));
        newPasswordTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_newCode"));
        passwordInput = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_password"));

        // Confirm is found here, but its click handler is attached only near the end of initViews.
        confirmButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_btn_confirm"));
        servicesTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_title_services"));

        // All three watchers keep one rule: confirm is enabled only while email, code and password
        // are all non-empty. Each watcher checks its own text plus the other two fields. Each
        // field's title label is visible only while that field has text.
        emailInput.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The title appears as soon as there is a single character and hides again at
                // zero.
                if (s.length() > 0) {
                    emailTitle.setVisibility(View.VISIBLE);
                    // Get-code is enabled by length alone, from 11 characters up; 10 characters
                    // keeps it disabled. Format is checked only on click. getCodeButton is
                    // assigned later in initViews, so this relies on no text change happening
                    // before that.
                    if (s.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                } else {
                    emailTitle.setVisibility(View.GONE);
                }
                // Example: email is typed while code holds "1234" and password is empty. The
                // password check fails, so confirm stays disabled.
                if (s.length() > 0) {
                    if (StringUtils.isEmpty(codeInput.getText()) || StringUtils.isEmpty(passwordInput.getText())) {
                        confirmButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(true);
                    }
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // This watcher repeats the email watcher's confirm rule for the code field, but it has no
        // get-code logic.
        codeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0) {
                    // Example: code becomes "1" while email and password both hold text, so both
                    // checks pass and confirm is enabled.
                    if (StringUtils.isEmpty(emailInput.getText()) || StringUtils.isEmpty(passwordInput.getText())) {
                        confirmButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(true);
                    }
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    newPasswordTitle.setVisibility(View.VISIBLE);
                } else {
                    newPasswordTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0) {
                    // Only non-emptiness counts here, so a password that breaks the rules still
                    // enables confirm. The rules are checked in resetPassword.
                    if (StringUtils.isEmpty(emailInput.getText()) || StringUtils.isEmpty(codeInput.getText())) {
                        confirmButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(true);
                    }
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        //设置是否显示密码
        eyeContainer = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_find_eye"));
        // The icon is looked up with the base context, while its container is looked up with the
        // activity.
        eyeIcon = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_eye_img"));
        // Starts with the eye off and the input masked.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
        eyeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected flag and sets the icon and the input type to match,
                // so all three always change together.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
                    // Both branches keep TYPE_CLASS_TEXT and change only the password variation,
                    // so the typed text is kept and only its masking changes.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        // It is assigned only here, after the email watcher that uses it is already attached.
        getCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));
        // Stays disabled until the email watcher sees at least 11 characters.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);
        // The button is enabled by length alone, so this click handler does the real email format
        // check.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when AppUtils.canClick() returns true.
                if (AppUtils.canClick()) {
                    String email = emailInput.getText().toString().trim();
                    String hint = InputValidator.validateEmail(email, activity);
                    // A null hint also counts as failure and is passed to showToast as is.
                    if (hint == null || !hint.equals(InputValidator.VALID)) {
                        // On failure the validator's hint is shown and no code is requested.
                        LoginManager.getInstance().showToast(hint);
                        return;
                    }
                    // The code request goes through VerifyCodeManager with the find-password
                    // action, and getCodeButton is handed to it.
                    VerifyCodeManager.getInstance().checkAndRequest(activity, "",
                            email, AccountAction.FINDPWD, LoginType.EMAIL, getCodeButton);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.canClick()) {
                    // Button enabling only reflects non-empty fields. resetPassword re-validates
                    // every field before sending.
                    resetPassword();
                }
            }
        });

        servicesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the services text opens the customer service page through
                // ServiceRouter, and this dialog stays open.
                ServiceRouter.getInstance().open(activity, ServiceRouter.PAGE_CUSTOMER_SERVICE);
            }
        });
    }
}
