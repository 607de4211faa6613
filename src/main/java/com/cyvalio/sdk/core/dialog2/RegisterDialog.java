/*
 * Account registration dialog: it inflates the form, enables the register button from input and
 * agreement state, validates the input and hands the credentials to a RegisterTask. Each field's
 * text watcher enables the button only when both fields are non-empty. A click goes ahead only if
 * the agreement box is checked. attemptRegister validates the account and then the password, and
 * stops at the first failure. register starts the task and shows the loading dialog, which
 * RegisterTask dismisses when it finishes. The task also reads activity and accountStore from this
 * dialog, and CaptchaCallback calls register again when the server asks for a captcha.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.callback.AgreementListener;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.AccountDbHelper.AccountRecord;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.router.ServiceRouter;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;

import java.util.ArrayList;

public class RegisterDialog extends BaseDialog {

	public MqawEditText usernameInput;
	public MqawEditText passwordInput;
	public TextView accountTitle;
	public TextView passwordTitle;
	public Button registerButton;
	public RelativeLayout backLayout;
	public RelativeLayout eyeLayout;
	public ImageView eyeIcon;
	public View rootView;
	public Activity activity;
	public TextView servicesText;
	public LinearLayout termsLayout;
	public TextView userAgreementText;
	public TextView privacyPolicyText;
	public CheckBox agreementCheck;
	/**
	 * Holds the most recently started registration task; each call to register replaces it.
	 */
	public AsyncTask2<UserRegPacket> registerTask = null;

	/**
	 * Local account store that RegisterTask updates, or inserts into, after a successful
	 * registration.
	 */
	public AccountDbHelper accountStore;
	public ArrayList<AccountRecord> accountList = new ArrayList<AccountDbHelper.AccountRecord>();
	public RegisterDialog self;

	public RegisterDialog(Activity activity) {
		super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
		this.activity = activity;
		this.accountStore = new AccountDbHelper(activity.getBaseContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view field stays null until this runs, so the getters return null before the
		// dialog is created.
		initViews();
	}

	public final void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_account_register"), null);
		backLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this dialog before reopening the login dialog, so back returns the user
				// to login rather than only cancelling.
				dismiss();
				LoginManager.obtainInstance().showLoginDialog();
			}

		});

		// The findViewById calls below search the dialog's content, so the content must be set
		// first.
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		// Touching outside the dialog cannot dismiss the form, but the system back key can.
		setCancelable(true);

		usernameInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_register_username"));
		passwordInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_register_password"));
		accountTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_account"));
		passwordTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_pwd"));
		registerButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_register"));
		eyeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_regist_eye"));
		eyeIcon = (ImageView) findViewById(ResUtil.getId(activity, "mqaw_regist_eye_img"));
		termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_register_terms_layout"));
		userAgreementText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_tv_user_agreement"));
		privacyPolicyText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_tv_user_private"));
		agreementCheck = (CheckBox) findViewById(ResUtil.getId(activity, "mqaw_regist_agreement_check"));

		servicesText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_title_services"));
		servicesText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceRouter.getInstance().open(activity, ServiceRouter.PAGE_CUSTOMER_SERVICE);

			}
		});

		usernameInput.addTextWatcher(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The floating label above a field shows only while the field has text.
				if (s.length() > 0) {
					accountTitle.setVisibility(View.VISIBLE);
				} else {
					accountTitle.setVisibility(View.GONE);
				}
				// Also checks the other field, so the button is enabled only when both are
				// non-empty; for example, typing "a" with an empty password keeps it disabled.
				if (s.length() > 0 && !StringUtils.isEmpty(passwordInput.getText())) {
					registerButton.setEnabled(true);
				} else {
					registerButton.setEnabled(false);
				}
			}
		});
		passwordInput.addTextWatcher(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					passwordTitle.setVisibility(View.VISIBLE);
				} else {
					passwordTitle.setVisibility(View.GONE);
				}
				// Mirror of the username watcher, checking the username field instead.
				if (s.length() > 0 && !StringUtils.isEmpty(usernameInput.getText())) {
					registerButton.setEnabled(true);
				} else {
					registerButton.setEnabled(false);
				}
			}
		});

		// The selected state records whether the password is shown; it starts unselected to match
		// the masked input and the off icon.
		eyeIcon.setSelected(false);
		eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
		eyeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between masked and visible password input and swaps the icon to match.
				if (eyeIcon.isSelected()) {
					eyeIcon.setSelected(false);
					eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeIcon.setSelected(true);
					eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the box unchecked, the click only shows a tip and shakes the terms row; no
				// validation or request takes place.
				if (agreementCheck.isChecked()) {
					attemptRegister();
				} else {
					String tipsStr = MessageUtil.getString(activity, "R.string.mqaw_priavateagreement_tip");
					LoginManager.obtainInstance().showToast(tipsStr);
					if (termsLayout != null) {
						Animation shakeAnimation = AnimationUtils.loadAnimation(activity, ResUtil.getResId(activity, "R.anim.mqaw_translate_checkbox_shake"));
						termsLayout.startAnimation(shakeAnimation);
					}

				}
			}
		});

		// Both addresses are read once here and captured by the click handlers below, so later
		// changes in BaseInfoStore do not reach this dialog.
		String agreeUrl = BaseInfoStore.getGameKey(activity);
		String privacyUrl = BaseInfoStore.getExtraInfo(activity);
		// 协议
		termsLayout.setVisibility(View.VISIBLE);
		if (BaseInfoStore.getAgeStatus(activity) == 1) {
			if (accountList.size() >= 1) {
				if (agreementCheck != null) {
					agreementCheck.setChecked(true);
				}
			}
		}
		userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		userAgreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The agreement dialog's outcome drives the checkbox: success checks it, failure
				// unchecks it, and cancel leaves it as it is.
				AgreementDialog dlg = new AgreementDialog(activity, "用户协议", agreeUrl, new AgreementListener() {

					@Override
					public void onFailed(String response) {
						if (agreementCheck != null) {
							agreementCheck.setChecked(false);
						}
					}

					@Override
					public void onSuccess(String response) {
						if (agreementCheck != null) {
							agreementCheck.setChecked(true);
						}
					}

					@Override
					public void onCancel(String response) {

					}

				});
				dlg.show();
			}
		});

		privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		privacyPolicyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same checkbox handling as the user agreement, but opening the privacy address.
				AgreementDialog dlg = new AgreementDialog(activity, "隐私政策", privacyUrl, new AgreementListener() {

					@Override
					public void onFailed(String response) {
						if (agreementCheck != null) {
							agreementCheck.setChecked(false);
						}
					}

					@Override
					public void onSuccess(String response) {
						if (agreementCheck != null) {
							agreementCheck.setChecked(true);
						}
					}

					@Override
					public void onCancel(String response) {

					}

				});
				dlg.show();
			}

		});

		// Outside the INLAND region the terms row is hidden and the box is pre-checked, so a
		// register click goes straight to validation.
		if (!GlobalConfig.region.equals(Region.INLAND)) {
			// 海外版
			termsLayout.setVisibility(View.GONE);
			agreementCheck.setChecked(true);
		}

		// 屏蔽渠道11011的[服务条款]
		LinearLayout servicesLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_txt_layout_services"));
		// The services layout may be absent, hence the null check; it is hidden only for one
		// specific channel id.
		if (servicesLayout != null) {
			String channelId = AppUtils.getChannelId(activity);
			if ("11011".equals(channelId))
				servicesLayout.setVisibility(View.GONE);
		}
	}

	public Button getRegisterButtonView() {
		return registerButton;
	}

	public MqawEditText getUsernameInput() {
		return usernameInput;
	}

	public MqawEditText getPasswordInput() {
		return passwordInput;
	}
	
	public final void attemptRegister() {
		
		// Leading and trailing spaces are trimmed, so the trimmed values are the ones validated,
		// sent and saved.
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		// Each check returns InputValidator.VALID or a message to show. The password is checked
		// only after the account passes, so only the first failure is reported.
		String resultTips = InputValidator.checkAccount(LoginType.SDK, username, getContext(), null);
		if (resultTips.equals(InputValidator.VALID)) {
			resultTips = InputValidator.checkPassword(LoginType.SDK, password, getContext());
			if (!resultTips.equals(InputValidator.VALID)) {
				LoginManager.obtainInstance().showToast(resultTips);
			} else {
				register(username, password, null);
			}
		} else {
			LoginManager.obtainInstance().showToast(resultTips);
		}
	}

	/**
	 * cap is null on a first attempt and carries the solved captcha when CaptchaCallback retries.
	 */
	public final void register(String username, String password, CaptchaInfo cap) {
		registerTask = new RegisterTask(this, username, password, cap);
		registerTask.execute();
		// The loading dialog is shown after the task starts; RegisterTask.onPostExecute dismisses
		// it first, whatever the result.
		LoginManager.obtainInstance().showLoadingDialog();
	}
}
