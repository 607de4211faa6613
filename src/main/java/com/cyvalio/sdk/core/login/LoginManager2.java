/*
 * Manages the SDK's account login and the dialogs that follow it. login stores the activity and
 * database helper, then requestLogin runs the server call in an AsyncTask2 behind a waiting
 * dialog. On success the returned session values are saved as an account record and passed to
 * onLoginSuccess. On failure notifyLoginFailed shows any limit dialog and calls the login
 * listener. After a successful login a single-thread executor polls refreshLimit, which uploads
 * online time and shows a limit dialog on the UI thread. The dialogShowing flag is shared by both
 * threads and stops the poller from opening a second limit dialog.
 */
package com.cyvalio.sdk.core.login;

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
import com.cyvalio.sdk.core.account.NoticeView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The view-stack callbacks are mostly empty; only the waiting dialog, the toast and the dialog
 * stack do real work here.
 */
public class LoginManager2 implements ViewStackController, View.OnClickListener {
    public LoginListener loginListener = null;
    public LogoutListener logoutListener = null;

    public AsyncTask<Integer, Integer, Integer> asyncTask;
    public Activity activity;
    /**
     * Holds the most recent login task; each requestLogin call replaces it.
     */
    public AsyncTask2<UserLoginPacket> loginTask;
    public AsyncTask2<OneKeyGamePacket> accountTask;
    public static final int TYPE_DEFAULT = 1;
    public static boolean loginAllowed = true;
    /**
     * Dialogs pushed and popped through the ViewStackController calls.
     */
    public Stack<Dialog> dialogStack = new Stack<>();

    public static LoginManager2 instance;
    public ArrayList<AccountDbHelper.AccountRecord> accountList = new ArrayList<>();
    public ArrayList<OrderDatabase.OrderRecord> history = new ArrayList<>();
    /**
     * Starts true and is cleared by onLoginSuccess; nothing in this class sets it back.
     */
    public static boolean loginPending = true;
    /**
     * Created in login; the success path of requestLogin writes through it, so login (not
     * requestLogin alone) must start the flow.
     */
    public AccountDbHelper dbHelper;
    /**
     * At most one waiting dialog is tracked; showWaitingDialog replaces it and cancelWaitingDialog
     * clears it.
     */
    public Dialog waitingDialog = null;
    public NoticeView loginView = null;
    public NoticeDialog noticeDialog = null;
    public static SessionStore deviceInfo;
    public static GameRoleInfo roleInfo;
    public static boolean initialized;
    /**
     * Guards the notice so showNotice and onLoginSuccess display it at most once per flag state.
     */
    public boolean noticeShown = false;
    public boolean flagP = false;
    /**
     * Set to true whenever a limit dialog is opened here; the polling thread reads it to skip
     * further checks.
     */
    public boolean dialogShowing = false;
    public LimitLoginDialog limitDialog = null;

    public TermsDialog termsDialog = null;
    public long lastCheckTime = 0;

