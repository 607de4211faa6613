/*
 * A settings dialog with a back-only title bar and two switches. The float switch reads and writes
 * GlobalConfig.floatSwitchEnabled without storing a preference. The tap switch updates
 * SubConstant.TAP_APP_SWITCH, saves it as a preference string and passes it to ThirdPartyLogin.
 * The tap switch row is visible only when ThirdPartyLogin reports itself available for this
 * activity.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

/**
 * 设置
 */
public class SettingManageView extends BaseDialog {
    public Activity activity;
    public QGTitleBar titleBar;
    public SuperTextView floatSwitchView;
    public SuperTextView tapSwitchView;

    public SettingManageView(Activity activity) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_setting_manage_view"));
        this.activity = activity;

        initViews();
    }

    public final void initViews() {
        // Back dismisses the dialog and the close icon is hidden, which leaves back as the title
        // bar's way out.
        titleBar = findViewById(getResId("R.id.mqaw_title_bar"));
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        titleBar.hideCloseIcon();
        tapSwitchView = findViewById(ResUtil.getId(activity, "mqaw_mc_setting_tap_switch_layout"));
        floatSwitchView = findViewById(ResUtil.getId(activity, "mqaw_mc_setting_float_switch_layout"));
        // The switch starts from the static flag when the dialog opens; its listener writes the
        // flag back but saves no preference.
        floatSwitchView.setSwitchChecked(GlobalConfig.floatSwitchEnabled);
        floatSwitchView.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GlobalConfig.floatSwitchEnabled = true;
                }else {
                    GlobalConfig.floatSwitchEnabled = false;
                }
            }
        });
        tapSwitchView.setSwitchChecked(SubConstant.TAP_APP_SWITCH);
        tapSwitchView.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SubConstant.TAP_APP_SWITCH = true;
                }else {
                    SubConstant.TAP_APP_SWITCH = false;
                }
                // Saved under CacheKeys.tapAppSwitchKey as the text "true" or "false" built by
                // string concatenation, then the same value is handed to ThirdPartyLogin.
                BaseInfoStore.putPref(activity, CacheKeys.tapAppSwitchKey, "" + SubConstant.TAP_APP_SWITCH);
                ThirdPartyLogin.getInstance().setTapAppSwitch(SubConstant.TAP_APP_SWITCH);
            }
        });

        // The listener above is attached either way; when the availability check fails, the row is
        // hidden so it cannot be toggled.
        if (ThirdPartyLogin.getInstance().isAvailable(activity)) {
            tapSwitchView.setVisibility(View.VISIBLE);
        } else {
            tapSwitchView.setVisibility(View.GONE);
        }
    }
}
