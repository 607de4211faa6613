/*
 * Builds the account-management menu page that sits inside the management center's view stack. It
 * inflates a layout, sends every menu row's click to one handler, and opens sub-pages, dialogs or
 * external screens from there. Which rows are visible is decided once, at construction, from
 * global config, the region, the app id and a cached game-center entry. Each attach to a window
 * shows the host's title bar and menu items and adds badges to visible rows whose red-dot module
 * is flagged; detaching hides the host items again. Clicking a badged row hides its badge and asks
 * ReddotStore to reset that module's flag.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.collection.LruCache;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.enums2.AccountChannel;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.message.H5GameCenterInfo;
import com.cyvalio.sdk.core.message.SdkReddotModule;
import com.cyvalio.sdk.core.router.ServiceRouter;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.ui.ReddotStore;
import com.cyvalio.sdk.core.ui.ImageLoader;
import com.cyvalio.sdk.core.ui.TaskManager;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.core.badge.BadgeView;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

/**
 * The ViewStackController passed in must also be a ManagementCenterActivity, because attach and
 * detach call straight into it.
 */
public class MyManageView extends BaseContainerView
{
    private Activity activity;
    private SuperTextView accountLayout, settingLayout, switchLayout, mbagLayout, customerServiceLayout, thirdBindLayout;
    private Button unbindButton;

    private ViewStackController viewStack;
    private ManagementCenterActivity centerActivity = null;

    private ChangePasswordDialog changePasswordDialog = null;
    private PhoneBindDialog bindDialog = null;
    private PhoneUnbindDialog unbindDialog = null;
    private CustomerServiceDialog helpDialog = null;

    private RelativeLayout contentLayout;
    /**
     * Badges are created only in onAttachedToWindow and stay null while the matching red-dot flag
     * is unset, so click handlers check for null before hiding them.
     */
    private BadgeView accountBadge,couponBadge,thirdBindBadge;
    private LruCache<String, Bitmap> bitmapCache;
    private ImageView gameCenterImage;
    private BadgeView gameCenterBadge;
    public MyManageView(Activity context, ViewStackController viewStack)
    {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_my_manage_view"));

        this.activity   = context;
        this.viewStack  = viewStack;
        // This is an unchecked cast: a stack that is not a ManagementCenterActivity makes the
        // constructor throw ClassCastException.
        this.centerActivity = (ManagementCenterActivity)viewStack;

        // sizeOf returns each bitmap's byte count, so the limit of 100 counts bytes, not entries.
        bitmapCache = new LruCache<String, Bitmap>(100){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        // initViews runs last because it resolves resource ids through the activity field set
        // above.
        initViews();
    }


    @Override
    public void onAttachedToWindow()
    {
        // This runs on each attach to a window and also from the unbind listener, so the host
        // items are shown again and the badges rechecked every time.
        this.centerActivity.showTitleBar(true);
        this.centerActivity.showMenuItems(View.VISIBLE, 1);

        //游戏中心红点
        SdkReddotModule gameCenterReddot = ReddotStore.getInstance().getModule(AccountChannel.GAME_CENTER.getValue());
        // The game-center badge needs the image to be visible, which initViews makes it only when
        // a game-center URL is cached, and the module title to equal "1". A missing module or any
        // other title leaves gameCenterBadge unchanged.
        if(gameCenterImage.getVisibility() == View.VISIBLE && gameCenterReddot != null && !StringUtils.isEmpty(gameCenterReddot.moduleTitle) && "1".equals(gameCenterReddot.moduleTitle)) {
            gameCenterBadge = new BadgeView(activity);
            gameCenterBadge.bindTarget(gameCenterImage).setBadgeGravity(Gravity.TOP | Gravity.END).setBadgeText("new");
        }
        //优惠券红点
        SdkReddotModule couponReddot = ReddotStore.getInstance().getModule(AccountChannel.COUPON.getValue());
        // The coupon badge is a plain dot (empty text) at the row's vertical centre and right end,
        // with padding 5 and horizontal offset 10. It can appear only if couponSwitch and the app
        // id left the row visible.
        if( mbagLayout.getVisibility() == View.VISIBLE && couponReddot != null && !StringUtils.isEmpty(couponReddot.moduleTitle) && "1".equals(couponReddot.moduleTitle)){
            couponBadge = new BadgeView(activity);
            couponBadge.setBadgePadding(5,true);
            couponBadge.setGravityOffset(10,0,true);
            couponBadge.bindTarget(mbagLayout).setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL).setBadgeText("");
        }
        //账号管理红点
        SdkReddotModule accountReddot = ReddotStore.getInstance().getModule(AccountChannel.PHONE.getValue());
        // The account row uses the PHONE module's flag and the same dot style as the coupon row.
        if( accountLayout.getVisibility() == View.VISIBLE && accountReddot != null && !StringUtils.isEmpty(accountReddot.moduleTitle) && "1".equals(accountReddot.moduleTitle)){
            accountBadge = new BadgeView(activity);
            accountBadge.setBadgePadding(5,true);
            accountBadge.setGravityOffset(10,0,true);
            accountBadge.bindTarget(accountLayout).setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL).setBadgeText("");
        }
        //三方绑定管理红点
        SdkReddotModule thirdBindReddot = ReddotStore.getInstance().getModule(AccountChannel.THIRD_BIND.getValue());
        // The third-party row has no badge when the INLAND region hid it, since the visibility
        // test fails.
        if( thirdBindLayout.getVisibility() == View.VISIBLE && thirdBindReddot != null && !StringUtils.isEmpty(thirdBindReddot.moduleTitle) && "1".equals(thirdBindReddot.moduleTitle)){
            thirdBindBadge = new BadgeView(activity);
            thirdBindBadge.setBadgePadding(5,true);
            thirdBindBadge.setGravityOffset(10,0,true);
            thirdBindBadge.bindTarget(thirdBindLayout).setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL).setBadgeText("");
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow()
    {
        // This reverses the attach-time host changes, hiding the title bar and setting the menu
        // items to GONE.
        this.centerActivity.showTitleBar(false);
        this.centerActivity.showMenuItems(View.GONE, 0);

        super.onDetachedFromWindow();
    }

