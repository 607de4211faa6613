/*
 * Shows a dialog that unbinds an email from the signed-in account, either through an
 * email-plus-verification-code form or through a one-key flow that starts as soon as the dialog
 * appears. Construction wires the views and locks the email field when one is stored in
 * SessionStore. Both paths end in doUnbind. It validates the input, then runs a background request
 * and shows a loading dialog until the result arrives. On success it notifies the BindListener and
 * removes the local account row for the email. It may also queue follow-up login dialogs and save
 * a returned account, then closes.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.dialog2.OneKeyLoginDialog;
import com.cyvalio.sdk.core.dialog2.OneKeyTipsDialog;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialogqueue.DialogMode;
import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.result.UnbindResult;
import com.cyvalio.sdk.core.platform.UnbindInfo;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.request.OneKeyManager;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.verify.VerifyCodeManager;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * The layout's view ids keep "phone" in their names, but the fields hold an email address and its
 * verification code.
 */
public class UnbindDialog extends BaseDialog {

    public static final int COUNTDOWN_SECONDS = 60;

    public Activity activity;

    public QGTitleBar titleBar;
    public QGEditText emailInput;
    public QGEditText codeInput;
    public Button sendCodeButton;
    public Button submitButton;

    public TextView emailTitle;
    public TextView codeTitle;
    public Button emailLineButton;
    public Button codeLineButton;

    /**
     * Set from the trimmed email field on each send-code click; sendVerifyCode validates and sends
     * this field, not its own email argument.
     */
    public String emailText;

    /**
     * Replaced on every doUnbind call, so it refers to the most recent unbind request only.
     */
    public AsyncTask2<UnbindResult> unbindTask = null;

    public BindListener resultCallback;

    public String savedAccount;
    public String savedPhone;
    public String savedCode;

    /**
     * initViews must run before prefillFromStore, because the prefill writes into emailInput,
     * which initViews looks up.
     */
    public UnbindDialog(Activity context,BindListener resultCallback) {
        super(context, ResUtil.getLayoutId(context, "mqaw_fragment_email_unbind"));
        this.activity = context;
        this.resultCallback = resultCallback;
        // Touching outside the dialog does not close it, so a running unbind cannot be lost by a
        // stray tap; the title bar's back and close buttons are the exits.
        setCanceledOnTouchOutside(false);
        initViews();
        prefillFromStore();
    }

    public final void initViews() {
        titleBar = findViewById(getResId("R.id.mqaw_title_bar"));
        emailInput = findViewById(getResId("R.id.mqaw_phone_unbind_num"));
        codeInput = findViewById(getResId("R.id.mqaw_phone_unbind_identify"));
        sendCodeButton = findViewById(getResId("R.id.mqaw_phone_unbind_identify_button"));
        // Emails are capped at 50 characters and codes at 6 numeric characters, so overlong input
        // is cut while typing rather than rejected later.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        submitButton = findViewById(getResId("R.id.mqaw_phone_unbind_submit"));
        sendCodeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);

        emailTitle = findViewById(getResId("R.id.mqaw_ed_title_pNum"));
        codeTitle = findViewById(getResId("R.id.mqaw_ed_title_pCode"));
        emailLineButton = findViewById(getResId("R.id.mqaw_line_pNum"));
        codeLineButton = findViewById(getResId("R.id.mqaw_line_pCode"));

        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        // A stored email longer than 5 characters is shown and made read-only: no key listener,
        // not focusable, clear button hidden.
        String savedEmail = SessionStore.getEmail(activity);
        if (!StringUtils.isEmpty(savedEmail)&&savedEmail.length()>5){
            emailInput.setText(savedEmail);
            emailInput.getEt().setFocusableInTouchMode(false);
            emailInput.getEt().setKeyListener(null);
            emailInput.getEt().setFocusable(false);
            emailInput.getClose().setVisibility(View.GONE);
        }

