/*
 * Shows a dialog that binds a phone number to the account name stored in SessionStore. The number
 * can be typed in with an SMS code, or taken from a one-key carrier login that starts every time
 * the dialog is shown. initViews wires the fields, their floating titles and underlines, and the
 * rules that enable the buttons; onClicks sends the code button to sendCode and the submit button
 * to submitBind. Both bind paths end in submitBind, which validates, runs a background request
 * with action 1 and shows a loading dialog. On code 0 it shows a toast, calls the listener with
 * (0, 1) and dismisses.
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
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.result.UnbindResult;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.request.OneKeyManager;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.verify.VerifyCodeManager;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * 手机账号绑定
 */
public class PhoneBindDialog extends BaseDialog {

    /**
     * Trimmed number captured by onClicks when the code button is pressed. sendCode validates and
     * sends this field rather than its own parameter, so it must be set before sendCode runs.
     */
    public String phone;
    public Button codeButton;
    public Button submitButton;
    public BindListener listener;
    public QGEditText editPhone;
    public QGEditText editIdentify;
    public Activity activity;
    /**
     * Holds the most recent bind request; each submitBind call replaces it with a new task.
     */
    public AsyncTask2<BaseResult> bindCallback = null;
    /**
     * Cancelled after a successful bind whenever it is non-null.
     */
    public AsyncTask<String, Integer, Integer> bindTask = null;
    public String hint = "";
    public TextView errorText = null;
    public QGTitleBar titleBar;
    public static boolean isCounting = false;
    public static final int COUNTDOWN_SECONDS = 60;

    public String pendingPhone;
    public TextView phoneEdTitle;
    public TextView codeEdTitle;
    public Button phoneUnderline;
    public Button codeUnderline;
    public String lastCode;
    public String lastToken;
    /**
     * When true, initViews hides both the back and the close icon of the title bar.
     */
    public boolean hideCloseIcons;
    public static final int REQUEST_CODE = 753951;

    /**
     * The layout is looked up by name. initViews runs here so every view field is set before show
     * or any click, and the listener may be null because submitBind checks it.
     */
    public PhoneBindDialog(Activity activity,boolean hideCloseIcons, BindListener listener) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_phone_bind"));
        this.activity = activity;
        this.listener = listener;
        this.hideCloseIcons = hideCloseIcons;
        initViews();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Both inputs are trimmed before use. The submit button always takes the typed-number path
     * with no AccountInfo.
     */
    @Override
    public void onClicks(int id) {
        if(id == codeButton.getId()){
            phone = editPhone.getText().trim();
            sendCode(codeButton, phone);
        }
        if (id == submitButton.getId()) {
            submitBind(editPhone.getText().trim(), editIdentify.getText().trim(), LoginType.MOBILE, null);

        }
    }

    @Override
    public void show() {
        // The dialog is shown first. The one-key flow then starts on every call to show, titled
        // with the given string.
        super.show();
        // Failures and messages from the one-key flow are ignored here, and the form stays open
        // for a manual bind.
        OneKeyCallback callback = new OneKeyCallback() {
            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onMessage(String result) {

            }

            @Override
            public void onSuccess(OneKeyResponse resp) {
                // Copies the one-key response into an AccountInfo. submitBind rejects it with a
                // toast if its access token is empty.
                AccountInfo accountInfo = new AccountInfo(
                        resp.loginType.getCode(),
                        resp.openId,
                        resp.nickname,
                        resp.token,
                        resp.avatar,
                        resp.unionId,
                        resp.extra,
                        resp.authCode
                );
                // The number comes from the response and the code is null, because the one-key
                // type skips the phone and code checks.
                submitBind(resp.mobile, null, LoginType.MOBILE_ONE_KEY, accountInfo);
            }
        };
        OneKeyManager.getInstance().loginWithOneKey(activity, "一键绑定", callback);
    }

    /**
     * Must run before any click or text event, since onClicks and all the listeners read the view
     * fields assigned here.
     */
    public final void initViews() {
        titleBar = findViewById(getResId("R.id.mqaw_title_bar"));
        editPhone = findViewById(getResId("R.id.mqaw_phone_bind_num"));
        editIdentify = findViewById(getResId("R.id.mqaw_phone_bind_identify"));
        codeButton = findViewById(getResId("R.id.mqaw_phone_bind_identify_button"));

        // Picks a phone keypad and a numeric keypad. The filters below cap the phone at 11
        // characters and the code at 6.
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        editIdentify.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        editPhone.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(11)
        });
        editIdentify.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(6)
        });
        submitButton = findViewById(getResId("R.id.mqaw_phone_bind_submit"));

        phoneUnderline = findViewById(getResId("R.id.mqaw_line_phone"));
        codeUnderline = findViewById(getResId("R.id.mqaw_line_code"));
        phoneEdTitle = findViewById(getResId("R.id.mqaw_ed_title_phone"));
        codeEdTitle = findViewById(getResId("R.id.mqaw_ed_title_code"));

        if(hideCloseIcons){
            titleBar.hideCloseIcon();
            titleBar.hideBackIcon();
        }
        
        // 设置文本变化监听
        editPhone.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新对应ed_title的显示状态
                phoneEdTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 更新对应下划线的点亮状态
                if (editPhone.getText().length() > 0) {
                    phoneUnderline.setEnabled(true);
                } else {
                    phoneUnderline.setEnabled(false);
                }
                if (editPhone.getText().length() == 11) {
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setEnabled(false);
                }
                updateSubmitButton();
            }
        });

        // 设置焦点监听
        editPhone.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // 更新对应ed_title的显示状态
                if (!hasFocus) {
                    phoneEdTitle.setVisibility(View.GONE);
                    phoneUnderline.setEnabled(false);
                } else {
                    // 有焦点时，根据内容判断是否显示
                    if (editPhone.getText().length() > 0) {
                        phoneEdTitle.setVisibility(View.VISIBLE);
                        phoneUnderline.setEnabled(true);
                    }
                }
            }
        });


        // 设置文本变化监听
        editIdentify.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新对应ed_title的显示状态
                codeEdTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 更新对应下划线的点亮状态
                if (editIdentify.getText().length() > 0) {
                    codeUnderline.setEnabled(true);
                } else {
                    codeUnderline.setEnabled(false);
                }
                updateSubmitButton();
            }
        });

        // 设置焦点监听
        editIdentify.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // 更新对应ed_title的显示状态
                if (!hasFocus) {
                    codeEdTitle.setVisibility(View.GONE);
                    codeUnderline.setEnabled(false);
                } else {
                    // 有焦点时，根据内容判断是否显示
                    if (editIdentify.getText().length() > 0) {
                        codeEdTitle.setVisibility(View.VISIBLE);
                        codeUnderline.setEnabled(true);
                    }
                }
            }
        });

  // 设置返回按钮监听
  titleBar.addBackListener(new QGTitleBar.OnBackListener() {
    @Override
    public void onBack() {
        dismiss();
    }
});

