/*
 * Shows the current account name, the red-bag balance and, when there is one, the exchangeable
 * value, all inside a view stack. Taps on the rebate tip or the exchange button pass through
 * shared checks in onClick: a role must exist and a phone must be bound. The tip then pushes a
 * RebateCenterView, and the exchange button either starts verification or opens an ExchangeDialog.
 * refreshRedBagValue fetches the balance in the background and writes it to
 * GlobalConfig.redBagBalance, which ExchangeDialog reads to limit its amounts. When the controller
 * is a ManagementCenterActivity, attaching and detaching toggle its title bar and menu items.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.platform.GiftBagBalanceResult;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.core.verify.VerifyManager;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

public class GiftBagView extends BaseContainerView {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public Activity activity;
    public NoticeDialog tipDialog;
    public LinearLayout contentLayout;
    public TextView accountText;

    public TextView redBagValueView;
    public TextView exchangeRedBagView;

    public TextView redBagExchangeLabel;
    public TextView redBagExchangeValue;

    public RelativeLayout rebateTipLayout;
    public ManagementCenterActivity managementActivity = null;
    public ViewStackController controller;

    /**
     * managementActivity is set only when the controller is a ManagementCenterActivity. Every use
     * of it below checks for null, so other controllers skip the title-bar and shadow calls.
     */
    public GiftBagView(Activity context, ViewStackController controller) {
        super(context, ResUtil.getLayoutId(context,"mqaw_mc_gift_bag_view"));

        this.activity = context;
        this.controller = controller;
        if(controller instanceof ManagementCenterActivity){
            this.managementActivity = (ManagementCenterActivity) controller;
        }
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        if(managementActivity != null) {
            managementActivity.showTitleBar(true);
            managementActivity.showMenuItems(View.VISIBLE, 2);
        }

        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        if(managementActivity != null) {
            managementActivity.showTitleBar(false);
            managementActivity.showMenuItems(View.GONE, View.VISIBLE);
        }
        super.onDetachedFromWindow();
    }


    public final void initViews(){

        accountText = findViewById(ResUtil.getId(activity,"mqaw_mc_giftb_account_txt"));
        // Reads the user name once, at construction, so it does not follow later account changes.
        accountText.setText("当前账号："+ SessionStore.getUserName(activity));

        rebateTipLayout = findViewById(ResUtil.getId(activity,"mqaw_rebate_tip"));
        rebateTipLayout.setOnClickListener(this);
        // Gives the tip a pressed background on touch down and restores it on touch up, hiding and
        // then showing the host's shadow view around that.
        rebateTipLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(managementActivity != null) {
                        managementActivity.showShadowView(false);
                    }
                    rebateTipLayout.setBackgroundColor(0xfff5f4ed);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(managementActivity != null) {
                        managementActivity.showShadowView(true);
                    }
                    rebateTipLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the click listener set above
                // still receives the tap.
                return false;
            }
        });

        redBagValueView = findViewById(ResUtil.getId(activity,"mqaw_red_bag_value"));

        exchangeRedBagView = findViewById(ResUtil.getId(activity,"mqaw_exchange_red_bag"));
        // Both this button and the rebate tip share onClick, which tells them apart by id.
        exchangeRedBagView.setOnClickListener(GiftBagView.this);

        redBagExchangeLabel = findViewById(ResUtil.getId(activity,"mqaw_red_bag_exchange_label"));
        // Label and value start hidden. The balance callback shows them only when the exchange
        // value is positive.
        redBagExchangeLabel.setVisibility(View.GONE);

        redBagExchangeValue = findViewById(ResUtil.getId(activity,"mqaw_red_bag_exchange_value"));
        redBagExchangeValue.setVisibility(View.GONE);

        // Fetches the balance as soon as the views exist. It does nothing if no role has been
        // entered yet.
        refreshRedBagValue();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // These two checks run before the id is inspected, so both buttons need a role and a bound
        // phone.
        if(LoginManager.roleInfo == null){
            LoginManager.obtainInstance().showToast("请先进入区服！");
            return;
        }

        // An empty stored phone shows a notice whose confirm button only closes it.
        if(StringUtils.isEmpty(SessionStore.getPhone(activity))){
            tipDialog = new NoticeDialog(activity, "请先绑定手机");
            tipDialog.getEnsureView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
            return;
        }

        // The rebate view receives this view so that it can refer back to it.
        if(id == ResUtil.getId(activity,"mqaw_rebate_tip")){
            if(LoginManager.roleInfo != null) {
                controller.pushViewToStack(new RebateCenterView(activity, controller, GiftBagView.this));
            }
        }else if(id == ResUtil.getId(activity,"mqaw_exchange_red_bag")){
            if(LoginManager.roleInfo != null) {
                // With no stored verify info, verification starts instead of the dialog. The user
                // taps again afterwards to open it.
                if(StringUtils.isEmpty(SessionStore.getVerifyInfo(activity))){
                    VerifyManager.getInstance(activity).start();
                }else{
                    // Passes type 1 and an empty label. This view is passed so the dialog can
                    // trigger refreshRedBagValue once an exchange finishes.
                    ExchangeDialog dialog = new ExchangeDialog(activity, 1, "",GiftBagView.this);
                    dialog.show();
                }
            }else{
                LoginManager.obtainInstance().showToast("请先进入区服！");
            }
        }
    }

    /**
     * Both this view's display and the shared GlobalConfig.redBagBalance are updated only from
     * this request's result.
     */
    public void refreshRedBagValue(){
        LoginManager.obtainInstance();
        // Without a role no request is made, and the shown and stored balance stay as they were.
        if(LoginManager.roleInfo == null){
            return;
        }
        new AsyncTask2<GiftBagBalanceResult>() {
            @Override
            public Activity getActivity() {
                return GiftBagView.this.activity;
            }

            @Override
            public GiftBagBalanceResult doInBackground() {
                return ApiRequester.getInstance(GiftBagView.this.activity).getGiftBagBalance();
            }

            @Override
            public void onPostExecute(GiftBagBalanceResult giftBagBalanceResult) {
                if(giftBagBalanceResult != null){
                    // Stored globally before the text is updated, so an ExchangeDialog created
                    // later applies limits from this balance.
                    GlobalConfig.redBagBalance = giftBagBalanceResult.getBalance() ;
                    redBagValueView.setText(giftBagBalanceResult.getBalanceText());
                    // For example, an exchange value of 20 shows the label and sets the value text
                    // to "20 元". A value of zero or less leaves both views as they were.
                    if(giftBagBalanceResult.getExchangeValue() > 0){

                        redBagExchangeLabel.setVisibility(View.VISIBLE);
                        redBagExchangeValue.setVisibility(View.VISIBLE);
                        redBagExchangeValue.setText(giftBagBalanceResult.getExchangeValue()+" 元");
                    }
                }
            }

            @Override
            public void onPreExecute() {

            }
        }.execute();

    }

}