        emailInput.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (emailInput.getText().length() > 0){
                    emailLineButton.setEnabled(true);
                } else {
                    emailLineButton.setEnabled(false);
                }
                if (emailInput.getText().length() > 5&&emailInput.getText().indexOf("@")>0){
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setEnabled(false);
                }
                updateSubmitButton();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() > 0){
                    emailTitle.setVisibility(View.VISIBLE);
                } else {
                    emailTitle.setVisibility(View.GONE);
                }

            }
        });
        // The listeners react only to later edits, so the starting state of the send and submit
        // buttons for a prefilled or empty field is computed once here.
        if (emailInput.getText().length() > 5&&emailInput.getText().indexOf("@")>0){
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setEnabled(false);
        }
        updateSubmitButton();

        // Losing focus always hides the floating title and disables the underline, whatever the
        // text; regaining focus restores them only if the field is non-empty.
        emailInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus){
                    emailTitle.setVisibility(View.GONE);
                    emailLineButton.setEnabled(false);
                } else {
                    if (emailInput.getText().length() > 0){
                        emailTitle.setVisibility(View.VISIBLE);
                        emailLineButton.setEnabled(true);
                    }
                }
            }
        });
        // Mirrors the email field's handling, except that the code field never gates the send-code
        // button, only the submit button.
        codeInput.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (codeInput.getText().length() > 0){
                    codeLineButton.setEnabled(true);
                } else {
                    codeLineButton.setEnabled(false);
                }
                updateSubmitButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }
            }
        });

        codeInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus){
                    codeTitle.setVisibility(View.GONE);
                    codeLineButton.setEnabled(false);
                } else {
                    if (codeInput.getText().length() > 0){
                        codeTitle.setVisibility(View.VISIBLE);
                        codeLineButton.setEnabled(true);
                    }
                }
            }
        });

    }

    /**
     * Repeats the read-only locking from initViews, but only for stored emails longer than 10
     * characters; shorter stored values of 6 to 10 characters are still locked by initViews.
     */
    public final void prefillFromStore() {
        String savedEmail = SessionStore.getEmail(activity);
        if (!StringUtils.isEmpty(savedEmail)&&savedEmail.length()>10){
            emailInput.setText(savedEmail);
            emailInput.getEt().setFocusableInTouchMode(false);
            emailInput.getEt().setKeyListener(null);
            emailInput.getEt().setFocusable(false);
            emailInput.getClose().setVisibility(View.GONE);
        }
    }

    /**
     * Only checks that both fields are non-empty; the format checks for email and code happen in
     * doUnbind when submit is pressed.
     */
    public final void updateSubmitButton(){
        if (emailInput.getText().length() > 0&&codeInput.getText().length() > 0){
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * The account comes from SessionStore and the email from the emailText field. The button is
     * handed to VerifyCodeManager, which receives it along with the UNBIND action and EMAIL type.
     */
    public void sendVerifyCode(Button btn,String email) {
        String account = SessionStore.getUserName(getContext());
        // An invalid email stops here with the validator's message as a toast, and no code request
        // is made.
        String validate = InputValidator.validateEmail(emailText, getContext());
        if (!InputValidator.VALID.equals(validate)) {
            showToast(validate);
            return;
        }
        VerifyCodeManager.getInstance().checkAndRequest(activity,account, emailText, AccountAction.UNBIND, LoginType.EMAIL, btn);
    }
    public AsyncTask<String, Integer, Integer> asyncTask = null;

    @Override
    public void onClicks(int id) {
        // Two independent checks rather than else-if; only one can match because each compares
        // against a different button's id.
        if (id == sendCodeButton.getId()) {
            emailText = emailInput.getText().trim();
            sendVerifyCode(sendCodeButton,emailText);
        }
        if (id == submitButton.getId()) {
            String email = emailInput.getText().trim();
            String code = codeInput.getText().trim();
            // The form path passes no AccountInfo, which is why doUnbind's email branch never
            // reads info.
            doUnbind(email,code, LoginType.EMAIL,null);
        }
    }
    @Override
    public void show() {
        // The dialog is shown first, then one-key login starts on top of it, so the manual form
        // stays usable if that flow yields nothing.
        super.show();
        // Offer one-key unbinding as soon as the dialog appears
        OneKeyCallback callback = new OneKeyCallback() {
            @Override
            public void onSuccess(OneKeyResponse result) {
                // Copies the one-key response fields into an AccountInfo, whose access token
                // doUnbind later requires to be non-empty.
                AccountInfo info = new AccountInfo(
                        result.loginType.getCode(),
                        result.openId,
                        result.nickname,
                        result.token,
                        result.avatar,
                        result.unionId,
                        result.extra,
                        result.authCode
                );
                // The one-key path passes the mobile in the email slot and no code.
                // doUnbind then requires info to carry a non-empty one-key token.
                doUnbind(result.mobile, null, LoginType.MOBILE_ONE_KEY,info);
            }
            // Both error callbacks do nothing, leaving the user on the email form with no toast.
            @Override
            public void onError(String error) {
            }
            @Override
            public void onFailed(String errorMsg) {
            }
        };
        OneKeyManager.getInstance().loginWithOneKey(activity,"一键解绑", callback);
    }
    public String errorMessage = "";
    public TextView tipView = null;
    /**
     * Each call stops at the first failed check with a toast. Every call that passes all checks
     * starts a new background request, because nothing here refuses a repeat while one is running.
     */
    public final void doUnbind(final String email, final String code, final LoginType loginType, AccountInfo info) {
        final String account = SessionStore.getUserName(getContext());


        // The account is checked first for both paths, before any field validation.
        String accountValidate = InputValidator.checkAccount(LoginType.SDK, account, getContext(),null);
        if (!accountValidate.equals(InputValidator.VALID)) { showToast(accountValidate);return;
        }

        // Any login type other than EMAIL, including MOBILE_ONE_KEY, takes the else branch and is
        // checked only for a usable AccountInfo.
        if (LoginType.EMAIL.equals(loginType)){

            String emailValidate = InputValidator.validateEmail(email, getContext());
            if (!emailValidate.equals(InputValidator.VALID)) { showToast(emailValidate);return;
            }
            String codeValidate = InputValidator.validateCode(code, getContext());
            if (!codeValidate.equals(InputValidator.VALID)) { showToast(codeValidate);return;
            }
        } else {
            // A null info or an empty access token ends the one-key path with a toast before any
            // request is sent.
            if (info==null||TextUtils.isEmpty(info.getAccessToken())){
                showToast("一键解绑失败，请重新尝试");
                return;
            }
        }


        // AsyncTask2 runs the request off the main thread and delivers the result to
        // onPostExecute, with getActivity supplying the dialog's activity.
        unbindTask = new AsyncTask2<UnbindResult>() {
            @Override
            protected Activity getActivity() {
                return activity;
            }

            @Override
            protected UnbindResult doInBackground() {
                // The same constant 2 sent here is later reported to the listener as onResult(0,
                // 2). For the one-key path, email holds the mobile number and code is null.
                return ApiRequester.getInstance(UnbindDialog.this.getContext()).bindUnbindPhone(account, email, code, 2, loginType.getCode(), info);
            }

            @Override
            public void onPostExecute(UnbindResult result) {
                // The loading dialog opened after execute() is closed first, on every outcome:
                // success, server error or null result.
                LoginManager.obtainInstance().dismissLoadingDialog();

                if (result != null) {
                    // A code of 0 is the only success; any other code leaves the dialog open so
                    // the user can retry.
                    if (result.code == 0) {
                        if (asyncTask != null) {
                            asyncTask.cancel(true);
                        }
                        showToast(
                                MessageUtil.getString(
                                        activity,
                                        ResUtil.getStringId(activity, "mqaw_unbind_success_title"))
                        );

                        if (resultCallback != null) {
                            // The listener is told about the success before local storage is
                            // changed and before the dialog closes.
                            resultCallback.onResult(0, 2);
                        }
                        // The local row removed is keyed by the value passed in as email, which is
                        // the mobile number on the one-key path.
                        AccountDbHelper dbHelper = new AccountDbHelper(activity.getBaseContext());
                        dbHelper.deleteAccount(email);

                        UnbindInfo unbindInfo = result.unbindInfo;
                        // Follow-up login runs only when the server returns unbindInfo with a
                        // non-empty account and password and a flag equal to "1"; any other flag
                        // skips it.
                        if (unbindInfo != null && !StringUtils.isEmpty(unbindInfo.account) && !StringUtils.isEmpty(result.unbindInfo.password)&& !StringUtils.isEmpty(result.unbindInfo.flag)&&"1".equals(result.unbindInfo.flag)) {
                            final String username = result.unbindInfo.account;
                            final String password = result.unbindInfo.password;

                            OneKeyTipsDialog oneKeyTipsDialog = new OneKeyTipsDialog(activity);
                            DialogRequest dialogRequestTipsDialog = new DialogRequest(new DialogRequest.DialogTaskBuilder().setDialog(oneKeyTipsDialog).setMode(DialogMode.DIALOG).setCancelable(true).setTag("OneKeyTipsDialog"));

                            OneKeyLoginDialog oneKeyDialog = new OneKeyLoginDialog(activity, username, password);
                            DialogRequest dialogRequestOneKeyDialog = new DialogRequest(new DialogRequest.DialogTaskBuilder().setDialog(oneKeyDialog).setMode(DialogMode.DIALOG).setCancelable(true).setTag("oneKeyDialog"));


                            // The tips dialog is queued before the login dialog, and showPending
                            // then starts the queue, so the tips come first.
                            DialogManager.getInstance().enqueue(dialogRequestTipsDialog);
                            DialogManager.getInstance().enqueue(dialogRequestOneKeyDialog);
                            DialogManager.getInstance().showPending();

                            // The returned credentials are stored as the selected, auto-login
                            // account with an empty credential and the current time as last login.
                            AccountDbHelper.AccountRecord record = new AccountDbHelper.AccountRecord();
                            record.loginType  = 1;
                            record.account  = username;
                            record.password  = password;
                            record.credential  = "";
                            record.selected  = 1;
                            record.autoLogin  = 1;
                            record.source  = AccountConstants.ACCOUNT_SOURCE;
                            record.lastLoginTime  = System.currentTimeMillis();
                            record.ownerId  = LoginManager.obtainInstance().ownerAccount;
                            // Updating an existing match instead of inserting keeps a repeated
                            // unbind from adding a second row for the same account.
                            if (dbHelper.exists(record)) {
                                dbHelper.update(record);
                            } else {
                                dbHelper.insert(record);
                            }
                        }
                        // Reached for every code-0 result, whether or not the follow-up login
                        // branch ran.
                        dismiss();
                    } else {

                        // A failure with an empty or null message closes the loading dialog with
                        // no toast.
                        if (result.message != null && !"".equals(result.message)) {
                            showToast(result.message);
                        }
                    }
                } else {
                    // A null result is treated as a network failure and gets the generic
                    // network-error string.
                    showToast(
                            MessageUtil.getString(
                                    UnbindDialog.this.getContext(),
                                    ResUtil.getStringId(activity, "mqaw_netwrok_error")
                            )
                    );
                }
            }

            @Override
            protected void onCancelled() {

            }
        };
        unbindTask.execute();

        // The loading dialog is shown right after the task starts; onPostExecute is what closes
        // it.
        LoginManager.obtainInstance().showLoadingDialog();
    }

    public static boolean unbindInProgress = false;
    public static final int UNBIND_REQUEST_CODE = 753951;
}
