/*
 * Binds an email or a one-key mobile login to the account stored in the session. Showing the
 * dialog starts a one-key login; if it succeeds, its result is bound straight away without the
 * form. Otherwise the user types an email, requests a code through sendVerifyCode and submits.
 * bindAccount validates the inputs and runs the bind request on an AsyncTask2 while a loading
 * dialog is shown. On success it cancels any countdown, notifies the BindListener and dismisses.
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
import com.cyvalio.sdk.core.result.UnbindResult;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.request.OneKeyManager;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.verify.VerifyCodeManager;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * 邮箱绑定
 */
public class EmailBindDialog extends BaseDialog {
	//UI相关控件
	public QGEditText emailInput;
	public TextView emailTitle;
	public QGEditText codeInput;
	public TextView codeTitle;
	public Button codeButton;
	public Button phoneLineButton;
	public Button codeLineButton;
	public Button submitButton;

	public Activity activity;
	/**
	 * Told onResult(0, 1) after a successful bind; may be null.
	 */
	public BindListener bindListener;

	public String email;
	public String lastCode;
	public String lastToken;
	public String lastAccount;

	//绑定接口回调
	public AsyncTask2<BaseResult> bindCallback = null;
	/**
	 * Cancelled by a successful bind when it is non-null.
	 */
	public AsyncTask<String, Integer, Integer> countdownTask = null;

	public static final int COUNTDOWN_SECONDS = 60;
	public static final int REQUEST_CODE = 753951;
	public TextView hintView;
	public QGTitleBar titleBar;
	public String hintText;
	public static boolean sending;

	public EmailBindDialog(Activity activity, BindListener bindListener) {
		super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_email_bind"));
		this.activity = activity;
		this.hintView = null;
		this.hintText = "";
		this.bindListener = bindListener;
		this.setCanceledOnTouchOutside(false);
		// Views are found and wired in the constructor, so they exist before show runs and before
		// any click reaches onClicks.
		initViews();
	}

	@Override
	public void show() {
		super.show();

		// The one-key flow runs on every show; onMessage and onFailed do nothing, so a failure
		// leaves the email form for manual entry.
		OneKeyCallback callback = new OneKeyCallback() {
			@Override
			public void onSuccess(OneKeyResponse response) {
				AccountInfo accountinfo= new AccountInfo(response.loginType.getCode(), response.openId, response.nickname,
						response.token, response.avatar, response.unionId, response.extra, response.authCode);
				// On the one-key path the mobile number goes in as the email argument and there is
				// no verify code.
				bindAccount(response.mobile, null, LoginType.MOBILE_ONE_KEY, accountinfo);

			}

			@Override
			public void onMessage(String match) {
			}

			@Override
			public void onFailed(String match) {
			}
		};

		OneKeyManager.getInstance().loginWithOneKey(activity, "一键绑定", callback);

	}
	@Override
	public void onClicks(int id) {
		//得到验证码
		if (id == codeButton.getId()) {
			// The trimmed email is stored in the field because sendVerifyCode validates this.email
			// rather than its parameter.
			this.email = emailInput.getText().trim();
			sendVerifyCode(codeButton, this.email);
		}
		//提交绑定信息
		if (id == submitButton.getId()) {
			// Both inputs are trimmed, so surrounding spaces never reach validation or the
			// request; null account info marks the manual email path.
			bindAccount(emailInput.getText().trim(), codeInput.getText().trim(), LoginType.EMAIL, null);
		}
	}