    /**
     * A single worker thread, so the polling loop queued by onLoginSuccess runs off the UI thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showWaitingDialog() {
        // Dismisses any earlier waiting dialog first, so repeated calls leave only one on screen.
        cancelWaitingDialog();

        LayoutInflater inflater = LayoutInflater.from(this.activity.getBaseContext());
        View dialogView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);
        // Only this inner layout becomes the dialog content; the inflated root is discarded.
        LinearLayout layout = dialogView.findViewById(ResUtil.getId(activity, "mqaw_waiting_dialog_layout"));

        ImageView imageView = dialogView.findViewById(ResUtil.getId(activity, "mqaw_waiting_img"));

        imageView.startAnimation(AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "mqaw_waiting_anim")));

        this.waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity, "mqaw_waiting_dialog"));
        // Touches outside cannot close the dialog, but setCancelable(true) still lets the back key
        // dismiss it.
        this.waitingDialog.setCanceledOnTouchOutside(false);
        this.waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.waitingDialog.setCancelable(true);

        this.waitingDialog.show();
    }

    @Override
    public void cancelWaitingDialog() {
        // Safe to call with no dialog or one already hidden; the field is cleared in every case.
        if ((this.waitingDialog != null) && (this.waitingDialog.isShowing())) {
            this.waitingDialog.dismiss();
        }
        this.waitingDialog = null;
    }

    /**
     * Returns the shared instance without creating it, so it can be null before getInstance has
     * run.
     */
    public static LoginManager2 peekInstance() {
        return instance;
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls get one
     * object.
     */
    public static synchronized LoginManager2 getInstance() {
        if (instance == null) {
            instance = new LoginManager2();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public LoginManager2() {
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Errors thrown while building or starting the request are logged and swallowed, so the caller
     * gets no exception and no listener callback for them.
     */
    public void login(final Activity activity, final String loginName, final LoginType type, final String rawPassword, final AccountInfo account) {
        this.activity = activity;
        this.dbHelper = new AccountDbHelper(this.activity.getBaseContext());
        try {
            requestLogin(loginName, type, rawPassword, account);
        } catch (Exception e) {
            Logger2.logError("initac error." + e.getMessage());
        }
    }

    public final void requestLogin(final String loginName, final LoginType type, final String rawPassword, final AccountInfo account) {
        // Always a channel-SDK request; the password goes in raw and the two empty strings are
        // left blank.
        final UserLoginRequest request = new UserLoginRequest(loginName, "", type, "", rawPassword, ChannelType.SDK, true, false);

        this.loginTask = new AsyncTask2<UserLoginPacket>() {
            @Override
            public Activity getActivity() {
                return LoginManager2.this.activity;
            }

            @Override
            public UserLoginPacket doInBackground() {
                // Runs the network login in the background; the account is passed through
                // unchanged to the requester.
                return ApiRequester.getInstance(LoginManager2.this.activity.getBaseContext()).doUserLogin(request, account, null);
            }

            @Override
            public void onPostExecute(final UserLoginPacket loginPacket) {
                // The waiting dialog is cancelled before any branch, so it closes on success,
                // failure and null results alike.
                LoginManager2.peekInstance().cancelWaitingDialog();
                if (loginPacket != null) {
                    if (loginPacket.code == 0) {
                        AccountDbHelper.AccountRecord record = new AccountDbHelper.AccountRecord();
                        // The record is marked selected and filled from the session values the
                        // login call has just stored.
                        record.selected = 1;
                        record.account = loginName;
                        record.uid = SessionStore.getUserId(LoginManager2.this.activity.getBaseContext());
                        record.loginType = SessionStore.getLoginType(LoginManager2.this.activity.getBaseContext());
                        record.source = AccountConstants.ACCOUNT_SOURCE;
                        record.token = SessionStore.getToken(LoginManager2.this.activity.getBaseContext());
                        record.autoLogin = SessionStore.getAutoLoginFlag(LoginManager2.this.activity);

                        // Mobile logins keep the server sign; other login types leave password and
                        // credential untouched.
                        if ((type != null) && (type.equals(LoginType.MOBILE))) {
                            // A sign of exactly 32 characters is stored as the credential with a
                            // placeholder password; a shorter one, say 6 characters, is stored as
                            // the password with an empty credential; a longer one sets neither.
                            if ((!StringUtils.isEmpty(loginPacket.response.sign)) && (loginPacket.response.sign.length() == 32)) {
                                record.password = GlobalConfig.passwordPlaceholder;
                                record.credential = loginPacket.response.sign;
                            } else if ((!StringUtils.isEmpty(loginPacket.response.sign)) && (loginPacket.response.sign.length() < 32)) {
                                record.password = loginPacket.response.sign;
                                record.credential = "";
                            }
                        }
                        // Updates an existing row for the account or inserts a new one, so
                        // repeated logins do not add duplicates.
                        if (LoginManager2.this.dbHelper.exists(record)) {
                            LoginManager2.this.dbHelper.update(record);
                        } else {
                            LoginManager2.this.dbHelper.insert(record);
                        }
                        // The last UserInfo argument is always 0 on this path.
                        UserInfo loginInfo = new UserInfo(SessionStore.getUserId(LoginManager2.this.activity.getBaseContext()), SessionStore.getUserName(LoginManager2.this.activity.getBaseContext()), SessionStore.getToken(LoginManager2.this.activity.getBaseContext()), SessionStore.getSessionId(LoginManager2.this.activity.getBaseContext()), 0);
                        BaseInfoStore.initialized = false;
                        // The packet maps onto onLoginSuccess as kind to loginType, message to
                        // notice text, detail to limit text and status to limit type.
                        LoginManager2.peekInstance().onLoginSuccess(loginInfo, loginPacket.response.kind, loginPacket.message, loginPacket.response.updateInfo, loginPacket.detail, loginPacket.status);

                    } else if (loginPacket.code == -1) {
                        Logger2.info("login failed:" + loginPacket.message);
                        // For resultCode -1 the toast shows only when a message is present; the
                        // listener always hears of the failure, as for every other non-zero code.
                        LoginManager2.peekInstance().notifyLoginFailed(loginPacket.message, loginPacket.response.kind, loginPacket.detail, loginPacket.status);
                        if ((loginPacket.message != null) && (!"".equals(loginPacket.message))) {
                            LoginManager2.peekInstance().showToastMsg(loginPacket.message);
                        }
                    } else {
                        Logger2.info("login failed:" + loginPacket.message);
                        LoginManager2.peekInstance().notifyLoginFailed(loginPacket.message, loginPacket.response.kind, loginPacket.detail, loginPacket.status);
                        if ((loginPacket.message != null) && (!"".equals(loginPacket.message))) {
                            LoginManager2.peekInstance().showToastMsg(loginPacket.message);
                        }
                    }
                } else {
                    // A null packet shows a network-error toast, and the listener hears the same
                    // text as a failure.
                    String networkError = MessageUtil.getString(LoginManager2.this.activity.getBaseContext(), ResUtil.getStringId(LoginManager2.this.activity.getBaseContext(), "mqaw_netwrok_error"));
                    LoginManager2.peekInstance().showToastMsg(networkError);
                    LoginManager2.peekInstance().notifyLoginFailed(networkError, 0, "", 0);
                }
            }

            @Override
            public void onCancelled() {
            }
        };
        this.loginTask.execute();

        // Shown right after the task starts; onPostExecute closes it on every result.
        instance.showWaitingDialog();
    }

    /**
     * A positive limitType shows a limit dialog instead of the notice; the notice is still built
     * and can be shown later through showNotice.
     */
    public void onLoginSuccess(final UserInfo loginInfo, int loginType, final String noticeStr, final AppUpdateInfo versionInfo, String limitInfo, int limitType) {
        loginPending = false;
        if (loginListener != null) {
            if(GlobalConfig.floatSwitchEnabled) {
                // The float window is attached only when the global switch is on and the login
                // kind is 101, and only if a listener is set.
                if(loginType == 101){
                    FloatWindowManager.getInstance(activity).attachIfReady();
                }
            }
            loginListener.onSuccess(loginInfo);
        } else {
            Logger2.info("logincallback is null");
        }
        if (!StringUtils.isEmpty(noticeStr)) {
            // Built only for a non-empty notice; an empty one leaves any earlier noticeDialog in
            // place.
            noticeDialog = new NoticeDialog(activity, noticeStr);
        }
        if (limitType > 0) {
            dialogShowing = true;
            // Limit types 101 and 102 go through DialogManager; any other positive type gets a
            // LimitLoginDialog with the limit text.
            if (limitType == BaseResult.STATE_ERROR_101 || limitType == BaseResult.STATE_ERROR_102 ) {
                DialogManager.getInstance().showDialog(activity, limitType, limitInfo);
            }else {
                limitDialog = new LimitLoginDialog(activity, limitInfo, limitType);
                limitDialog.show();
            }
        } else if (noticeDialog != null) {
            noticeShown = true;
            noticeDialog.show();
        }

        // Periodically re-checks the play-time limit while no limit dialog is shown
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit, so it keeps polling for the life of the executor thread.
                while (true) {
                    try {
                        long sleepMillis = GlobalConfig.onlineCheckInterval;
                        // A zero or negative interval still sleeps 60000 ms per pass, but the
                        // check below then stays off, so the loop only idles.
                        if (sleepMillis <= 0) {
                            sleepMillis = 60*1000;
                        }
                        Thread.sleep(sleepMillis);
                    } catch (InterruptedException e) {
                        Logger2.info("stp error.", e.toString());
                    }
                    // Polls only while no limit dialog has been opened and a positive interval is
                    // configured.
                    if (!dialogShowing && GlobalConfig.onlineCheckInterval > 0) {
                        refreshLimit();
                    }
                }
            }});

        Logger2.info("LoginActivity Finished");
    }

    @Override
    public void showToastMsg(final String msg) {
        // Without an activity the message is dropped quietly.
        if (this.activity == null) {
            return;
        }
        // Posted to the UI thread so worker threads such as the polling loop can call it.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginManager2.this.activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showNotice() {
        // Shows a notice that onLoginSuccess held back, at most once.
        if (noticeDialog != null && !noticeShown) {
            noticeShown = true;
            noticeDialog.show();
        }
    }


    public void notifyLoginFailed(String msg, int loginType, String limitInfo, int limitType) {
        // A limit dialog is opened before the listener is told, using the same 101/102 split as
        // onLoginSuccess.
        if (limitType > 0) {
            dialogShowing = true;
            if (limitType == BaseResult.STATE_ERROR_101 || limitType == BaseResult.STATE_ERROR_102) {
                DialogManager.getInstance().showDialog(activity, limitType, limitInfo);
            }else {
                limitDialog = new LimitLoginDialog(activity, limitInfo, limitType);
                limitDialog.show();
            }
        }
        if (this.loginListener != null) {
            // Any float window is detached only when a listener exists to hear the failure.
            FloatWindowManager.getInstance(activity).detachFromWindow();
            this.loginListener.onFailed(msg);
        } else {
            Logger2.info("logincallback is null");
        }
        Logger2.info("notifyLoginFailed  Finished");
    }

    /**
     * Only forwards the message; no window or dialog changes are made for a failed logout.
     */
    public void notifyLogoutFailed(String msg) {
        if (this.logoutListener != null) {
            this.logoutListener.onFailed(msg);
        } else {
            Logger2.info("logoutCallback is null");
        }
        Logger2.info("notifyLogoutFailed  Finished");
    }

    public void notifyLogoutSucceeded() {
        if (this.logoutListener != null) {
            // On logout success the float window is detached before the listener runs.
            FloatWindowManager.getInstance(activity).detachFromWindow();
            this.logoutListener.onSuccess();
        } else {
            Logger2.info("logoutCallback is null");
        }
        Logger2.info("notifyLogoutSucceeded  Finished");
    }

    public final void refreshLimit() {
        // Skips the upload entirely until a user id is stored.
        if (!StringUtils.isEmpty(SessionStore.getUserId(activity))) {
            final OnlineTimeRequest request = new OnlineTimeRequest();
            // A blocking network call, made on the caller's thread; the polling loop runs it on
            // the executor.
            final GameCenterPacket packet = ApiRequester.getInstance(activity).uploadOnlineTime(request);
            if (packet != null && packet.status > 0) {
                // Re-checked after the upload, since a dialog may have opened while the request
                // was running.
                if (dialogShowing) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread before the dialog is built, so the next poll sees
                        // it and stops checking.
                        dialogShowing = true;
                        if (packet.status == BaseResult.STATE_ERROR_101 || packet.status == BaseResult.STATE_ERROR_102 ) {
                            DialogManager.getInstance().showDialog(activity, packet.status, packet.detail);
                        }else {
                            limitDialog = new LimitLoginDialog(activity, packet.detail, packet.status);
                            limitDialog.show();
                        }

                    }});
            }

        }

    }

    @Override
    public void popDialogFromStack() {
        // Popping an empty stack is a no-op rather than an exception.
        if (this.dialogStack.size() > 0) {
            this.dialogStack.pop();
        }
    }

    @Override
    public void pushDialogToStack(Dialog view) {
        this.dialogStack.push(view);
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
    public void setTitleStep1Content(String content) {
    }

    @Override
    public void setTitleStep2Content(String content) {
    }

    @Override
    public void setTitleDesc(int index, String content) {
    }

    @Override
    public void showLogoBar(int type) {
    }

    @Override
    public void showTitleBar(boolean show) {
    }

    @Override
    public void showTitleSteps(int step1, int step2) {
    }



}
