/*
 * Runs a dialog that resets an account password using a phone number, an SMS verification code and
 * a new password. Construction creates the account store, and onCreate calls initViews, which
 * inflates the layout, looks up every view by resource name and wires the listeners. Text watchers
 * keep the field titles and the confirm button in step with the three inputs, and the get-code
 * button hands the phone number to VerifyCodeManager. Confirm runs resetPassword, which validates
 * the inputs, sends the request in an AsyncTask2, saves the returned account on success and then
 * either returns to the login flow or closes this dialog, depending on fromLogin.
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
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.paychannel.PaySuccessDialog;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.response.FindPasswordPacket;
import com.cyvalio.sdk.core.response.FindPasswordResponse;
import com.cyvalio.sdk.core.router.ServiceRouter;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.verify.VerifyCodeManager;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.Dialog2.DialogBuilder;
import com.cyvalio.sdk.core.alert.Dialog2.DialogClickListener;
import com.cyvalio.sdk.core.alert.DialogButton;

public class FindPasswordDialog extends BaseDialog {

    public static final int REQUEST_CODE_RESET = 753951;

    public Activity hostActivity;

    public View rootView;

    public RelativeLayout rootLayout;

    public TextView servicesTitle;

    public PaySuccessDialog footerHolder;

    public TextView phoneTitle;

    public MqawEditText phoneInput;

    public String phoneValue = "";

    public TextView newCodeTitle;

    public TextView codeTitle;

    public MqawEditText codeInput;

    public String codeValue = "";

    public MqawEditText passwordInput;

    public RelativeLayout eyeLayout;

    public ImageView eyeImage;

    public ImageView eyeAltImage;

    public Button getCodeButton;

    public Button confirmButton;

    /**
     * Chooses the navigation: when true, back reopens the login dialog and success closes the
     * email dialog and reloads accounts, and when false, success only dismisses this dialog.
     */
    public boolean fromLogin;

    /**
     * Built in the constructor from the host's base context and written only after a successful
     * reset.
     */
    public AccountDbHelper accountStore;
    public static boolean sDismissed = false;

    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * Holds the most recent reset task; it stays null until the first resetPassword call and is
     * replaced on each later call.
     */
    public AsyncTask2<BaseResult> resetCallback = null;

    /**
     * The dialog style is resolved by name through ResUtil, and no views are built here, so every
     * view field stays null until onCreate runs initViews.
     */
    public FindPasswordDialog(Activity hostActivity, boolean fromLogin) {
        super(hostActivity, ResUtil.getStyleId(hostActivity, "mqaw_login_dialog"));

        this.hostActivity = hostActivity;

        accountStore = new AccountDbHelper(hostActivity.getBaseContext());

        this.fromLogin = fromLogin;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views exist only after initViews calls setContentView, and both resetPassword and the
        // listeners read those view fields.
        initViews();
    }

    /**
     * Checks the phone, the code and the password in that order and stops at the first check that
     * does not return InputValidator.VALID, showing that returned text as a toast. All inputs are
     * trimmed first, so " 123456 " is validated and sent as "123456".
     */
    public final void resetPassword() {
        // 校验手机号码
        final String phone = phoneInput.getText().toString().trim();
        String phoneValidation = InputValidator.validatePhone(phone, this.getContext());
        if (!phoneValidation.equals(InputValidator.VALID)) {
            LoginManager.obtainInstance().showToast(phoneValidation);
            return;
        }

        // 校验验证码
        final String code = codeInput.getText().toString().trim();

        String codeValidation = InputValidator.validateCode(code, this.getContext());
        if (!codeValidation.equals(InputValidator.VALID)) {
            LoginManager.obtainInstance().showToast(codeValidation);
            return;
        }
        // 校验密码
        final String password = passwordInput.getText().toString().trim();

        // The password is checked under LoginType.SDK rules, while the request below sends
        // LoginType.MOBILE.
        String passwordValidation = InputValidator.checkPassword(LoginType.SDK, password, this.getContext());
        if (!passwordValidation.equals(InputValidator.VALID)) {
            LoginManager.obtainInstance().showToast(passwordValidation);
            return;
        }

        resetCallback = new AsyncTask2<BaseResult>() {
            @Override
            public Activity getActivity() {
                return hostActivity;
            }

            @Override
            public FindPasswordPacket doInBackground() {
                // Sends the trimmed phone, code and password; the packet returned here is the
                // result that onPostExecute casts back from BaseResult.
                return ApiRequester.getInstance(FindPasswordDialog.this.getContext()).findPassword(phone, code, password, LoginType.MOBILE);
            }

            @Override
            public void onPostExecute(BaseResult result) {
                // Dismissed first so the loading dialog closes on every outcome, including a null
                // result.
                LoginManager.obtainInstance().dismissLoadingDialog();

                if (result != null) {
                    FindPasswordPacket packet = (FindPasswordPacket) result;

                    FindPasswordResponse response = packet.response;

                    // Only code 0 counts as success; any other code goes to the message branch
                    // below.
                    if (packet.code == 0) {
                        // The record stores the session id as its token, the current time as the
                        // last login and selected as 0, tagged with the SDK login type and the
                        // account source constant.
                        AccountDbHelper.AccountRecord account = new AccountDbHelper.AccountRecord();

                        account.loginType = LoginType.SDK.getCode();
                        account.account = response.userName;
                        account.nickname = response.nickname;
                        account.token = response.sessionId;
                        account.source = AccountConstants.ACCOUNT_SOURCE;
                        account.lastLoginTime = System.currentTimeMillis();
                        account.selected = 0;

                        // 重置成功，保存账号记录
                        if (accountStore.exists(account)) {
                            // exists decides between update and insert, so resetting an account
                            // that is already stored updates its row.
                            accountStore.update(account);
                        } else {
                            accountStore.insert(account);
                        }

                        Spanned content = Html.fromHtml("密码重置成功！");
                        DialogBuilder builder = new DialogBuilder(hostActivity);

                        // The dialog cannot be cancelled, so pressing the positive button is the
                        // only way to close it and trigger the navigation below.
                        builder.content(content)
                                .title("提示")
                                .positiveText("确认")
                                .cancelable(false)
                                .onPositive(new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog2 dialog, DialogButton button) {
                                        // The login flow closes the email dialog and reloads the
                                        // account list with true; otherwise only this dialog is
                                        // dismissed.
                                        if (fromLogin) {
                                            LoginManager.obtainInstance().dismissEmailDialog();

                                            // 加载列表
                                            LoginManager.obtainInstance().loadAccounts(true, null);
                                        } else {
                                            FindPasswordDialog.this.dismiss();
                                        }
                                    }
                                }).show();
                    } else {
                        final String message = packet.message;
                        // A non-empty server message is shown and the code field is cleared so a
                        // new code must be entered; a null or empty message leaves the fields as
                        // they are and shows nothing.
                        if (message != null && !"".equals(message)) {
                            LoginManager.obtainInstance().showToast(packet.message);
                            codeInput.setText("");
                        }
                    }
                } else {
                    // A null result is reported as a network error, using the string looked up by
                    // the resource name "mqaw_netwrok_error".
                    LoginManager.obtainInstance().showToast(
                            MessageUtil.getString(FindPasswordDialog.this.getContext(), ResUtil.getStringId(FindPasswordDialog.this.getContext(), "mqaw_netwrok_error")));
                }
            }

            // Does nothing, so nothing here dismisses the loading dialog.
            @Override
            public void onCancelled() {
            }
        };
        resetCallback.execute();

        // Shown after execute(). onPostExecute above is what dismisses it.
        LoginManager.obtainInstance().showLoadingDialog();
    }

    /**
     * Every view is looked up by resource name through ResUtil, not by generated ids, and
     * listeners are attached only after the lookups they depend on.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(getContext())
                .inflate(ResUtil.getLayoutId(hostActivity, "mqaw_fragment_find_password"), null);

        // The "mqaw_back" layout acts as a back control: it closes this dialog and reopens the
        // login dialog when fromLogin is set.
        rootLayout = (RelativeLayout)rootView.findViewById(ResUtil.getId(hostActivity , "mqaw_back"));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (fromLogin) {
                    LoginManager.obtainInstance().showLoginDialog();
                }
            }
        });


        // Must come before the findViewById calls below, because they search this dialog's content
        // view.
        setContentView(rootView);

        // Taps outside the dialog are ignored, but the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // 手机标题
        phoneTitle = (TextView) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_ed_title_resetPhone"));
        // 手机号码
        phoneInput = (MqawEditText) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_ed_phone"));
        // 验证码标题
        codeTitle = (TextView) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_ed_title_resetCode"));
        codeInput = (MqawEditText) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_ed_identifying_code"));
        // 密码标题
        newCodeTitle = (TextView) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_ed_title_newCode"));

        passwordInput = (MqawEditText) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_ed_password"));

        confirmButton = (Button) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_btn_confirm"));

        servicesTitle = (TextView) findViewById(ResUtil.getId(hostActivity, "mqaw_txt_title_services"));

        // Shows the phone title while there is text, and enables the get-code button once the
        // phone input reaches 11 characters: 10 characters leave it disabled and 11 enable it.
        // Confirm is enabled only when the phone, code and password fields are all non-empty.
        phoneInput.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() > 0) {
                    phoneTitle.setVisibility(View.VISIBLE);

                    if (text.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                } else {
                    phoneTitle.setVisibility(View.GONE);
                }

                // This is a length check on untrimmed text only; resetPassword does the real
                // validation when confirm is pressed.
                if (text.length() > 0 && !StringUtils.isEmpty(codeInput.getText()) && !StringUtils.isEmpty(passwordInput.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        // Repeats the confirm rule so that a change in any of the three fields re-evaluates it,
        // and also toggles the code title.
        codeInput.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() > 0) {
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }

                if (text.length() > 0 && !StringUtils.isEmpty(phoneInput.getText()) && !StringUtils.isEmpty(passwordInput.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        // Uses the same confirm rule as the other watchers and toggles the new-password title.
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() > 0) {
                    newCodeTitle.setVisibility(View.VISIBLE);
                } else {
                    newCodeTitle.setVisibility(View.GONE);
                }

                if (text.length() > 0 && !StringUtils.isEmpty(phoneInput.getText()) && !StringUtils.isEmpty(codeInput.getText())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        eyeLayout = (RelativeLayout) findViewById(ResUtil.getId(hostActivity, "mqaw_find_eye"));

        eyeImage = (ImageView) findViewById(ResUtil.getId(hostActivity.getBaseContext(), "mqaw_find_eye_img"));

        // Starts unselected with the off icon, which matches the initial state of the password
        // field.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(hostActivity.getBaseContext(), "mqaw_eye_off"));

        // The selected flag records which state is shown: selected means the visible-password
        // input type with the on icon, and unselected means the password type with the off icon.
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(hostActivity.getBaseContext(), "mqaw_eye_off"));

                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(hostActivity.getBaseContext(), "mqaw_eye_on"));

                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        getCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));

        // Stays disabled until the phone watcher sees at least 11 characters.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click goes ahead only when AppUtils.canClick() returns true.
                if (AppUtils.canClick()) {
                    final String phone = phoneInput.getText().toString().trim();
                    String phoneValidation = InputValidator.validatePhone(phone, hostActivity);
                    // The phone is validated fully here, because the watcher only counts
                    // characters, and the null check guards the comparison. A valid number is
                    // passed to VerifyCodeManager with the FINDPWD action, an empty second
                    // argument and this button.
                    if (phoneValidation != null && phoneValidation.equals(InputValidator.VALID)) {
                        VerifyCodeManager.getInstance().checkAndRequest(hostActivity, "", phone, AccountAction.FINDPWD, LoginType.MOBILE, getCodeButton);

                    } else {
                        LoginManager.obtainInstance().showToast(phoneValidation);
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.canClick()) {
                    // Subject to the same canClick check, resetPassword runs its own validation
                    // before any request is sent.
                    resetPassword();
                }
            }
        });

        // Opens the customer service page through ServiceRouter.
        servicesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开服务页面
                ServiceRouter.getInstance().open(hostActivity, ServiceRouter.PAGE_CUSTOMER_SERVICE);
            }
        });
    }
}
