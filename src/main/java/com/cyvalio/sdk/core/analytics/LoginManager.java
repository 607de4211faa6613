/*
 * A singleton that runs an account login for the SDK and reports the outcome to the listeners the
 * host registers. startLogin records the activity, opens the account store and calls requestLogin.
 * requestLogin runs the network login on an AsyncTask2 while a waiting dialog is shown. On code 0
 * the result callback saves the account and calls notifyLoginSucceeded; on any other code it calls
 * notifyLoginFailed. After a success, a loop on a single-thread executor keeps calling
 * showServerNotice until a status dialog has been shown. The activity, the dialogs and the
 * noticeShown/resultShown flags are shared by these paths, so setActivity or startLogin must run
 * before anything else.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialog2.LimitLoginDialog;
import com.cyvalio.sdk.core.dialog2.NoticeDialog;
import com.cyvalio.sdk.core.dialog2.TermsDialog;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.message.AppUpdateInfo;
import com.cyvalio.sdk.core.message.OnlineTimeRequest;
import com.cyvalio.sdk.core.message.UserLoginRequest;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.AccountConstants;
import com.cyvalio.sdk.core.order.OrderDatabase;
import com.cyvalio.sdk.core.response.GameCenterPacket;
import com.cyvalio.sdk.core.response.OneKeyGamePacket;
import com.cyvalio.sdk.core.response.UserLoginPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only the dialog-stack, toast and waiting-dialog callbacks of ViewStackController do anything
 * here; onClick and the title-bar and view-stack callbacks have empty bodies.
 */
public class LoginManager implements View.OnClickListener, ViewStackController {
	public static LoginManager instance = null;
	/**
	 * Creates the single instance on first use; synchronized, so two threads calling at once still
	 * get the same object.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	/**
	 * Used for toasts, dialogs, resource lookups and as the Context for stores and requests. Every
	 * method except showToastMsg dereferences it without a null check.
	 */
	public Activity activity = null;
	
	public AsyncTask<Integer, Integer, Integer> loginTask;
	public AsyncTask2<UserLoginPacket> loginCallback;
	public AsyncTask2<OneKeyGamePacket> loginRefreshCallback;
	public static final  int TYPE_LOGIN = 1;
	public static boolean autoRefresh = true;
	
	public static SessionStore appInfo = null;
	public static GameRoleInfo reportParams = null;
	
	/**
	 * Cleared only in notifyLoginSucceeded; a failed login leaves it true.
	 */
	public static boolean loginPending = true; //登录还未结束
	
	public Stack<Dialog> dialogStack = new Stack<Dialog>();
	
	/**
	 * Created in startLogin. The success branch of requestLogin's callback writes through it, so
	 * it must exist before a successful result comes back.
	 */
	public AccountDbHelper accountStore;
	public ArrayList<AccountDbHelper.AccountRecord> accountList = new ArrayList<AccountDbHelper.AccountRecord>();
	public ArrayList<OrderDatabase.OrderRecord> pendingOrders = new ArrayList<OrderDatabase.OrderRecord>();
	
	public LoginListener loginListener = null;
	public LogoutListener logoutListener = null;
	
	public Dialog waitingDialog = null;
	
	public static boolean initialized;
	
	public com.cyvalio.sdk.core.ui3.NoticeDialog pageStack = null;
	
	public NoticeDialog noticeDialog = null;
	public LimitLoginDialog resultDialog = null;
	/**
	 * noticeShown makes a notice dialog appear at most once. resultShown is set once a status
	 * dialog has been shown, and it stops the polling loop from opening another.
	 */
	public boolean noticeShown = false;
	public boolean paused = false;
	public boolean resultShown = false;
	
	public TermsDialog banner = null;
	/**
	 * Runs the online-status polling loop that notifyLoginSucceeded submits; with one thread,
	 * submitted tasks run one after another.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public long lastCheckTime = 0;
	
	/**
	 * Unlike getInstance, this never creates the manager and returns null if none exists yet. The
	 * login callbacks rely on getInstance or startLogin having already run.
	 */
	public static LoginManager current() {
		if (instance != null) {
			return instance;
		}
		return null;
	}