// 设置关闭按钮监听
titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
    @Override
    public void onClose() {
        dismiss();
    }
});


        // Both buttons share the base dialog's onClickListener, which passes the view id into
        // onClicks.
        codeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
    }

    

    // 根据两个输入框的内容更新提交按钮状态
    public final void updateSubmitButton() {
      // Checks only that both fields are non-empty; length and format are left to InputValidator
      // at submit. A 3-digit number with a code therefore enables submit but fails there.
      if (editPhone.getText().length() > 0 && editIdentify.getText().length() > 0) {
        submitButton.setEnabled(true);
    } else {
        submitButton.setEnabled(false);
    }
  }

    public void sendCode(final Button btn, final String phone) {
       
        // The account name is read from SessionStore and passed to VerifyCodeManager with the BIND
        // action.
        final String account = SessionStore.getUserName(this.getContext());

         // 校验手机号
            String phoneError = InputValidator.validatePhone(this.phone, this.getContext());
            // Success is the VALID constant; any other value is an error message, shown as a toast
            // before returning with no request sent.
            if (!InputValidator.VALID.equals(phoneError)) {
                showToast(phoneError);
                return ;
            }

        // 使用统一的验证码管理器，处理所有逻辑
        VerifyCodeManager.getInstance().checkAndRequest(
            activity,
            account,
            this.phone,
            AccountAction.BIND,
            LoginType.MOBILE,
            btn
        );
            
    }
    /**
     * Checks run in order and stop at the first failure with a toast: the stored account, then
     * either the phone and code for MOBILE, or a non-null AccountInfo with a non-empty access
     * token for any other type.
     */
    public final void submitBind(final String phone, final String code, final LoginType loginType, final AccountInfo accountInfo) {
        final String account = SessionStore.getUserName(this.getContext());
        // 校验账号
        String sdkError = InputValidator.checkAccount(LoginType.SDK, account, this.getContext(), null);
        if (!sdkError.equals(InputValidator.VALID)) {
            showToast(sdkError);
            return;
        }
        if (LoginType.MOBILE.equals(loginType)) {
            // 校验手机号
            String phoneError = InputValidator.validatePhone(phone, this.getContext());
            if (!phoneError.equals(InputValidator.VALID)) {
                showToast(phoneError);
                return;
            }
            // 校验验证码
            String codeError = InputValidator.validateCode(code, this.getContext());
            if (!codeError.equals(InputValidator.VALID)) {
                showToast(codeError);
                return;
            }
        }else{
            // 校验accountInfo, token为空
            if(accountInfo == null || TextUtils.isEmpty(accountInfo.getAccessToken())){
                showToast("一键绑定失败，请重新尝试");
                return;
            }
        }
       
        // Declared as BaseResult, so onPostExecute casts the result back to UnbindResult to read
        // its code.
        bindCallback = new AsyncTask2<BaseResult>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public UnbindResult doInBackground() {
                // Action 1 marks a bind, against 2 in the unbind dialog. The code or accountInfo
                // is null on the path that doesn't use it.
                return ApiRequester.getInstance(getContext())
                    .bindUnbindPhone(account, phone, code, 1, loginType.getCode(),accountInfo);
            }

            @Override
            public void onPostExecute(BaseResult result) {
                // The loading dialog is dismissed first on every outcome, errors included.
                LoginManager.obtainInstance().dismissLoadingDialog();
                if (result != null) {
                    UnbindResult res = (UnbindResult) result;
                    // Code 0 is success. Any other code shows the server message when it is
                    // non-empty and keeps the dialog open for another try.
                    if (res.code == 0) {
                        if (bindTask != null) {
                            bindTask.cancel(true);
                        }
                        showToast(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_directly_bind_phone_done")));
                        if (listener != null) {
                            listener.onResult(0, 1);
                        }
                        dismiss();
                    } else {
                        String resultMessage = result.message;
                        if (resultMessage != null && !"".equals(resultMessage)) {
                            showToast(result.message);
                        }
                    }
                }else{
                    // A null result is reported with the network-error string.
                    showToast(MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {
                // 取消
            }
        };
        bindCallback.execute();
        // The loading dialog is shown right after execute is called, without waiting for the
        // background request.
        LoginManager.obtainInstance().showLoadingDialog();
    }
}
