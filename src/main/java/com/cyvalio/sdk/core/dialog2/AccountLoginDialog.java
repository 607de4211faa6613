/*
 * Runs a login dialog that cannot be cancelled and switches between saved-account password login,
 * phone code login and email code login, based on GlobalConfig.region and on whether
 * AccountDbHelper holds saved accounts. initViews runs from onCreate and binds every view by
 * resource name. It sets which entry icons show and attaches text watchers that gate the shared
 * login button and the code buttons. The active mode lives in two static fields, which
 * getLoginAccount and getVerifyCode read. The saved-account dropdown rebuilds its rows from the
 * store on every open, and deleting a row removes the store entry too.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.callback.AgreementListener;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.verify.VerifyCodeManager;

import java.util.ArrayList;

/**
 * Every view field stays null until onCreate has run initViews, so the getters only return views
 * after the dialog has been created or shown.
 */
public class AccountLoginDialog extends BaseDialog {
    public Activity activity;
    public View rootView;
    //关闭
    public RelativeLayout closeLayout;
    //返回
    public RelativeLayout backLayout;
    //选择其他的登录方式-(数字账号、手机验证码)
    public LinearLayout otherLoginLayout;
    public LinearLayout otherLoginContainer;
    public LinearLayout agreementLayout;
    //登录方式的icon
    public ImageView phoneLoginIcon;
    public ImageView accountLoginIcon;
    public ImageView taptapLoginIcon;
    public ImageView tryPlayIcon;
    //微信登陆和抖音登陆
    public ImageView wechatLoginIcon;
    public ImageView douyinLoginIcon;
    //判断登陆方式
    public static LoginType selectedLoginType = LoginType.SDK;
    /**
     * fillAccount and a dropdown row click change only this field. After a saved phone or email
     * account is picked, it can therefore differ from selectedLoginType.
     */
    public static LoginType currentLoginType = LoginType.SDK;
    /**
     * Created in the constructor, read by initViews and buildAccountPopup, and written to by the
     * row delete handler.
     */
    public AccountDbHelper accountStore = null;
    public ImageView arrowIcon, clearIcon;
    public ImageView logoIcon;
    /**
     * Taken from the account title view each time buildAccountPopup runs, but only the first value
     * sizes the popup, since the PopupWindow is created once.
     */
    public int dropdownWidth;
    public PopupWindow accountPopup = null;
    public ListView accountList = null;
    /**
     * The adapter holds this same list object, so removals in the delete handler shrink it as
     * well.
     */
    public ArrayList<AccountItem> accountItems = new ArrayList<AccountLoginDialog.AccountItem>();
    /**
     * Holds the credential of the picked saved account, set by fillAccount or a dropdown row. It
     * is cleared to an empty string when the row matching the typed account is deleted.
     */
    public String selectedAccountId;
    public AccountAdapter accountAdapter = null;
    /**
     * Raw records from the store, re-read in initViews and buildAccountPopup. Unlike accountItems,
     * this list is not filtered by login type.
     */
    public ArrayList<AccountDbHelper.AccountRecord> accounts = new ArrayList<AccountDbHelper.AccountRecord>();

    //数字账号登录 accountFrameLayout
    public LinearLayout accountLoginFrame;
    public MqawEditText accountInput;
    public MqawEditText passwordInput;
    public TextView accountTitle;
    public TextView passwordTitle;
    public Button loginButton;
    public RelativeLayout eyeLayout;
    public ImageView eyeImage;

    public LinearLayout agreementContainer;
    public TextView userAgreementText, privacyAgreementText;
    public ImageView logoImage;
    public CheckBox agreementCheck;
    //手机验证码登录 phoneFrameLayout
    public LinearLayout phoneLoginLayout;
    public MqawEditText phoneInput;
    public TextView phoneTitle;
    public Button phoneCodeButton;
    public MqawEditText phoneCodeInput;
    public TextView phoneCodeTitle;
    //邮箱验证码登录 emailFrameLayout
    public LinearLayout emailLoginLayout;
    public MqawEditText emailInput;
    public TextView emailTitle;
    public Button emailCodeButton;
    public MqawEditText emailCodeInput;
    public TextView emailCodeTitle;
    public ImageView emailLoginIcon;
    public TextView hintText;
    //更多账号
    public LinearLayout moreAccountLayout;
    public TextView registerText;
    public TextView findPasswordText;
    public ImageView hintIcon;
    public ImageView bgIcon;