	public void setLoginListener(LoginListener callback) {
		loginListener = callback;
	}

	public void setLogoutListener(LogoutListener callback) {
		logoutListener = callback;
	}
	

	@Override
	public void onClick(View v) {

	}

	@Override
	public void showTitleBar(boolean stackEnabled) {

	}

	@Override
	public void showLogoBar(int iconId) {

	}

	@Override
	public void pushViewToStack(BaseContainerView view) {

	}

	@Override
	public void popViewFromStack() {

	}
	@Override
	public void popViewFromStackWithUpdatedContent() {

	}
	@Override
	public void setTitleStep1Content(String info) {
	
	}

	@Override
	public void setTitleStep2Content(String info) {
	
	}

	@Override
	public void showTitleSteps(int step, int layoutID) {
	
	}

	@Override
	public void setTitleDesc(int layoutID, String info) {
	
	}

	@Override
	public void pushDialogToStack(Dialog dialog) {
		dialogStack.push(dialog);

	}

	@Override
	public void popDialogFromStack() {
		// The size check turns a pop on an empty stack into a no-op rather than an
		// EmptyStackException.
		if (dialogStack.size() > 0) {
			dialogStack.pop();
		}

	}

	@Override
	public void showToastMsg(final String message) {
		// With no activity the toast is dropped. runOnUiThread lets the background polling path
		// and worker threads call this.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LoginManager.this.activity, message,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void showWaitingDialog() {
		// Any earlier waiting dialog is dismissed first, so the field only ever holds the dialog
		// that is showing now.
		cancelWaitingDialog();

		final LayoutInflater inflater = LayoutInflater.from(activity
				.getBaseContext());
		final View v = inflater.inflate(
				ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);

		LinearLayout layout = (LinearLayout) v.findViewById(ResUtil.getId(
				activity, "mqaw_waiting_dialog_layout"));
		ImageView waitingImg = (ImageView) v.findViewById(ResUtil.getId(
				activity, "mqaw_waiting_img"));

		waitingImg.startAnimation(AnimationUtils.loadAnimation(activity,
				ResUtil.getAnimId(activity, "mqaw_waiting_anim")));

		waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity,
				"mqaw_waiting_dialog"));

		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog can be dismissed with back but not by touching outside it.
		waitingDialog.setCancelable(true);
		waitingDialog.show();
	}

	@Override
	public void cancelWaitingDialog() {
		// It is dismissed only if it is showing, but the field is cleared either way, so a second
		// call does nothing.
		if ((waitingDialog != null) && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}


	
    /**
     * Shows the notice prepared by notifyLoginSucceeded, at most once; if the login returned no
     * notice text, nothing happens.
     */
    public void showNotice() {
		if (noticeDialog != null) {
			if (!noticeShown) {
				noticeShown = true;
				noticeDialog.show();
			}
		}
	}

	/**
	 * Called from the polling thread. The uploadOnlineTime request runs synchronously on the
	 * calling thread, and only the dialog work is posted to the UI thread. It is skipped when
	 * SessionStore holds no user name. A status above 0 opens DialogManager's dialog for 101/102
	 * and a LimitLoginDialog with the detail text for any other status, the same split that
	 * notifyLoginSucceeded uses.
	 */
	public final void showServerNotice() {
		if (!StringUtils.isEmpty(SessionStore.getUserName(activity))) {
			OnlineTimeRequest request = new OnlineTimeRequest();
			final GameCenterPacket packet = ApiRequester.getInstance(activity).uploadOnlineTime(request);

			if (packet != null && packet.status > 0) {
				if (!resultShown) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resultShown = true;
							if (packet.status == BaseResult.STATE_ERROR_101 || packet.status == BaseResult.STATE_ERROR_102) {
								DialogManager.getInstance().showDialog(activity, packet.status, packet.detail);
							} else {
								resultDialog = new LimitLoginDialog(activity, packet.detail, packet.status);
								resultDialog.show();
							}
						}
					});
				}
			}
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public final void requestLogin(final String userName, final LoginType loginType,
			final String password, final AccountInfo accountInfo, final ChannelType channelType) {

		final UserLoginRequest request = new UserLoginRequest(
				userName,
				"",
				loginType,
				"",
				password,
				channelType,
				true,
				false);
		
		// doInBackground runs off the UI thread. onPostExecute always dismisses the waiting dialog
		// first and then branches on packet.code.
		loginCallback = new AsyncTask2<UserLoginPacket>() {
			@Override
			public Activity getActivity() {
				return LoginManager.this.activity;
			}

			@Override
			public UserLoginPacket doInBackground() {
				return ApiRequester.getInstance(
						LoginManager.this.activity.getBaseContext()).doUserLogin(request, accountInfo, null);
			}

			@Override
			public void onPostExecute(final UserLoginPacket packet) {
				LoginManager.current().cancelWaitingDialog();
				if (packet != null) {
					// On success the stored record is marked selected. Its uid, login type, token
					// and auto-login flag come from SessionStore rather than from the packet,
					// while the name and password come from the caller.
					if (packet.code == 0) {
						AccountDbHelper.AccountRecord newAccount = new AccountDbHelper.AccountRecord();
						newAccount.selected = 1;
						newAccount.account = userName;
						newAccount.uid = SessionStore.getUserId(LoginManager.this.activity.getBaseContext());
						newAccount.loginType = SessionStore.getLoginType(LoginManager.this.activity.getBaseContext());
						newAccount.source = AccountConstants.ACCOUNT_SOURCE;
						newAccount.token = SessionStore.getToken(LoginManager.this.activity);
						newAccount.autoLogin = SessionStore.getAutoLoginFlag(LoginManager.this.activity);
						newAccount.password = password;
						// Records that already exist are updated, so the same account logged in
						// again gets no second row.
						if (accountStore.exists(newAccount)) {
							accountStore.update(newAccount);
						} else {
							accountStore.insert(newAccount);
						}
						UserInfo userInfo = new UserInfo(
								SessionStore.getUserId(LoginManager.this.activity
										.getBaseContext()), 
								SessionStore.getUserName(LoginManager.this.activity
										.getBaseContext()), 
								SessionStore.getToken(LoginManager.this.activity), 
								SessionStore.getSessionId(LoginManager.this.activity
										.getBaseContext()), 
								0);
						BaseInfoStore.initialized = false;
						LoginManager.current().notifyLoginSucceeded(userInfo, packet.response.kind,
								packet.message,
								packet.response.updateInfo, packet.detail, packet.status);
					} else if (packet.code == -1) {
						Logger2.info("login failed:" + packet.message);
						LoginManager.current().notifyLoginFailed(packet.message ,packet.response.kind, packet.detail, packet.status);
						if (packet.message != null && !"".equals(packet.message)) {
							LoginManager.current().showToastMsg(packet.message);
						}
					} else {
						Logger2.info("login failed:" + packet.message);
						LoginManager.current().notifyLoginFailed(packet.message ,packet.response.kind, packet.detail, packet.status);
						if (packet.message != null && !"".equals(packet.message)) {
							LoginManager.current().showToastMsg(packet.message);
						}
					}
				} else {
					// A null packet counts as a network error: a toast is shown and the listener
					// hears the same text as a failure.
					String networkError = MessageUtil
											.getString(
													LoginManager.this.activity
															.getBaseContext(),
													ResUtil.getStringId(
															LoginManager.this.activity
																	.getBaseContext(),
															"mqaw_netwrok_error"));
					LoginManager.current().showToastMsg(networkError);
					LoginManager.current().notifyLoginFailed(networkError, 0, "", 0);
					
				}
			}

			@Override
			public void onCancelled() {
			}

		};
		// The task starts before the waiting dialog is shown. When this runs on the UI thread,
		// onPostExecute cannot run until this method returns, so it will find the dialog to
		// dismiss.
		loginCallback.execute();
		instance.showWaitingDialog();
	}
		
	public void startLogin(final Activity activity, final String username,
			final LoginType loginType, final String password, AccountInfo accountInfo, ChannelType channelType) {
		
		setActivity(activity);
		
		// A new store is opened on each call, bound to the base context of the activity just set.
		accountStore = new AccountDbHelper(LoginManager.this.activity.getBaseContext());
		
		/**
		 * 登录接口
		 */
		try {
			requestLogin(username,
					loginType, password, accountInfo, channelType);
		} catch (Exception e) {
			Logger2.logError("initac error." + e.getMessage());
		}
	}
	
	/**
	 * 登录成功
	 */
	public void notifyLoginSucceeded(UserInfo userInfo,int code, String noticeMsg,AppUpdateInfo updateInfo, final String detail, final int status) {
		// The float window is attached only when a listener is set, the global switch is on and
		// code is 101.
		loginPending = false;
		if (loginListener != null) {
			
			if (GlobalConfig.floatSwitchEnabled) {
				if (code == 101) {
					FloatWindowManager.getInstance(activity).attachIfReady();
				}
			}
			
			loginListener.onSuccess(userInfo);
		} else {
			Logger2.info("logincallback is null");
		}

		// The notice dialog is built whenever there is text. It is shown right away only when no
		// status dialog is needed; otherwise it waits for showNotice.
		if (!StringUtils.isEmpty(noticeMsg)) {
			noticeDialog = new NoticeDialog(activity, noticeMsg);
		}
		
		// If status is above 0, a status dialog replaces the immediate notice. Setting resultShown
		// also keeps the polling loop from opening a second one.
		if (status > 0) {
			resultShown = true;
			if (status == BaseResult.STATE_ERROR_101 || status == BaseResult.STATE_ERROR_102) {
				DialogManager.getInstance().showDialog(activity, status, detail);
			} else {
				resultDialog = new LimitLoginDialog(activity, detail, status);
				resultDialog.show();
			}
		} else {
			if (noticeDialog != null) {
				noticeShown = true;
				noticeDialog.show();
			}
		}
		
		// Periodically re-check the account status until a limit dialog has been shown
		executor.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// The wait comes from GlobalConfig, with 60000 ms used when it is not
						// positive. For example, an interval of 0 sleeps 60 s per pass, but the
						// check below then never calls showServerNotice.
						long val = GlobalConfig.onlineCheckInterval > 0 ? GlobalConfig.onlineCheckInterval
								: 60000;
						// An interrupt is only logged and the loop carries on.
						Thread.sleep(val);
					} catch (InterruptedException e) {
						Logger2.info("stp error.", e.toString());
					}
					if (!resultShown && GlobalConfig.onlineCheckInterval > 0) {
						showServerNotice();
					}
				}
			}
		});

		Logger2.info("LoginActivity Finished");
	}
	/**
	 * 登录失败
	 * @param code
	 * @param message
	 */
	public void notifyLoginFailed(String message,int code, String detail, final int status) {
		// A status dialog, if any, is shown before the listener hears of the failure. The
		// null-packet path passes status 0, so there it only reaches the listener.
		if (status > 0) {
			resultShown = true;
			if (status == BaseResult.STATE_ERROR_101 || status == BaseResult.STATE_ERROR_102) {
				DialogManager.getInstance().showDialog(activity, status, detail);
			} else {
				resultDialog = new LimitLoginDialog(activity, detail, status);
				resultDialog.show();
			}
		}
		if (loginListener != null) {
			FloatWindowManager.getInstance(activity).detachFromWindow();
			loginListener.onFailed(message);
		} else {
			Logger2.info("logincallback is null");
		}
		
		Logger2.info("notifyLoginFailed  Finished");
	}
	
	/**
	 * 登出成功
	 */
	public void notifyLogoutSucceeded() {
		// The float window is detached only on a logout success and only when a logout listener is
		// set; notifyLogoutFailed leaves it in place.
		if (logoutListener != null) {
			FloatWindowManager.getInstance(activity).detachFromWindow();
			logoutListener.onSuccess();
		} else {
			Logger2.info("logoutCallback is null");
		}
		
		Logger2.info("notifyLogoutSucceeded  Finished");
	}
	
	/**
	 * 登出失败
	 * @param message
	 */
	public void notifyLogoutFailed(String message) {
		if (logoutListener != null) {
			logoutListener.onFailed(message);
		} else {
			Logger2.info("logoutCallback is null");
		}
		
		Logger2.info("notifyLogoutFailed  Finished");
	}
    
	
}