	public final void initViews() {
		titleBar = findViewById(getResId("R.id.mqaw_title_bar"));
		emailInput = findViewById(getResId("R.id.mqaw_phone_bind_num"));
		codeInput = findViewById(getResId("R.id.mqaw_phone_bind_identify"));
		codeButton = findViewById(getResId("R.id.mqaw_phone_bind_identify_button"));
		submitButton = findViewById(getResId("R.id.mqaw_phone_bind_submit"));
		phoneLineButton = findViewById(getResId("R.id.mqaw_line_phone"));
		codeLineButton = findViewById(getResId("R.id.mqaw_line_code"));
		emailTitle = findViewById(getResId("R.id.mqaw_ed_title_phone"));
		codeTitle = findViewById(getResId("R.id.mqaw_ed_title_code"));

		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Length filters cap the email at 50 characters and the code at 6 while typing, so longer
		// pasted text is cut off.
		emailInput.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(50)});
		codeInput.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(6)});
		emailInput.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable editable) {
				// The underline and the code button both follow whether any email text exists;
				// submit also needs a code, which updateSubmitState checks.
				if (emailInput.getText().length() > 0) {
					phoneLineButton.setEnabled(true);
				} else {
					phoneLineButton.setEnabled(false);
				}
				if (emailInput.getText().length() > 0) {
					codeButton.setEnabled(true);
				} else {
					codeButton.setEnabled(false);
				}
				updateSubmitState();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				emailTitle.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		emailInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				// Losing focus hides the floating title and greys the underline even when text is
				// present; regaining focus restores them only if there is text.
				if (!hasFocus) {
					emailTitle.setVisibility(View.GONE);
					phoneLineButton.setEnabled(false);
				} else {
					if (emailInput.getText().length() > 0) {
						emailTitle.setVisibility(View.VISIBLE);
						phoneLineButton.setEnabled(true);
					}
				}
			}
		});
		codeInput.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (codeInput.getText().length() > 0) {
					codeLineButton.setEnabled(true);
				} else {
					codeLineButton.setEnabled(false);
				}
				updateSubmitState();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				codeTitle.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		codeInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if (!hasFocus) {
					codeTitle.setVisibility(View.GONE);
					codeLineButton.setEnabled(false);
				} else {
					if (codeInput.getText().length() > 0) {
						codeTitle.setVisibility(View.VISIBLE);
						codeLineButton.setEnabled(true);
					}
				}
			}
		});
		titleBar.addBackListener(new QGTitleBar.OnBackListener() {
			@Override
			public void onBack() {
				EmailBindDialog.this.dismiss();
			}
		});
		titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
			@Override
			public void onClose() {
				EmailBindDialog.this.dismiss();
			}
		});
		codeButton.setOnClickListener(onClickListener);
		submitButton.setOnClickListener(onClickListener);
	}

	public final void updateSubmitState() {
		if (emailInput.getText().length() > 0 && codeInput.getText().length() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	//请求验证码，校验的是当前记录的邮箱
	public void sendVerifyCode(final Button button, final String email) {
		// The account comes from the stored session, not the form; an invalid email shows the
		// validator's message and no code is requested.
		final String account = SessionStore.getUserName(getContext());
		final String validation = InputValidator.validateEmail(this.email, getContext());
		if (!InputValidator.VALID.equals(validation)) {
			showToast(validation);
			return;
		}
		VerifyCodeManager.getInstance().checkAndRequest(activity, account, this.email,
				AccountAction.BIND, LoginType.EMAIL, button);
	}

	/**
	 * The account is checked first on both paths. Then EMAIL needs a valid email and code, and
	 * any other type needs a one-key token. The first failure shows a toast and returns, and no
	 * request is sent.
	 */
	public final void bindAccount(final String email, final String verifyCode, final LoginType loginType, final AccountInfo accountinfo) {
		//邮箱绑定需校验邮箱和验证码，一键绑定需校验Token是否存在
		// 先验证账号是否合法
		final String account = SessionStore.getUserName(getContext());
		// checkAccount uses LoginType.SDK on both paths because the account being bound to is the
		// session's own user name in either case.
		final String accountValidation = InputValidator.checkAccount(LoginType.SDK, account, getContext(), null);
		if (!accountValidation.equals(InputValidator.VALID)) {
			showToast(accountValidation);
			return;
		}

		if (LoginType.EMAIL.equals(loginType)) {
			// 验证邮箱是否合法
			final String validation = InputValidator.validateEmail(email, getContext());
			if (!validation.equals(InputValidator.VALID)) {
				showToast(validation);
				return;
			}
			final String codeValidation = InputValidator.validateCode(verifyCode, getContext());
			if (!codeValidation.equals(InputValidator.VALID)) {
				showToast(codeValidation);
				return;
			}

		} else {
			// 验证一键登录Token是否存在
			if (accountinfo == null || TextUtils.isEmpty(accountinfo.getAccessToken())) {
				showToast("一键绑定失败，请重新尝试");
				return;
			}
		}
		(bindCallback = new AsyncTask2<BaseResult>() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			public UnbindResult doInBackground() {
				// Sends the email (the mobile number on the one-key path), the code (null on that
				// path), the login type's code and the one-key account info (null on the email
				// path).
				return ApiRequester.getInstance(EmailBindDialog.this.getContext()).bindUnbindPhone(account, email, verifyCode,
						1, loginType.getCode(), accountinfo);
			}

			@Override
			public void onPostExecute(BaseResult result) {
				//显示完成提示并销毁绑定页面
				LoginManager.obtainInstance().dismissLoadingDialog();
				// A null result is reported as a network error; a non-zero code shows the server
				// message only when it is non-empty.
				if (result != null) {
					UnbindResult vResult = (UnbindResult) result;
					// Code 0 means success: any countdown is cancelled, a done message is shown,
					// the listener is told, and the dialog closes.
					if (vResult.code == 0) {
						if (countdownTask != null) {
							countdownTask.cancel(true);
						}
						showToast(MessageUtil.getString(activity,
								ResUtil.getStringId(activity, "mqaw_directly_bind_phone_done")));
						if (bindListener != null) {
							bindListener.onResult(0, 1);
						}
						EmailBindDialog.this.dismiss();
					} else {
						String message = vResult.message;
						if (message != null && !"".equals(message)) {
							showToast(vResult.message);
						}
					}
				} else {
					//网络错误
					showToast(MessageUtil.getString(EmailBindDialog.this.getContext(),
							ResUtil.getStringId(activity, "mqaw_netwrok_error")));
				}

			}

			@Override
			public void onCancelled() {
			}
		}).execute();
		// The loading dialog is shown right after execute; onPostExecute dismisses it first, on
		// success and failure alike.
		LoginManager.obtainInstance().showLoadingDialog();
	}
}
