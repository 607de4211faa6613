/*
 * Builds the account-center screen where the signed-in user links or unlinks Google, Facebook,
 * Huawei and QooApp accounts and binds or unbinds an email. When the view is created it finds its
 * rows, and BindInfoLoader fetches the current links into bindInfoMap and labels each row. A click
 * on a platform row checks that map. A linked platform gets a confirm dialog that unbinds it, and
 * an unlinked one runs that platform's sign-in and binds the identity it returns. Both paths end
 * in submitBind, which calls the server in the background and, on success, replaces this view with
 * a BindResultView on the view stack.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.auth.AuthClientFactory;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.dialog2.BindResultView;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.Platform;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.result.UnbindResult;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MaskUtil;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui2.NetworkUtils;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.core.platform.ThirdUserInfoResp;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A view pushed onto a ViewStackController. It is the click listener for all six rows, so onClick
 * tells them apart by view id.
 */
public class ThirdPartyBindView extends BaseContainerView {
    public Activity activity;
    public Dialog loadingDialog;
    public ViewStackController viewHost;
    /**
     * Holds the most recent bind or unbind task; each submitBind call replaces it with a new one.
     */
    public AsyncTask2<BaseResult> bindCallback = null;
    public ManagementCenterActivity managementActivity = null;
    public SuperTextView huaweiBindItem;
    public SuperTextView qooAppBindItem;
    public SuperTextView facebookBindItem;
    public SuperTextView unbindEmailItem;
    public SuperTextView bindEmailItem;
    public SuperTextView googleBindItem;
    /**
     * Both email dialogs are created on the first click and reused afterwards, so the listener
     * passed on that first click is the one they keep.
     */
    public EmailBindDialog bindEmailDialog = null;
    public UnbindDialog unbindEmailDialog = null;
    /**
     * Keyed by the platform type code the server reports. A present key means that platform is
     * linked, and onClick uses this to pick unbind over bind. This class only adds entries and
     * never removes them.
     */
    public Map<Integer, AccountInfo> bindInfoMap = new HashMap<>();
    /**
     * Read once here; submitBind reads the user name from SessionStore again instead of using this
     * field.
     */
    public String accountId;
    public TextView subtitleText;
    public TextView hintText;

