/*
 * Shows the signed-in account's details in the management center and opens a dialog or page for
 * each account action. The constructor inflates the layout and calls initViews, which finds the
 * rows, registers this view as their click listener, fills the user id, real-name status and
 * password row from SessionStore, then calls updateBindState. updateBindState shows the phone rows
 * when GlobalConfig.region is INLAND and the email rows otherwise. onAttachedToWindow runs it
 * again and sets the title bar, and each bind or unbind dialog calls onAttachedToWindow again
 * after a success so the rows show the new state. The viewStack passed in must also be a
 * ManagementCenterActivity.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.badge.BadgeView;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.destroy.AccountDestroyHelper;
import com.cyvalio.sdk.core.dialog2.RealNameDialog;
import com.cyvalio.sdk.core.enums2.AccountChannel;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.message.SdkReddotModule;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui.ReddotStore;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MaskUtil;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

/**
 * 账号管理界面
 */
public class AccountManageView extends BaseContainerView {

    /**
     * The same object as viewStack, cast once in the constructor so the title bar and menu calls
     * can reach the activity.
     */
    public ManagementCenterActivity managementActivity = null;


    public ViewStackController viewStack;

    public SuperTextView userIdView;
    public SuperTextView bindView;
    public SuperTextView unbindView;
    public SuperTextView modifyView;
    public SuperTextView realNameView;
    public SuperTextView bindEmailView;
    public SuperTextView unbindEmailView;

    public SuperTextView destroyAccountView;

    /**
     * Each dialog is built on its first click and reused after that, so it keeps the listener it
     * was given at creation for the life of this view.
     */
    public ChangePasswordDialog modifyDialog = null;
    public PhoneBindDialog bindDialog = null;
    public PhoneUnbindDialog unbindDialog = null;

    public EmailBindDialog bindEmailDialog = null;
    public UnbindDialog unbindEmailDialog = null;

    public Activity activity;

    /**
     * Created in onAttachedToWindow only while the phone red-dot flag is set, and null until then;
     * a bind click checks it for null before hiding it.
     */
    public BadgeView bindTipPopup;

