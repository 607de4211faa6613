/*
 * Builds the login choice dialog from a layout found by resource name, then exposes each login
 * entry row through getters so the caller can attach its own click handling. The views are looked
 * up in initView, which onCreate runs when the dialog is first shown, so every getter returns null
 * before that. The configured channel platform decides whether the Huawei or QooApp row is made
 * visible. For any other channel both are hidden and the Facebook, Google and account rows get a
 * fixed 40dp height. The close row dismisses the dialog.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.enums2.Platform;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.util.DensityUtil;

public class LoginDialog extends BaseDialog {

    public Activity activity;

    public RelativeLayout googleLayout, facebookLayout, accountLayout;
    public RelativeLayout huaweiLayout, qooappLayout;
    public RelativeLayout twitterLayout;
    public RelativeLayout closeLayout;
    public View loginView;
    public AccountDbHelper dataHelper;

    public LoginDialog(Activity activity) {
        // The dialog theme is looked up by resource name at run time, so that style name must
        // exist among the package's resources.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        this.dataHelper = new AccountDbHelper(activity.getBaseContext());
    }

    public RelativeLayout getAccountLayout() {
        return accountLayout;
    }

    public RelativeLayout getCloseLayout() {
        return closeLayout;
    }
    public RelativeLayout getFacebookLayout() {
        return facebookLayout;
    }
    public RelativeLayout getGoogleLayout() {
        return googleLayout;
    }

    public RelativeLayout getHuaweiLayout() {
        return huaweiLayout;
    }

    public RelativeLayout getQooappLayout() {
        return qooappLayout;
    }

    public RelativeLayout getTwitterLayout() {
        return twitterLayout;
    }

    public final void initView() {
        // Inflated without a parent, so attributes on the layout's root that need a parent's
        // LayoutParams are not applied.
        loginView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_login_hw_view"), null);
        setContentView(loginView);
        setCanceledOnTouchOutside(false);
        // Touching outside does not close the dialog, but the system back key still cancels it.
        setCancelable(true);

        accountLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_account_layout"));
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        googleLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_google_layout"));
        facebookLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_facebook_layout"));
        huaweiLayout=(RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_huawei_layout"));
        qooappLayout=(RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_qooapp_layout"));
        twitterLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_twitter_layout"));

        closeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_close_black"));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only the channel's own login entry is shown; otherwise both are hidden and the rest resized
        if(!StringUtils.isEmpty(AppConfig.channelPlatform) && Platform.HUAWEI_HW.getValue().equals(AppConfig.channelPlatform) && null != huaweiLayout){
            // When one of these two branches is taken, the other channel row keeps whatever
            // visibility the layout gives it.
            huaweiLayout.setVisibility(View.VISIBLE);
        }else if(!StringUtils.isEmpty(AppConfig.channelPlatform) && Platform.QOO_APP_HW.getValue().equals(AppConfig.channelPlatform) && null != qooappLayout){
            qooappLayout.setVisibility(View.VISIBLE);
        }else{
            qooappLayout.setVisibility(View.GONE);
            huaweiLayout.setVisibility(View.GONE);
            // One LayoutParams instance, with MATCH_PARENT width and 40dp height, is shared by all
            // three rows below. The height assignments on their existing params run first and are
            // then replaced by this object.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 40.0F));
            facebookLayout.getLayoutParams().height=DensityUtil.dip2px(activity, 40.0F);
            googleLayout.getLayoutParams().height=DensityUtil.dip2px(activity, 40.0F);
            accountLayout.getLayoutParams().height=DensityUtil.dip2px(activity, 40.0F);
            facebookLayout.setLayoutParams(lp);
            googleLayout.setLayoutParams(lp);
            accountLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Replaces the stored Huawei row. initView assigns this field again from the layout, so a
     * value set before the dialog is first shown is overwritten.
     */
    public void setHuaweiLayout(RelativeLayout huaweiLayout){
        this.huaweiLayout=huaweiLayout;
    }
}