    public ThirdPartyBindView(Activity activity, ViewStackController viewHost) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_bind_third_manage_view"));
        this.activity = activity;
        this.viewHost = viewHost;
        // The cast requires viewHost to also be a ManagementCenterActivity; any other
        // ViewStackController throws ClassCastException here. Bind tasks report to this activity.
        this.managementActivity =
                (ManagementCenterActivity) viewHost;
        this.accountId = SessionStore.getUserName(activity);
        this.initViews();
        // Shown after initViews has started its loader; BindInfoLoader.onPostExecute dismisses it.
        loadingDialog = DialogHelper.showDialog(this.activity);
        // Together with the loader started at the end of initViews, two fetches run. Both write
        // into the same map by platform type, so for a repeated key the later result wins.
        new BindInfoLoader().execute();
    }

    public final void initViews() {
        googleBindItem = this.findViewById(ResUtil.getId(this.activity, "mqaw_mc_bind_google_layout"));
        facebookBindItem = this.findViewById(ResUtil.getId(this.activity, "mqaw_mc_bind_facebook_layout"));
        huaweiBindItem = this.findViewById(ResUtil.getId(this.activity, "mqaw_mc_bind_huawei_layout"));
        qooAppBindItem = this.findViewById(ResUtil.getId(this.activity, "mqaw_mc_bind_qooapp_layout"));
        bindEmailItem =
                this.findViewById(ResUtil.getId(this.activity, "mqaw_mc_bind_email_layout"));
        unbindEmailItem =
                this.findViewById(ResUtil.getId(this.activity, "mqaw_mc_unbind_email_layout"));

        // Every row sends its clicks to this view's onClick.
        bindEmailItem.setOnClickListener(this);
        unbindEmailItem.setOnClickListener(this);

        googleBindItem.setOnClickListener(this);
        facebookBindItem.setOnClickListener(this);
        huaweiBindItem.setOnClickListener(this);
        qooAppBindItem.setOnClickListener(this);
        // 动态渲染是否需要绑定华为账号
        if (!StringUtils.isEmpty(AppConfig.channelPlatform)
                && Platform.HUAWEI_HW.getValue().equals(AppConfig.channelPlatform)
                && huaweiBindItem != null) {
            huaweiBindItem.setVisibility(View.VISIBLE);
        } else {
            huaweiBindItem.setVisibility(View.GONE);
        }

        // 动态渲染是否需要绑定QooApp账号
        if (!StringUtils.isEmpty(AppConfig.channelPlatform)
                && Platform.QOO_APP_HW.getValue().equals(AppConfig.channelPlatform)
                && qooAppBindItem != null) {
            qooAppBindItem.setVisibility(View.VISIBLE);
        } else {
            qooAppBindItem.setVisibility(View.GONE);
        }

        if (SessionStore.getEmail(activity) == null || "".equals(SessionStore.getEmail(activity))
                || SessionStore.getEmail(activity).length() <= 5) {
            bindEmailItem.setVisibility(VISIBLE);
            unbindEmailItem.setVisibility(GONE);
            // An empty string is passed to i while the unbind row is hidden.
            unbindEmailItem.i("");
        } else {
            bindEmailItem.setVisibility(GONE);
            unbindEmailItem.setVisibility(VISIBLE);

            String email = SessionStore.getEmail(activity);
            String[] split = email.split("@");
            int starCount = 4;
            if (split.length > 1) {
                starCount = split[1].length() + 1;
            }
            // The masked form from MaskUtil.mask, using 3 and starCount, is what reaches the row;
            // the full address is never passed to i.
            String desensitized = MaskUtil.mask(email, 3, starCount);
            unbindEmailItem.i(desensitized);
        }

        // Starts a fetch of the linked accounts in addition to the one the constructor starts.
        new BindInfoLoader().execute();
    }

    @Override
    public void onAttachedToWindow() {
        // The title bar is shown while this view is attached and hidden again in
        // onDetachedFromWindow.
        this.viewHost.showTitleBar(true);
        this.viewHost.setTitleDesc(View.VISIBLE, MessageUtil
                .getString(this.getContext(),
                        ResUtil.getStringId(activity, "mqaw_m_bind_third"))
        );
        // The email rows are refreshed on every attach because the email dialogs change the stored
        // email while this view stays in place. Their BindListener callbacks call
        // onAttachedToWindow directly to rerun this step.
        this.updateEmailBindState();
        super.onAttachedToWindow();
    }

    /**
     * 更新绑定邮箱模块UI状态
     */
    public final void updateEmailBindState() {
        // Same check and masking as in initViews; see the worked example there.
        if (SessionStore.getEmail(activity) == null || "".equals(SessionStore.getEmail(activity))
                || SessionStore.getEmail(activity).length() <= 5) {
            bindEmailItem.setVisibility(VISIBLE);
            unbindEmailItem.setVisibility(GONE);
            unbindEmailItem.i("");
        } else {
            bindEmailItem.setVisibility(GONE);
            unbindEmailItem.setVisibility(VISIBLE);

            String email = SessionStore.getEmail(activity);
            String[] split = email.split("@");
            int starCount = 4;
            if (split.length > 1) {
                starCount = split[1].length() + 1;
            }
            String desensitized = MaskUtil.mask(email, 3, starCount);
            unbindEmailItem.i(desensitized);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Reverses what onAttachedToWindow set, clearing the title text and hiding the bar.
        this.viewHost.showTitleBar(false);
        this.viewHost.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    /**
     * 提交绑定或解绑请求
     *
     * @param bindOpType 1 绑定, 2 解绑
     */
    public final void submitBind(int bindOpType, String thirdAccountId, int platformType, String accessToken, AccountInfo thirdInfo) {
        // Read at call time, this is the account the third-party identity is bound to or removed
        // from, and it is shown on the result view.
        final String accountId = SessionStore.getUserName(activity);
        final String title =
                MessageUtil.getString(this.getContext(), ResUtil.getStringId(activity, "mqaw_bind_success_title"));
        final String bindTitle;
        // Only bindOpType 2 uses the unbind-success title; any other value, including 1, uses the
        // bind-success title.
        if (bindOpType == 2) {
            bindTitle =
                    MessageUtil.getString(this.getContext(), ResUtil.getStringId(activity, "mqaw_unbind_success_title"));
        } else {
            bindTitle = title;
        }
        // The offline check comes before any task is built, so the method returns with only a
        // toast and no waiting dialog.
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            this.viewHost.showToastMsg(
                    MessageUtil.getString(this.getContext(),
                            ResUtil.getStringId(activity, "mqaw_no_netwrok_connected")));
            return;
        }
        bindCallback = new AsyncTask2<BaseResult>() {
            @Override
            public Activity getActivity() {
                // Results are delivered against managementActivity, the cast viewHost, not the
                // activity field.
                return managementActivity;
            }

            @Override
            public UnbindResult doInBackground() {
                // The same request serves both operations. Unbind calls pass an empty access token
                // and null thirdInfo, while bind calls pass the sign-in token and the built
                // AccountInfo.
                return ApiRequester.getInstance(getContext())
                        .bindUnbindPhone(accountId, thirdAccountId, accessToken, bindOpType, platformType, thirdInfo);
            }

            @Override
            public void onPostExecute(BaseResult basePlatformResult) {

                // The waiting dialog is closed first, whichever branch follows.
                viewHost.cancelWaitingDialog();
                if (basePlatformResult != null) {
                    // The cast holds because doInBackground returns an UnbindResult.
                    UnbindResult result =
                            (UnbindResult) basePlatformResult;
                    // Code 0 means success. This view is popped before the BindResultView is
                    // pushed with the chosen title, the account id and the third-party id.
                    if (result.code == 0) {
                        viewHost.popViewFromStack();
                        viewHost.pushViewToStack(new BindResultView(getContext(),
                                viewHost, bindTitle, accountId, thirdAccountId));
                    } else {
                        // A non-zero code with a null or empty message shows nothing at all.
                        if (result.message != null && !"".equals(result.message)) {
                            viewHost.showToastMsg(basePlatformResult.message);
                            // A failure message is shown twice, as a toast and as a NoticeDialog
                            // whose cancel view just closes it.
                            NoticeDialog dialog = new NoticeDialog(activity, basePlatformResult.message);
                            dialog.getCancelView().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    // A null result is reported as a network error.
                    viewHost.showToastMsg(MessageUtil
                            .getString(getContext(),
                                    ResUtil.getStringId(activity, "mqaw_netwrok_error"))
                    );
                }

            }

            @Override
            public void onCancelled() {
            }
        };
        // The task starts before the waiting dialog is shown; onPostExecute cancels that dialog
        // through viewHost.
        bindCallback.execute();
        this.viewHost.showWaitingDialog();
    }

    @Override
    public void onClick(View v) {
        // Google row: a linked account leads to an unbind confirmation, and an unlinked one starts
        // Google sign-in.
        if (v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_google_layout")) {
            // intValue() gives an int that autoboxes to an Integer matching the map's keys.
            if (bindInfoMap.containsKey(LoginType.GOOGLE.getCode().intValue())) {
                final AccountInfo info = bindInfoMap.get(LoginType.GOOGLE.getCode().intValue());
                // The title is the unbind-sure text followed by the platform name. The content is
                // the sure-content text, the platform name, a space, the stored nickname and "?".
                String title = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title"));
                title += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_google"));
                String content = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content"));
                content += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_google")) +
                        " " + info.getNickname() + "?";
                // cancelable(false) keeps the dialog open until a button is chosen; only the
                // positive button gets a handler here.
                Dialog2.DialogBuilder dialogBuilder = new Dialog2.DialogBuilder(activity)
                        .title(title)
                        .content(content)
                        .positiveText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm")))
                        .negativeText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);
                dialogBuilder.onPositive(new Dialog2.DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, DialogButton button) {
                        // Unbind sends the platform type stored in the fetched AccountInfo, an
                        // empty token and no info object.
                        submitBind(2, info.getThirdAccountId(), info.getPlatformType(), "", null);
                    }
                }).show();
            } else {
                OneKeyCallback googleLoginListener = new OneKeyCallback() {
                    @Override
                    public void onSuccess(OneKeyResponse response) {
                        // The sign-in response is packed into an AccountInfo, and the third-party
                        // id and access token are then read back through its getters.
                        AccountInfo info = new AccountInfo(
                                response.loginType.getCode().intValue(),
                                response.openId,
                                response.nickname,
                                response.token,
                                response.avatar,
                                response.unionId,
                                response.extra,
                                response.authCode
                        );
                        // The platform type sent is always the Google code, not
                        // response.loginType.
                        submitBind(1, info.getThirdAccountId(), LoginType.GOOGLE.getCode().intValue(), info.getAccessToken(),
                                info);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Sign-in failure and cancellation both only toast the message; no request
                        // is sent.
                        viewHost.showToastMsg(msg);
                    }

                    @Override
                    public void onCancel(String msg) {
                        viewHost.showToastMsg(msg);
                    }
                };
                // SignInActivity runs the Google sign-in and reports the outcome to
                // googleLoginListener.
                SignInActivity.start(activity, LoginType.GOOGLE, googleLoginListener);
            }


        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_facebook_layout")) {
            // Facebook row: same flow as Google, with Facebook strings and the Facebook code.
            if (bindInfoMap.containsKey(LoginType.FACEBOOK.getCode().intValue())) {
                final AccountInfo info = bindInfoMap.get(LoginType.FACEBOOK.getCode().intValue());
                String title = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title"));
                title += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_facebook"));
                String content = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content"));
                content += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_facebook")) +
                        " " + info.getNickname() + "?";
                Dialog2.DialogBuilder dialogBuilder = new Dialog2.DialogBuilder(activity)
                        .title(title)
                        .content(content)
                        .positiveText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm")))
                        .negativeText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);

                dialogBuilder.onPositive(new Dialog2.DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, DialogButton button) {

                        // Same unbind call as the Google branch, using the stored Facebook entry.
                        submitBind(2, info.getThirdAccountId(), info.getPlatformType(), "", null);

                    }
                }).show();
            } else {
                OneKeyCallback facebookLoginListener = new OneKeyCallback() {
                    @Override
                    public void onSuccess(OneKeyResponse response) {
                        AccountInfo info = new AccountInfo(
                                response.loginType.getCode().intValue(),
                                response.openId,
                                response.nickname,
                                response.token,
                                response.avatar,
                                response.unionId,
                                response.extra,
                                response.authCode
                        );
                        // The Facebook code is passed as the platform type, whatever login type
                        // the response carries.
                        submitBind(1, info.getThirdAccountId(), LoginType.FACEBOOK.getCode().intValue(), info.getAccessToken(),
                                info);
                    }

                    @Override
                    public void onFailed(String msg) {
                        viewHost.showToastMsg(msg);
                    }

                    @Override
                    public void onCancel(String msg) {
                        viewHost.showToastMsg(msg);
                    }
                };
                // SignInActivity runs the Facebook sign-in and reports the outcome to
                // facebookLoginListener.
                SignInActivity.start(activity, LoginType.FACEBOOK, facebookLoginListener);
            }
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_huawei_layout")) {
            // Huawei row: same flow, with getCode() passed directly and autoboxed for the map
            // lookup. initViews hides this row unless the channel platform is Huawei.
            if (bindInfoMap.containsKey(LoginType.HUAWEI_HW.getCode())) {
                final AccountInfo info = bindInfoMap.get(LoginType.HUAWEI_HW.getCode());
                String title = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title"));
                title += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_huawei"));
                String content = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content"));
                content += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_huawei")) +
                        " " + info.getNickname() + "?";
                Dialog2.DialogBuilder dialogBuilder = new Dialog2.DialogBuilder(activity)
                        .title(title)
                        .content(content)
                        .positiveText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm")))
                        .negativeText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);

                dialogBuilder.onPositive(new Dialog2.DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, DialogButton button) {

                        // Same unbind call as the other platform branches.
                        submitBind(2, info.getThirdAccountId(), info.getPlatformType(), "", null);

                    }
                }).show();
            } else {
                OneKeyCallback huaweiCallback = new OneKeyCallback() {
                    @Override
                    public void onSuccess(OneKeyResponse response) {
                        AccountInfo thirdInfo = new AccountInfo(
                                response.loginType.getCode(),
                                response.openId,
                                response.nickname,
                                response.token,
                                response.avatar,
                                response.unionId,
                                response.extra,
                                response.authCode
                        );
                        // The Huawei code is sent as the platform type for the bind.
                        submitBind(1,
                                thirdInfo.getThirdAccountId(),
                                LoginType.HUAWEI_HW.getCode(),
                                thirdInfo.getAccessToken(),
                                thirdInfo);
                    }

                    @Override
                    public void onFailed(String msg) {
                        viewHost.showToastMsg(msg);
                    }

                    @Override
                    public void onCancel(String msg) {
                        viewHost.showToastMsg(msg);
                    }
                };
                // SignInActivity runs the Huawei sign-in and reports the outcome to
                // huaweiCallback.
                SignInActivity.start(activity, LoginType.HUAWEI_HW, huaweiCallback);
            }
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_qooapp_layout")) {
            // QooApp row: same confirm-and-unbind path when linked. initViews shows it only for
            // the QooApp channel.
            if (bindInfoMap.containsKey(LoginType.QOO_APP.getCode())) {
                final AccountInfo info = bindInfoMap.get(LoginType.QOO_APP.getCode());
                String title = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title"));
                title += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_qooapp"));
                String content = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content"));
                content += MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_qooapp")) +
                        " " + info.getNickname() + "?";
                Dialog2.DialogBuilder dialogBuilder = new Dialog2.DialogBuilder(activity)
                        .title(title)
                        .content(content)
                        .positiveText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm")))
                        .negativeText(MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);

                dialogBuilder.onPositive(new Dialog2.DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, DialogButton button) {

                        // Same unbind call as the other platform branches.
                        submitBind(2, info.getThirdAccountId(), info.getPlatformType(), "", null);

                    }
                }).show();
            } else {
                OneKeyCallback qooAppCallback = new OneKeyCallback() {
                    @Override
                    public void onSuccess(OneKeyResponse response) {
                        AccountInfo thirdInfo = new AccountInfo(
                                response.loginType.getCode(),
                                response.openId,
                                response.nickname,
                                response.token,
                                response.avatar,
                                response.unionId,
                                response.extra,
                                response.authCode
                        );
                        // The QooApp code is sent as the platform type for the bind.
                        submitBind(1,
                                thirdInfo.getThirdAccountId(),
                                LoginType.QOO_APP.getCode(),
                                thirdInfo.getAccessToken(),
                                thirdInfo);
                    }

                    @Override
                    public void onFailed(String msg) {
                        viewHost.showToastMsg(msg);
                    }

                    @Override
                    public void onCancel(String msg) {
                        viewHost.showToastMsg(msg);
                    }
                };
                // Unlike the other platforms, QooApp signs in through an AuthClient from the
                // factory rather than SignInActivity. If the factory returns null, the click does
                // nothing. The listener is set before login so the result reaches qooAppCallback.
                AuthClient client = AuthClientFactory.getInstance().getClient(LoginType.QOO_APP);
                if (client != null) {
                    client.setLoginListener(qooAppCallback);
                    client.login(activity, null);
                }
            }
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_email_layout")) {
            // Email bind row: on loginState 0 the listener reruns onAttachedToWindow to refresh
            // the email rows and title. Other states and the code value are ignored.
            BindListener listener = new BindListener() {
                @Override
                public void onResult(int loginState, int code) {
                    if (loginState == 0) {
                        onAttachedToWindow();
                    }
                }
            };
            // The dialog is built on the first click only; later clicks show the same instance.
            if (bindEmailDialog == null) {
                bindEmailDialog = new EmailBindDialog(activity, listener);
            }
            bindEmailDialog.show();
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_unbind_email_layout")) {
            // Email unbind row: same refresh-on-success listener as the bind row.
            BindListener listener = new BindListener() {
                @Override
                public void onResult(int loginState, int code) {
                    if (loginState == 0) {
                        onAttachedToWindow();
                    }
                }
            };
            // The dialog is built on the first click only; later clicks show the same instance.
            if (unbindEmailDialog == null) {
                unbindEmailDialog = new UnbindDialog(activity, listener);
            }
            unbindEmailDialog.show();
        }
    }

    /**
     * Fetches the user's linked third-party accounts in the background and, on completion, fills
     * bindInfoMap and labels the platform rows.
     */
    public class BindInfoLoader extends AsyncTask2<ThirdUserInfoResp> {

        @Override
        public Activity getActivity() {
            // Results are delivered against the activity passed to the constructor.
            return activity;
        }

        @Override
        public ThirdUserInfoResp doInBackground() {
            // A null return is handled in onPostExecute.
            return ApiRequester.getInstance(activity).getThirdInfo();
        }

        @Override
        public void onPostExecute(ThirdUserInfoResp userInfoResp) {
            // A null response or a null list leaves the map and rows unchanged, but the loading
            // dialog is still dismissed.
            if (userInfoResp != null) {
                if (userInfoResp.userInfos != null) {
                    for (AccountInfo userInfo :
                            userInfoResp.userInfos) {
                        // Every returned entry goes into the map before the row checks, including
                        // platform types that have no row here.
                        bindInfoMap.put(userInfo.getPlatformType(), userInfo);
                        if (userInfo.getPlatformType() == LoginType.GOOGLE.getCode()) {
                            String googleName = "";
                            // A null or empty nickname becomes "" before it is passed to the row's
                            // i.
                            if (!StringUtils.isEmpty(userInfo.getNickname())) {
                                googleName = userInfo.getNickname();
                            }
                            // The Google row gets the nickname, or "" when there is none.
                            googleBindItem.i(googleName);
                        }
                        if (userInfo.getPlatformType() == LoginType.FACEBOOK.getCode()) {
                            String facebookName = "";
                            if (!StringUtils.isEmpty(userInfo.getNickname())) {
                                facebookName = userInfo.getNickname();
                            }
                            // The Facebook row gets the nickname, or "" when there is none.
                            facebookBindItem.i(facebookName);
                        }
                        if (userInfo.getPlatformType() == LoginType.HUAWEI_HW.getCode()) {
                            String huaweiName = "";
                            if (!StringUtils.isEmpty(userInfo.getNickname())) {
                                huaweiName = userInfo.getNickname();
                            }
                            // The Huawei row is labelled even when initViews has hidden it.
                            huaweiBindItem.i(huaweiName);
                        }
                        if (userInfo.getPlatformType() == LoginType.QOO_APP.getCode()) {
                            String qooAppName = "";
                            if (!StringUtils.isEmpty(userInfo.getNickname())) {
                                qooAppName = userInfo.getNickname();
                            }
                            // The QooApp row is labelled even when initViews has hidden it.
                            qooAppBindItem.i(qooAppName);
                        }
                    }
                }
            }
            // Runs on every outcome, so both loaders started during construction dismiss the same
            // loadingDialog.
            DialogHelper.dismissDialog(loadingDialog);
        }

        @Override
        public void onCancelled() {
        }
    }
}