    public AccountManageView(Activity activity, ViewStackController viewStack) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_account_manage_view"));
        this.activity = activity;
        this.viewStack = viewStack;
        // Throws ClassCastException if the controller is not a ManagementCenterActivity, so
        // callers must pass the activity itself.
        managementActivity = (ManagementCenterActivity) viewStack;
        // Runs after super has inflated the layout, because initViews looks up rows with
        // findViewById.
        initViews();
    }


    /**
     * Sends the account destruction request (doDestroyAccount) for the stored user and reacts to
     * the server result.
     */
    public final void destroyAccount() {

        // Without a stored user id, nothing is sent and no loading dialog appears.
        String userId = SessionStore.getUserId(activity);
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        //注销
        new AsyncTask2<BaseResult>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public BaseResult doInBackground() {
                // The user id read above is not passed in; the requester sends the request on its
                // own.
                return ApiRequester.getInstance(getContext()).doDestroyAccount();
            }

            @Override
            public void onPostExecute(BaseResult result) {
                // Takes down the loading dialog shown after execute, on every result path.
                LoginManager.getInstance().dismissLoadingDialog();
                if (result != null) {
                    // Code 0 means the account is gone: the server message is toasted, the SDK
                    // session is cleared and the hosting activity is closed.
                    if (result.code == 0) {
                        LoginManager.getInstance().showToast(result.message);
                        SdkFacade.getInstance().clearSession(SdkFacade.getInstance().getActivity());
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // For other codes, a toast appears only when the server sent a non-empty
                        // message.
                        if (result.message != null && !"".equals(result.message)) {
                            LoginManager.getInstance().showToast(result.message);
                        }
                    }
                } else {
                    // A null result is reported as a network error.
                    LoginManager.getInstance().showToast(MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {

            }
        }.execute();

        // Shown after the task is started; onPostExecute is what dismisses it.
        LoginManager.getInstance().showLoadingDialog();
    }

    /**
     * Each tappable row is registered with this view, so all clicks arrive in onClick and are told
     * apart by id.
     */
    public final void initViews() {

        userIdView = findViewById(ResUtil.getId(activity, "mqaw_mc_user_id_layout"));
        bindView = findViewById(ResUtil.getId(activity, "mqaw_mc_bind_layout"));
        bindView.setOnClickListener(this);

        unbindView = findViewById(ResUtil.getId(activity, "mqaw_mc_unbind_layout"));
        unbindView.setOnClickListener(this);


        bindEmailView = findViewById(ResUtil.getId(activity, "mqaw_mc_bind_email_layout"));
        bindEmailView.setOnClickListener(this);

        unbindEmailView = findViewById(ResUtil.getId(activity, "mqaw_mc_unbind_email_layout"));
        unbindEmailView.setOnClickListener(this);


        modifyView = findViewById(ResUtil.getId(activity, "mqaw_mc_modify_layout"));
        modifyView.setOnClickListener(this);


        realNameView = findViewById(ResUtil.getId(activity, "mqaw_mc_real_name_layout"));
        realNameView.setOnClickListener(this);

        destroyAccountView = findViewById(ResUtil.getId(activity, "mqaw_mc_destroy_account_layout"));
        destroyAccountView.setOnClickListener(this);

        // An empty id leaves the row's text as the layout defines it.
        String userId = SessionStore.getUserId(activity);
        if (!StringUtils.isEmpty(userId)) {
            userIdView.i(userId);
        }

        //修改真实名称状态
        String realNameStatus = SessionStore.getRealNameStatus(activity);
        // Status "true" or "1" shows the ok string, "2" the progress string and "3" the fail
        // string; any other non-empty value leaves the row unchanged.
        if (!StringUtils.isEmpty(realNameStatus)) {
            if (realNameStatus.equals("true") || realNameStatus.equals("1")) {
                realNameView.i(MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_ok")));
            } else if (realNameStatus.equals("2")) {
                realNameView.i(MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_progress")));
            } else if (realNameStatus.equals("3")) {
                realNameView.i(MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_fail")));
            }
        }

        int modifyLevel = SessionStore.getModifyLevel(activity);
        String phone = SessionStore.getPhone(activity);
        // The password row is hidden only when modifyLevel is above 2 and no phone is stored. For
        // example, level 3 with an empty phone hides it, while level 2, or any level with a phone,
        // shows it.
        if (modifyLevel > 2 && StringUtils.isEmpty(phone)) {
            modifyView.setVisibility(GONE);
        } else {
            modifyView.setVisibility(VISIBLE);
        }

        updateBindState();
    }

    /**
     * Called from initViews and again on every attach, so each branch sets the visibility of both
     * the bind and unbind rows instead of relying on earlier state.
     */
    public final void updateBindState() {
        if (GlobalConfig.region.equals(Region.INLAND)) {
            // Inside INLAND, the destroy row is shown, with a fixed label, only for the one app id
            // compared here.
            if("11011".equals(AppUtils.getAppId(activity))){
                destroyAccountView.setVisibility(VISIBLE);
                destroyAccountView.f("注销账号");
            }else{
                destroyAccountView.setVisibility(GONE);
            }

            // A phone counts as bound only when it is non-null, non-empty and longer than 10
            // characters. An 11-digit number shows the unbind row, while a 10-character value
            // shows the bind row.
            if (!(SessionStore.getPhone(activity) == null || "".equals(SessionStore.getPhone(activity)) || (SessionStore.getPhone(activity).length() <= 10))) {
                bindView.setVisibility(GONE);
                unbindView.setVisibility(VISIBLE);
                String mobilePhone = SessionStore.getPhone(activity);
                String compositeString = MaskUtil.mask(mobilePhone, 3, 4);
                unbindView.i(compositeString);
            } else {
                bindView.setVisibility(VISIBLE);
                unbindView.setVisibility(GONE);
                // Clears the text so that a refresh after unbinding does not leave the old masked
                // number behind.
                unbindView.i("");
            }

            // Email binding is not offered in this region.
            bindEmailView.setVisibility(GONE);
            unbindEmailView.setVisibility(GONE);

        } else {
            // Outside INLAND, the phone and real-name rows are hidden and the destroy row is
            // always shown.
            bindView.setVisibility(GONE);
            unbindView.setVisibility(GONE);
            realNameView.setVisibility(GONE);
            destroyAccountView.setVisibility(VISIBLE);

            //绑定的邮箱
            if (!(SessionStore.getEmail(activity) == null || "".equals(SessionStore.getEmail(activity)) || (SessionStore.getEmail(activity).length() <= 5))) {
                // Reached only when the stored email is non-null, non-empty and longer than 5
                // characters; shorter values go to the bind branch.
                bindEmailView.setVisibility(GONE);
                unbindEmailView.setVisibility(VISIBLE);
                String email = SessionStore.getEmail(activity);
                String[] str = email.split("@");
                String compositeString = MaskUtil.mask(email, 3, str.length > 1 ? str[1].length() + 1 : 4);
                unbindEmailView.i(compositeString);
            } else {
                bindEmailView.setVisibility(VISIBLE);
                unbindEmailView.setVisibility(GONE);
                unbindEmailView.i("");
            }
        }
    }

    /**
     * Also called directly by the bind dialog listeners after a success, so the title, rows and
     * badge are rebuilt without a real reattach.
     */
    @Override
    public void onAttachedToWindow() {
        managementActivity.showTitleBar(true);
        managementActivity.setTitleDesc(View.VISIBLE, MessageUtil.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_acct")));

        updateBindState();

        SdkReddotModule item = ReddotStore.getInstance().getModule(AccountChannel.PHONE.getValue());
        // A badge is attached to the bind row only when that row is visible, a phone red-dot
        // module exists and its moduleTitle is "1".
        if (bindView.getVisibility() == View.VISIBLE && item != null && !StringUtils.isEmpty(item.moduleTitle) && "1".equals(item.moduleTitle)) {
            bindTipPopup = new BadgeView(activity);
            bindTipPopup.setBadgePadding(6.0F, true);
            bindTipPopup.setGravityOffset(9.0F, 0.0F, true);
            bindTipPopup.bindTarget(bindView).setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END).setBadgeText("");
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Leaving this page hides the title bar and passes GONE and VISIBLE to showMenuItems on
        // the hosting activity.
        managementActivity.showTitleBar(false);
        managementActivity.showMenuItems(View.GONE, View.VISIBLE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared in order, and the first
        // match wins.
        int id = v.getId();
        if (id == ResUtil.getId(activity, "mqaw_mc_modify_layout") || id == ResUtil.getId(activity, "mqaw_mc_modify_go")) {
            if (modifyDialog == null) {
                modifyDialog = new ChangePasswordDialog(activity, SessionStore.getUserName(activity));
            }
            modifyDialog.show();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_bind_layout")) {

            // A tap on the bind row while a badge exists hides the badge and resets the phone
            // red-dot flag in ReddotStore, so the badge is not recreated on the next attach.
            if (bindTipPopup != null) {
                bindTipPopup.hide(true);
                ReddotStore.getInstance().resetModuleFlag(AccountChannel.PHONE.getValue());
            }

            // Refreshes this page on errCode 0. When the activity was opened for phone binding and
            // a static bindCallback is set, it forwards every result, success or failure, to that
            // callback.
            BindListener listener = new BindListener() {
                @Override
                public void onResult(int errCode, int bindId) {
                    if (errCode == 0) {
                        onAttachedToWindow();
                    }
                    // A game that opened this page for binding gets the result too.
                    if (ManagementCenterActivity.isOpenedForBindPhone && ManagementCenterActivity.bindCallback != null) {
                        ManagementCenterActivity.bindCallback.onResult(errCode, bindId);
                    }
                }
            };

            if (bindDialog == null) {
                bindDialog = new PhoneBindDialog(activity, false, listener);
            }
            bindDialog.show();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_unbind_layout")) {
            // Handles results the same way as the bind listener: it refreshes on success and
            // forwards the result to bindCallback when the page was opened for phone binding.
            BindListener listener = new BindListener() {
                @Override
                public void onResult(int errCode, int bindId) {
                    if (errCode == 0) {
                        onAttachedToWindow();
                    }
                    if (ManagementCenterActivity.isOpenedForBindPhone && ManagementCenterActivity.bindCallback != null) {
                        ManagementCenterActivity.bindCallback.onResult(errCode, bindId);
                    }
                }
            };

            if (unbindDialog == null) {
                unbindDialog = new PhoneUnbindDialog(activity, listener);
            }
            unbindDialog.show();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_bind_email_layout")) {

            // The email listeners only refresh on success; nothing is forwarded to bindCallback.
            BindListener listener = new BindListener() {
                @Override
                public void onResult(int errCode, int bindId) {
                    if (errCode == 0) {
                        onAttachedToWindow();
                    }
                }
            };

            if (bindEmailDialog == null) {
                bindEmailDialog = new EmailBindDialog(activity, listener);
            }
            bindEmailDialog.show();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_unbind_email_layout")) {
            BindListener listener = new BindListener() {
                @Override
                public void onResult(int errCode, int bindId) {
                    if (errCode == 0) {
                        onAttachedToWindow();
                    }
                }
            };
            if (unbindEmailDialog == null) {
                unbindEmailDialog = new UnbindDialog(activity, listener);
            }
            unbindEmailDialog.show();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_mbag_layout") || id == ResUtil.getId(activity, "mqaw_mc_mbag_go")) {
            // A new CouponView is pushed onto the stack on each tap.
            viewStack.pushViewToStack(new CouponView(activity, viewStack));
        } else {
            if (id == ResUtil.getId(activity, "mqaw_mc_real_name_layout") || id == ResUtil.getId(activity, "mqaw_mc_real_name_go")) {

                String realNameStatus = SessionStore.getRealNameStatus(getContext());
                // The real-name dialog opens only when the status is empty or is not "true", "1"
                // or "2". For example, "3" opens it again while "2" does nothing. Its result is
                // ignored and the row is not refreshed here.
                if (StringUtils.isEmpty(realNameStatus) || (!realNameStatus.equals("true") && !realNameStatus.equals("1") && !realNameStatus.equals("2"))) {
                    RealNameDialog realNameDialog = new RealNameDialog(activity, 1, new RealNameDialog.RealNameCallback() {
                        @Override
                        public void onResult(boolean result) {
                        }
                    });
                    realNameDialog.show();
                }
            }else if (id == ResUtil.getId(activity, "mqaw_mc_destroy_account_layout")) {
                // Confirmation and the rest of the destruction flow are left to
                // AccountDestroyHelper.
                AccountDestroyHelper.getInstance().showConfirmDialog(activity);
            }
        }
    }
}