    /**
     * Each row is found by resource name through ResUtil. If the layout lacks one of these ids,
     * findViewById returns null and the setOnClickListener calls below throw.
     */
    public final void initViews()
    {
        accountLayout       = findViewById(ResUtil.getId(activity, "mqaw_mc_user_account_layout"));
        mbagLayout           = findViewById(ResUtil.getId(activity, "mqaw_mc_mbag_layout"));
        customerServiceLayout           = findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_layout"));
        settingLayout       = findViewById(ResUtil.getId(activity, "mqaw_mc_setting_layout"));
        switchLayout        = findViewById(ResUtil.getId(activity, "mqaw_mc_switch_layout"));
        thirdBindLayout        = findViewById(ResUtil.getId(activity, "mqaw_mc_third_bind_layout"));
        gameCenterImage = findViewById(ResUtil.getId(activity,"mqaw_mc_acct_game_center_img"));

        accountLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        mbagLayout.setOnClickListener(this);
        thirdBindLayout.setOnClickListener(this);

        // The coupon row shows only when couponSwitch is 1; any other value hides it.
        if (GlobalConfig.couponSwitch == 1) {
            //优惠券
            mbagLayout.setVisibility(View.VISIBLE);
        } else {
            mbagLayout.setVisibility(View.GONE);
        }

        switchLayout.setOnClickListener(this);

        // The third-party binding row is hidden for INLAND; for other regions it keeps the
        // visibility set in the layout.
        if(GlobalConfig.region.equals(Region.INLAND)){
            thirdBindLayout.setVisibility(View.GONE);
        }
        // This check runs after the couponSwitch decision, so for this app id it hides the coupon
        // row even when couponSwitch is 1.
        if ("11011".equals(AppUtils.getAppId(activity))) {
            mbagLayout.setVisibility(View.GONE);
            customerServiceLayout.setVisibility(View.GONE);
        }

        try {
            // If the object stored under "h5GameCenter" is of another type, the cast throws. The
            // outer catch then logs it, and the image keeps its layout visibility.
            H5GameCenterInfo h5GameCenterInfo = (H5GameCenterInfo) TaskManager.getInstance().get("h5GameCenter");
            if (h5GameCenterInfo != null && !StringUtils.isEmpty(h5GameCenterInfo.url)) {
                try {
                    // The image becomes visible and clickable only if loadImage returns without
                    // throwing; otherwise the inner catch skips both steps.
                    ImageLoader.getInstance().loadImage(gameCenterImage, h5GameCenterInfo.url);
                    gameCenterImage.setVisibility(View.VISIBLE);
                    // The title, not the url, holds the address a click opens. It is captured as
                    // final for use in the listener.
                    final String title = h5GameCenterInfo.title;
                    gameCenterImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 清除红点小角标
                            if (gameCenterBadge != null) {
                                gameCenterBadge.hide(false);
                                ReddotStore.getInstance().resetModuleFlag(AccountChannel.GAME_CENTER.getValue());
                            }
                            if (!StringUtils.isEmpty(title)) {
                                // Any title starting with "http", which includes "https", is
                                // opened as an ACTION_VIEW intent. Other non-empty titles do
                                // nothing on click.
                                if (title.startsWith("http") || title.startsWith("https")) {
                                    try {
                                        Uri uri = Uri.parse(title);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                gameCenterImage.setVisibility(View.GONE);  // 如果 URL 为空或 H5GameCenterInfo 为空，不显示图片
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A single handler serves every registered view. It compares the clicked id with ids resolved
     * by name on each call; an id that matches no branch does nothing.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == ResUtil.getId(activity, "mqaw_mc_user_account_layout"))
        {
            // Each click pushes a new AccountManageView instance onto the stack.
            viewStack.pushViewToStack(new AccountManageView(activity, viewStack));
        }
        else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_unbind_layout") || v.getId() == ResUtil.getId(activity, "mqaw_mc_unbind_go"))
        {
            BindListener listener = new BindListener()
            {
                @Override
                public void onResult(int code, int extra) {
                    // On success (code 0) the listener reruns onAttachedToWindow to refresh the
                    // host items and badges.
                    if (code == 0) {
                        onAttachedToWindow();
                    }
                }
            };

            // The dialog is built once and reused, so it keeps the listener from the first click.
            if (unbindDialog == null)
            {
                unbindDialog = new PhoneUnbindDialog(activity, listener);
            }

            unbindDialog.show();
        }
        else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_mbag_layout") || v.getId() == ResUtil.getId(activity, "mqaw_mc_mbag_go"))
        {
            // 清除优惠券红点小角标
            if (couponBadge != null) {
                // The badge is hidden and the stored coupon flag reset before the coupon page is
                // pushed.
                couponBadge.hide(true);
                ReddotStore.getInstance().resetModuleFlag(AccountChannel.COUPON.getValue());
            }
            viewStack.pushViewToStack(new CouponView(activity, viewStack));
        }
        else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_customer_service_layout") || v.getId() == ResUtil.getId(activity, "mqaw_float_services_nonlogo"))
        {
            ServiceRouter.getInstance().open(activity, ServiceRouter.PAGE_CUSTOMER_SERVICE);
        }
        else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_third_bind_layout"))
        {
            viewStack.pushViewToStack(new ThirdPartyBindView(activity, viewStack));
        }
        else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_setting_layout"))
        {
            // The settings view is shown through its own show() rather than pushed onto the view
            // stack.
            SettingManageView settingView = new SettingManageView(activity);
            settingView.show();
        }
        else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_switch_layout"))
        {
            String ensure_message = MessageUtil.getString(activity, "R.string.mqaw_exit_account_message");
            String ensure_content = MessageUtil.getString(activity, "R.string.mqaw_confirm");
            String cancel_content = MessageUtil.getString(activity, "R.string.mqaw_cancel");
           
            // The confirmation message is parsed as HTML, so the string resource may carry markup.
            Spanned span = android.text.Html.fromHtml(ensure_message);
            new Dialog2.DialogBuilder(activity)
                    .content(span)
                    .positiveText(ensure_content)
                    .negativeText(cancel_content)
                    .onPositive(new Dialog2.DialogClickListener() {
                        @Override
                        public void onClick(Dialog2 dialog, DialogButton button) {

                            // The session is cleared using the SDK's current activity, and this
                            // step is skipped when there is none. This page's activity is then
                            // finished either way.
                            if(SdkFacade.getInstance().getActivity() != null)
                                SdkFacade.getInstance().clearSession(SdkFacade.getInstance().getActivity());

                            if (activity != null)
                            {
                                activity.finish();
                            }
                        }
                    }).show();
        }
    }


}