    public AccountLoginDialog(Activity context) {
        // The theme is looked up by its name at runtime through ResUtil.
        super(context, ResUtil.getStyleId(context, "mqaw_login_dialog"));
        this.activity = context;
        this.accountStore = new AccountDbHelper(context.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here, so none of them exist before the dialog is first created or shown.
        initViews();
    }

    public void shakeAgreement() {
        // Does nothing when called before initViews has bound the agreement row.
        if (this.agreementLayout != null) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this.activity,
                    ResUtil.getResId(this.activity, "R.anim.mqaw_translate_checkbox_shake"));
            this.agreementLayout.startAnimation(shakeAnim);
        }
    }

    public void fillAccount(String accountId, String password, String loginId, LoginType loginType) {
        // The null checks let this run before the dialog is created; the text is then dropped,
        // while selectedAccountId and the login type are still stored.
        if (accountInput != null) {
            accountInput.setText(accountId);
        }
        if (passwordInput != null) {
            passwordInput.setText(password);
        }
        selectedAccountId = loginId;
        if (loginType != null) {
            // Only currentLoginType changes; selectedLoginType and the visible input frame stay as
            // they are. A null loginType keeps the current value.
            AccountLoginDialog.currentLoginType = loginType;
        }
    }

    public RelativeLayout getCloseLayout() {
        return closeLayout;
    }

    public ImageView getDouyinLoginIcon() {
        return douyinLoginIcon;
    }

    public TextView getFindPasswordText() {
        return findPasswordText;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    public CheckBox getAgreementCheck() {
        return agreementCheck;
    }

    public ImageView getTryPlayIcon() {
        return tryPlayIcon;
    }

    public String getPassword() {
        // Needs initViews to have run, since passwordInput is null before that. The result is
        // trimmed, so "  abc " becomes "abc".
        String pwd = passwordInput.getText().toString();
        pwd = pwd == null ? "" : pwd.trim();
        return pwd;
    }

    public TextView getRegisterText() {
        return registerText;
    }

    public ImageView getTaptapLoginIcon() {
        return taptapLoginIcon;
    }

    public String getSelectedAccountId() {
        return selectedAccountId;
    }

    public String getLoginAccount() {
        String accountId = "";
        // MOBILE reads the phone input and EMAIL the email input. SDK or any other type falls
        // through to the account input. The chosen text is then trimmed.
        if (LoginType.MOBILE.equals(AccountLoginDialog.selectedLoginType)) {
            accountId = phoneInput.getText().toString();
        } else if (LoginType.EMAIL.equals(AccountLoginDialog.selectedLoginType)) {
            accountId = emailInput.getText().toString();
        } else {
            accountId = accountInput.getText().toString();
        }
        accountId = accountId == null ? "" : accountId.trim();
        return accountId;
    }

    public String getVerifyCode() {
        // Starts from the phone code input and switches to the email code input only in EMAIL
        // mode, so SDK mode returns the phone code field's text.
        String code = phoneCodeInput.getText().toString();
        if (AccountLoginDialog.selectedLoginType.equals(LoginType.EMAIL)) {
            code = emailCodeInput.getText().toString();
        }
        code = code == null ? "" : code.trim();
        return code;
    }

    public ImageView getWechatLoginIcon() {
        return wechatLoginIcon;
    }

    /**
     * 初始化
     */

    public final void initViews() {
        // Inflates the layout found by name and makes it the dialog's content, so every
        // findViewById below searches this tree.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(ResUtil.getLayoutId(this.activity, "mqaw_fragment_account_login"), null);
        setContentView(rootView);
        // With both flags off, neither an outside touch nor the back key dismisses the dialog. No
        // listener is set here on the close or back rows; callers reach them through
        // getCloseLayout and getBackLayout.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        //关闭按钮
        closeLayout = (RelativeLayout) findViewById(ResUtil.getId(this.activity, "mqaw_close_black"));
        //返回按钮
        backLayout = (RelativeLayout) findViewById(ResUtil.getId(this.activity, "mqaw_back"));
        //phone登陆的Layout
        phoneLoginLayout = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_layout_phoneLogin"));
        //email登录的Layout
        emailLoginLayout = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_layout_email_Login"));
        //本身账号登录layout
        accountLoginFrame = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_account_login_fram"));
        //其他登录Layout
        otherLoginLayout = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_other_login_layout"));
        //其他登录layout里的contanier(数字账号、手机验证码icon的layout)
        otherLoginContainer = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_other_login_way_contanier"));
        //同意协议的Layout
        agreementLayout = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_login_agreement"));
        // Listeners for the phone, email and account icons are attached later in this method. The
        // other icons are exposed through getters for callers to wire.
        phoneLoginIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_phone_login"));
        emailLoginIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_email_login"));
        accountLoginIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_account_login"));
        taptapLoginIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_taptap_login"));
        tryPlayIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_try_play"));
        wechatLoginIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_wx_login"));
        douyinLoginIcon = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_douyin_login"));
        //账号登录方式下的account,pwd,title
        accountInput = (MqawEditText) findViewById(ResUtil.getId(this.activity, "mqaw_ed_account"));
        // Each title label above an input shows only while its input holds text, driven by the
        // watchers below.
        passwordInput = (MqawEditText) findViewById(ResUtil.getId(this.activity, "mqaw_ed_password"));
        accountTitle = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_account"));
        passwordTitle = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_pwd"));
        // 登录btn
        loginButton = (Button) findViewById(ResUtil.getId(this.activity, "mqaw_btn_login"));
        // Uses the same resource name as agreementLayout, so both fields point to the same row.
        this.agreementContainer = (LinearLayout) findViewById(ResUtil.getId(this.activity, "mqaw_login_agreement"));
        this.userAgreementText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_login_agreement_user"));
        this.privacyAgreementText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_login_agreement_privace"));
        this.logoImage = (ImageView) findViewById(ResUtil.getId(this.activity, "mqaw_qccount_login_logo"));
        //taptap登录按钮
        ThirdPartyLogin tl = ThirdPartyLogin.getInstance();
        // The entry shows only when ThirdPartyLogin returns an instance that reports itself
        // available for this activity. Otherwise it is set to GONE.
        if (tl != null && tl.isAvailable(this.activity)) {
            this.taptapLoginIcon.setVisibility(View.VISIBLE);
        } else {
            this.taptapLoginIcon.setVisibility(View.GONE);
        }
        //试玩模式入口
        if (StringUtils.isEmpty(BaseInfoStore.getCashType(this.activity))) {
            // Hidden when the stored cash type is empty, shown for any non-empty value.
            this.tryPlayIcon.setVisibility(View.GONE);
        } else {
            this.tryPlayIcon.setVisibility(View.VISIBLE);
        }
        //微信登陆入口
        if (GlobalConfig.appCredentials.containsKey("5")) {
            // Shown only when appCredentials holds the key "5"; the value under that key is not
            // read here.
            this.wechatLoginIcon.setVisibility(View.VISIBLE);
        } else {
            this.wechatLoginIcon.setVisibility(View.GONE);
        }
        //抖音登陆入口
        if (GlobalConfig.appCredentials.containsKey("7")) {
            // Same check as above, with the key "7".
            this.douyinLoginIcon.setVisibility(View.VISIBLE);
        } else {
            this.douyinLoginIcon.setVisibility(View.GONE);
        }
        //监听账号输入
        this.accountInput.addTextWatcher(new TextWatcher() {

            // Only onTextChanged carries logic; TextWatcher requires the before and after
            // callbacks, which are left empty.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full new text. The title appears at the first character and disappears
                // when the field is emptied.
                if (s.length() > 0) {
                    accountTitle.setVisibility(View.VISIBLE);
                } else {
                    accountTitle.setVisibility(View.GONE);
                }
                // The login button needs both account and password to be non-empty. This watcher
                // checks its own text and reads the password field; the password watcher mirrors
                // this.
                if (s.length() > 0 && !StringUtils.isEmpty(passwordInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //监听密码输入
        this.passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passwordTitle.setVisibility(View.VISIBLE);
                } else {
                    passwordTitle.setVisibility(View.GONE);
                }
                // Mirrors the account watcher's check. All watchers write to the same login
                // button, so the last edited field in any mode decides its state.
                if (s.length() > 0 && !StringUtils.isEmpty(accountInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        eyeLayout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "mqaw_login_eye"));
        eyeImage = (ImageView) this.findViewById(ResUtil.getId(activity, "mqaw_login_eye_img"));
        // Starts hidden, so the selected flag and the closed-eye image match the masked input
        // type.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag tracks whether the password is visible. Each click flips it
                // and swaps both the image and the input type, between masked password and visible
                // password.
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    passwordInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // 手机验证码登录方式中的phone、code及Title和获取验证码按钮
        phoneInput = (MqawEditText) findViewById(ResUtil.getId(this.activity, "mqaw_ed_phone"));
        phoneCodeInput = (MqawEditText) findViewById(ResUtil.getId(this.activity, "mqaw_ed_identifying_code"));
        phoneTitle = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_loginphone"));
        phoneCodeTitle = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_logincode"));
        phoneCodeButton = (Button) findViewById(ResUtil.getId(this.activity, "mqaw_btn_get_identifying_code"));
        //电话输入框监听
        phoneCodeButton.setEnabled(false);
        // Both flags start false and are set again after the watchers are attached, so the button
        // stays off until the phone text reaches the length threshold.
        phoneCodeButton.setSelected(false);
        this.phoneInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phoneTitle.setVisibility(View.VISIBLE);
                    // Checks only the raw text length: 10 characters keep the code button off, 11
                    // or more turn it on. The number itself is validated on click.
                    if (s.length() >= 11) {
                        phoneCodeButton.setEnabled(true);
                        phoneCodeButton.setSelected(true);
                    } else {
                        phoneCodeButton.setEnabled(false);
                        phoneCodeButton.setSelected(false);
                    }
                } else {
                    // Clearing the field hides the title but leaves the code button in its last
                    // state.
                    phoneTitle.setVisibility(View.GONE);
                }
                // Phone mode needs both the phone and the code to be non-empty before login is
                // enabled.
                if (s.length() > 0 && !StringUtils.isEmpty(phoneCodeInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //验证码输入框监听
        this.phoneCodeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phoneCodeTitle.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeTitle.setVisibility(View.GONE);
                }
                // Mirrors the phone watcher's check from the code side.
                if (s.length() > 0 && !StringUtils.isEmpty(phoneInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Repeats the disabled state set before the watchers were attached.
        this.phoneCodeButton.setEnabled(false);
        this.phoneCodeButton.setSelected(false);
        this.phoneCodeButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 获取登录短信验证码
             */
            @Override
            public void onClick(View v) {
                // The agreement box must be checked before any code request; otherwise a localized
                // tip is toasted and nothing is sent. Outside INLAND, the box is forced checked at
                // the end of initViews.
                if (!agreementCheck.isChecked()) {
                    String toastInfo = MessageUtil.getString(activity,
                            "R.string.mqaw_priavateagreement_tip");
                    LoginManager.obtainInstance().showToast(toastInfo);
                    return;
                }

                // When AppUtils.canClick() is false the click does nothing.
                if (AppUtils.canClick()) {
                    String number = phoneInput.getText().toString().trim();
                    // validatePhone returns InputValidator.VALID on success; any other result is
                    // shown as the toast text.
                    String verificationMsg = InputValidator.validatePhone(number,
                            activity);
                    // 判断是否通过了校验
                    if (verificationMsg == null || !verificationMsg.equals(InputValidator.VALID)) {
                        // A null result also counts as a failure, and the toast then receives
                        // null.
                        LoginManager.obtainInstance().showToast(verificationMsg);
                    } else {
                        // Passes the trimmed number, the LOGIN action, the MOBILE type and the
                        // code button itself to the verify manager.
                        VerifyCodeManager.getInstance().checkAndRequest(activity, "", number,
                                AccountAction.LOGIN, LoginType.MOBILE, phoneCodeButton);
                    }
                }
            }
        });
        // 邮箱验证码登录方式中的email、code及Title和获取验证码按钮
        emailInput = (MqawEditText) findViewById(ResUtil.getId(this.activity, "mqaw_login_ed_email"));
        emailCodeInput = (MqawEditText) findViewById(ResUtil.getId(this.activity, "mqaw_ed_email_identifying_code"));
        emailTitle = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_login_email"));
        emailCodeTitle = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_email_logincode"));
        emailCodeButton = (Button) findViewById(ResUtil.getId(this.activity, "mqaw_email_btn_get_identifying_code"));
        //邮箱输入框监听
        emailCodeButton.setEnabled(false);
        // Same starting state as the phone code button.
        emailCodeButton.setSelected(false);
        this.emailInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    emailTitle.setVisibility(View.VISIBLE);
                    if ((s.length() >= 6) && (s.toString().indexOf("@") > 0)) {
                        emailCodeButton.setEnabled(true);
                        emailCodeButton.setSelected(true);
                    } else {
                        emailCodeButton.setEnabled(false);
                        emailCodeButton.setSelected(false);
                    }
                } else {
                    emailTitle.setVisibility(View.GONE);
                }
                // Email mode needs both the email and its code to be non-empty.
                if (s.length() > 0 && !StringUtils.isEmpty(emailCodeInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //邮箱验证码框监听
        this.emailCodeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    emailCodeTitle.setVisibility(View.VISIBLE);
                } else {
                    emailCodeTitle.setVisibility(View.GONE);
                }
                // Mirrors the email watcher's check from the code side.
                if (s.length() > 0 && !StringUtils.isEmpty(emailInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Repeats the state set before the watchers were attached.
        emailCodeButton.setEnabled(false);
        emailCodeButton.setSelected(false);
        emailCodeButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 获取登录邮箱验证码
             */
            @Override
            public void onClick(View v) {

                // Same agreement gate as the phone code button.
                if (!agreementCheck.isChecked()) {
                    String toastInfo = MessageUtil.getString(activity,
                            "R.string.mqaw_priavateagreement_tip");
                    LoginManager.obtainInstance().showToast(toastInfo);
                    return;
                }
                if (AppUtils.canClick()) {
                    String number = emailInput.getText().toString().trim();
                    // Follows the phone button's pattern, with validateEmail and the EMAIL type.
                    String verificationMsg = InputValidator.validateEmail(number,
                            activity);
                    // 判断是否通过了校验
                    if (verificationMsg == null || !verificationMsg.equals(InputValidator.VALID)) {
                        LoginManager.obtainInstance().showToast(verificationMsg);
                    } else {
                        VerifyCodeManager.getInstance().checkAndRequest(activity, "", number,
                                AccountAction.LOGIN, LoginType.EMAIL, emailCodeButton);
                    }
                }
            }
        });
        //更多账号的布局
        moreAccountLayout = (LinearLayout) this.findViewById(ResUtil.getId(this.activity, "mqaw_more_account"));
        moreAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilds the rows from the store before deciding, so the popup reflects the
                // current saved accounts and accountPopup is non-null below.
                buildAccountPopup();
                // Closes when the popup is already open or when no record passed the login type
                // filter. It opens only when there is at least one row.
                if (accountPopup.isShowing() || accountItems.size() == 0) {
                    dismissAccountPopup();
                } else {
                    showAccountPopupAt();
                }
            }
        });

        //注册按钮文案
        String only_mobile_register = MessageUtil.getString(this.activity,
                ResUtil.getStringId(this.activity, "mqaw_login_only_mobile_register"));
        // Any region other than INLAND gets the email-register wording and a different logo
        // drawable.
        if (!GlobalConfig.region.equals(Region.INLAND)) {
            only_mobile_register = MessageUtil.getString(this.activity,
                    ResUtil.getStringId(this.activity, "mqaw_login_only_email_register"));
            //非内地替换logo
            Drawable drawable = this.activity.getBaseContext().getResources()
                    .getDrawable(ResUtil.getDrawableId(this.activity, "mqaw_login_logo_hw"));
            // The logo is applied as the view background, not as its image source.
            this.logoImage.setBackground(drawable);
        }

        //注册按钮
        registerText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_txt_register_now"));
        // The register label is replaced only when the stored announcement URL is non-empty and
        // not the literal "1". Otherwise the layout's own text stays.
        String registerUrl = BaseInfoStore.getAnnouncementUrl(this.activity);
        if (!StringUtils.isEmpty(registerUrl) && !registerUrl.equals("1")) {
            registerText.setText(only_mobile_register);
        }
        //找回密码
        findPasswordText = (TextView) findViewById(ResUtil.getId(this.activity, "mqaw_txt_find_password"));

        // Agreement and privacy links come first from manifest meta-data. When a key yields an
        // empty value, a value from BaseInfoStore is used instead.
        String privacy_url = AppUtils.getMetaString(this.activity, "com.mqw.privacy_url");
        String agreement_url = AppUtils.getMetaString(this.activity, "com.mqw.agreement_url");
        if (StringUtils.isEmpty(privacy_url)) {
            privacy_url = BaseInfoStore.getExtraInfo(this.activity);
        }
        if (StringUtils.isEmpty(agreement_url)) {
            agreement_url = BaseInfoStore.getGameKey(this.activity);
        }

        this.agreementCheck = (CheckBox) findViewById(ResUtil.getId(this.activity, "mqaw_login_agreement_check"));
        // Read here for the pre-check and for the initial mode below; buildAccountPopup reads the
        // store again.
        this.accounts = this.accountStore.getAccounts();
        this.agreementContainer.setVisibility(View.VISIBLE);
        // The box is pre-checked only when age status is 1 and at least one account is saved.
        // Otherwise it keeps its layout default until the region rule at the end applies.
        if (BaseInfoStore.getAgeStatus(this.activity) == 1) {
            if (this.accounts.size() >= 1) {
                if (this.agreementCheck != null) {
                    this.agreementCheck.setChecked(true);
                }
            }
        }

        this.userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A final copy, so the anonymous listener can capture the URL chosen above.
        final String url_Ref = agreement_url;
        this.userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = MessageUtil.getString(activity,
                        "R.string.mqaw_useragreement_user_agreement");
                // The agreement dialog's result drives the checkbox: success checks it, failure
                // unchecks it, and cancel leaves it unchanged.
                new AgreementDialog(activity, title, url_Ref, new AgreementListener() {
                    @Override
                    public void onCancel(String arg0) {

                    }

                    @Override
                    public void onFailed(String arg0) {
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(false);
                        }
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(true);
                        }
                    }
                }).show();
            }
        });

        this.privacyAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final String privacy_urlRef = privacy_url;
        this.privacyAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = MessageUtil.getString(activity,
                        "R.string.mqaw_priavateagreement_priavate_agreement");
                // Same checkbox handling as the user agreement dialog, but with the privacy URL.
                new AgreementDialog(activity, title, privacy_urlRef,
                        new AgreementListener() {
                            @Override
                            public void onCancel(String arg0) {

                            }

                            @Override
                            public void onFailed(String arg0) {
                                if (agreementCheck != null) {
                                    agreementCheck.setChecked(false);
                                }
                            }

                            @Override
                            public void onSuccess(String arg0) {
                                if (agreementCheck != null) {
                                    agreementCheck.setChecked(true);
                                }
                            }
                        }).show();
            }
        });

        // With saved accounts, the dialog opens in password login and shows the dropdown toggle.
        // With none, it opens in phone code login in INLAND or email code login elsewhere, and
        // hides the toggle.
        if (this.accounts != null && this.accounts.size() > 0) {
            selectedLoginType = LoginType.SDK;
            currentLoginType = LoginType.SDK;
            moreAccountLayout.setVisibility(View.VISIBLE);
        } else {
            if (GlobalConfig.region.equals(Region.INLAND)) {
                selectedLoginType = LoginType.MOBILE;
                currentLoginType = LoginType.MOBILE;
            } else {
                selectedLoginType = LoginType.EMAIL;
                currentLoginType = LoginType.EMAIL;
            }
            moreAccountLayout.setVisibility(View.GONE);
        }

        // Shows one input frame plus the icons that switch away from it. From a code mode only the
        // account icon shows. From account mode the phone icon shows in INLAND, the email icon
        // elsewhere.
        if (AccountLoginDialog.selectedLoginType.equals(LoginType.MOBILE)) {
            phoneLoginIcon.setVisibility(View.GONE);
            emailLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            emailLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.GONE);
        } else if (AccountLoginDialog.selectedLoginType.equals(LoginType.EMAIL)) {
            phoneLoginIcon.setVisibility(View.GONE);
            emailLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.GONE);
            emailLoginLayout.setVisibility(View.VISIBLE);
            accountLoginFrame.setVisibility(View.GONE);
        } else {
            accountLoginIcon.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            emailLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.VISIBLE);
            if (GlobalConfig.region.equals(Region.INLAND)) {
                phoneLoginIcon.setVisibility(View.VISIBLE);
                emailLoginIcon.setVisibility(View.GONE);
            } else {
                phoneLoginIcon.setVisibility(View.GONE);
                emailLoginIcon.setVisibility(View.VISIBLE);

            }
        }
        // Each of these three icons calls a switcher below, which changes the static mode fields
        // and the visible frames together.
        phoneLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLogin();
            }
        });
        accountLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountLogin();
            }
        });
        emailLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailLogin();
            }
        });
        // Runs last, so its region rules override earlier settings such as the age-based
        // pre-check.
        if (GlobalConfig.region.equals(Region.INLAND)) {
            //内地隐藏关闭、返回按钮和邮箱登录入口
            closeLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            emailLoginIcon.setVisibility(View.GONE);
        } else { //非内地隐藏协议并默认勾选，隐藏密码显示按钮
            // Outside INLAND the agreement row is hidden and the box is forced checked, so the
            // code buttons' agreement gate always passes there. The show-password toggle is hidden
            // too.
            agreementLayout.setVisibility(View.GONE);
            agreementCheck.setChecked(true);
            eyeLayout.setVisibility(View.GONE);
        }
    }

    //显示账号登陆方式
    public void showAccountLogin() {
        // Both regions set SDK and show the account frame. They differ only in which switch icon
        // appears: phone in INLAND, email elsewhere.
        if (GlobalConfig.region.equals(Region.INLAND)) {
            selectedLoginType = LoginType.SDK;
            currentLoginType = LoginType.SDK;
            phoneLoginIcon.setVisibility(View.VISIBLE);
            emailLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            emailLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.VISIBLE);
        } else {
            selectedLoginType = LoginType.SDK;
            currentLoginType = LoginType.SDK;
            emailLoginIcon.setVisibility(View.VISIBLE);
            phoneLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            emailLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.VISIBLE);
        }
    }

    //邮箱登录入口点击
    public void showEmailLogin() {
        // In INLAND this shows the phone frame and starts LoginManager's loginWithOneKey for the
        // activity; other regions show the email frame. The INLAND branch does not change the
        // email frame's visibility.
        if (GlobalConfig.region.equals(Region.INLAND)) {
            selectedLoginType = LoginType.MOBILE;
            currentLoginType = LoginType.MOBILE;
            phoneLoginIcon.setVisibility(View.GONE);
            emailLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            accountLoginFrame.setVisibility(View.GONE);
            LoginManager.obtainInstance().loginWithOneKey(this.activity);
        } else {
            selectedLoginType = LoginType.EMAIL;
            currentLoginType = LoginType.EMAIL;
            emailLoginIcon.setVisibility(View.GONE);
            phoneLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.VISIBLE);
            emailLoginLayout.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.GONE);
        }
    }

    //手机验证码登录
    public void showPhoneLogin() {
        // Takes the same branches with the same effects as showEmailLogin: INLAND shows the phone
        // frame and starts loginWithOneKey, and other regions switch to email code login.
        if (GlobalConfig.region.equals(Region.INLAND)) {
            selectedLoginType = LoginType.MOBILE;
            currentLoginType = LoginType.MOBILE;
            phoneLoginIcon.setVisibility(View.GONE);
            emailLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            accountLoginFrame.setVisibility(View.GONE);
            LoginManager.obtainInstance().loginWithOneKey(this.activity);
        } else {
            selectedLoginType = LoginType.EMAIL;
            currentLoginType = LoginType.EMAIL;
            emailLoginIcon.setVisibility(View.GONE);
            phoneLoginIcon.setVisibility(View.GONE);
            accountLoginIcon.setVisibility(View.VISIBLE);
            emailLoginLayout.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.GONE);
        }
    }

    public void dismissAccountPopup() {
        // Needs buildAccountPopup to have run first, because accountPopup is null until then.
        accountPopup.dismiss();
    }

    public final void buildAccountPopup() {
        // getWidth returns 0 until the view has been laid out. This value sizes the popup only
        // when the popup is first created below.
        this.dropdownWidth = findViewById(ResUtil.getId(this.activity, "mqaw_ed_title_account")).getWidth();

        // Clears and refills the same list instance the adapter holds.
        this.accountItems.clear();
        this.accounts = this.accountStore.getAccounts();
        if (this.accounts.size() > 0) {
            // The toggle stays clickable only while the store has records.
            this.moreAccountLayout.setClickable(true);
            for (int i = 0; i < this.accounts.size(); i++) {
                AccountDbHelper.AccountRecord r = this.accounts.get(i);
                // Keeps only records whose login type code matches SDK, MOBILE or EMAIL. Records
                // of other types stay in accounts but get no dropdown row.
                if ((r.loginType == LoginType.SDK.getCode())
                        || (r.loginType == LoginType.MOBILE.getCode())
                        || (r.loginType == LoginType.EMAIL.getCode())) {
                    // New rows are given flag 1; the delete handler builds its deleted item with 0.
                    this.accountItems.add(
                            new AccountItem(r.account, r.password, 1, r.loginType, r.credential));
                }
            }
        } else {
            this.moreAccountLayout.setClickable(false);
        }

        // The adapter, list view and popup are each created once and reused on later opens;
        // updateItems hands the adapter the same list again.
        if (this.accountAdapter == null) {
            this.accountAdapter = new AccountAdapter(this.accountItems);
        } else {
            this.accountAdapter.updateItems(this.accountItems);
        }

        if (this.accountList == null) {
            this.accountList = new ListView(this.activity);
        }
        this.accountList.setDivider(this.activity.getBaseContext().getResources()
                .getDrawable(ResUtil.getDrawableId(this.activity, "mqaw_img_line")));
        // Sets a fixed opaque cache color hint for drawing the list while it scrolls.
        this.accountList.setCacheColorHint(0xffefeee8);
        this.accountList.setAdapter(this.accountAdapter);
        // The width is fixed at creation from dropdownWidth, and later builds do not resize the
        // popup.
        if (this.accountPopup == null) {
            // The height wraps its content, so the popup grows with the number of rows.
            this.accountPopup = new PopupWindow(this.accountList, this.dropdownWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // Together with the background drawable set below, these flags let a tap outside close the
        // popup.
        this.accountPopup.setFocusable(true);
        this.accountPopup.setOutsideTouchable(true);

        Drawable drawable = this.activity.getBaseContext().getResources()
                .getDrawable(ResUtil.getDrawableId(this.activity, "mqaw_input_down"));
        this.accountPopup.setBackgroundDrawable(drawable);
    }

    public void showAccountPopupAt() {
        // Anchors the popup below the account input; the -2 y offset moves it up by 2 pixels.
        View v = findViewById(ResUtil.getId(this.activity, "mqaw_ed_account"));
        // Changes the arrow image only when an arrow view has been assigned.
        if (this.arrowIcon != null) {
            this.arrowIcon.setBackgroundResource(ResUtil.getDrawableId(this.activity, "mqaw_arrow_down_sel"));
        }
        this.accountPopup.showAsDropDown(v, 0, -2);
    }

    public RelativeLayout getBackLayout() {
        return backLayout;
    }

    public void setDouyinLoginIcon(ImageView douyinLoginIcon) {
        this.douyinLoginIcon = douyinLoginIcon;
    }

    /**
     * One dropdown row. accountId holds the record's credential, not its account name, and
     * loginType holds the record's type code.
     */
    public class AccountItem {
        public String accountName;
        public String password;
        public int flag;
        public int loginType;
        public String accountId;

        public AccountItem(String accountName, String password, int flag, int loginType,
                           String accountId) {
            this.accountName = accountName;
            this.password = password;
            this.flag = flag;
            this.loginType = loginType;
            this.accountId = accountId;
        }
    }

    /**
     * Kept in each row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView nameView;
        public RelativeLayout deleteLayout;
    }

    /**
     * Serves the dropdown ListView. items is the same list object the dialog fills in
     * buildAccountPopup.
     */
    public class AccountAdapter extends BaseAdapter {
        public ArrayList<AccountLoginDialog.AccountItem> items;

        public AccountAdapter(ArrayList<AccountLoginDialog.AccountItem> items) {
            this.items = items;
        }

        /**
         * Swaps the list reference without notifying; buildAccountPopup then sets the adapter on
         * the list again, which reloads the rows.
         */
        public void updateItems(ArrayList<AccountLoginDialog.AccountItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Logs each bound position at error level under the tag "position".
            Log.e("position", position + "");
            // Copied into finals so the listeners below capture this bind's values.
            final String name = this.items.get(position).accountName;
            final String password = this.items.get(position).password;
            final int loginType = this.items.get(position).loginType;
            final String accountId = this.items.get(position).accountId;
            AccountLoginDialog.ViewHolder holder = null;
            // Reuses convertView when one is given; otherwise inflates the row and stores a new
            // holder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountLoginDialog.this.getContext()).inflate(
                        ResUtil.getLayoutId(activity,
                                "mqaw_account_list_item"),
                        null);
                holder = new AccountLoginDialog.ViewHolder();
                holder.nameView = ((TextView) convertView.findViewById(ResUtil
                        .getId(activity, "mqaw_account_name")));
                holder.deleteLayout = ((RelativeLayout) convertView.findViewById(ResUtil
                        .getId(activity, "mqaw_account_dele")));
                convertView.setTag(holder);
            } else {
                holder = (AccountLoginDialog.ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(name);

            // Listeners are set again on every bind, so a recycled row always acts on the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row fills both inputs, stores the row's credential, closes the
                    // popup, then calls loadAccounts with false and the name.
                    accountInput.setText(name);
                    passwordInput.setText(password);
                    AccountLoginDialog.this.selectedAccountId = accountId;
                    // Only currentLoginType takes the row's type. selectedLoginType is left alone,
                    // so getLoginAccount still reads the field of the visible mode.
                    currentLoginType = LoginType.fromCode(loginType);
                    AccountLoginDialog.this.dismissAccountPopup();
                    LoginManager.obtainInstance().loadAccounts(false, name);
                }
            });
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at the last bind. The notifyDataSetChanged call
                    // at the end rebinds rows, so later deletes use fresh positions.
                    AccountItem deletedItem = new AccountItem(name, password, 0, loginType, accountId);
                    AccountAdapter.this.items.remove(position);
                    // The inputs and selectedAccountId are cleared only when the trimmed account
                    // text equals the deleted name.
                    if (accountInput.getText().toString().trim()
                            .equals(deletedItem.accountName)) {
                        accountInput.setText("");
                        passwordInput.setText("");
                        AccountLoginDialog.this.selectedAccountId = "";
                    }
                    // The store entry is deleted by account name, not by credential.
                    accountStore.deleteAccount(name);

                    // The popup closes once the last row is removed.
                    if (AccountAdapter.this.items.size() == 0) {
                        AccountLoginDialog.this.dismissAccountPopup();
                    }
                    accountAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
