/*
 * Shows a tips page whose sure button and title-bar back arrow both dismiss it. The title bar's
 * close icon is hidden, and neither outside touches nor the back key can cancel the dialog. Toasts
 * reuse one static Toast for every instance, separate from the one in OneKeyLoginDialog.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.v2.view.QGTitleBar;

public class OneKeyTipsDialog extends BaseDialog{

    public Activity activity;
    public static Toast toast;
    public QGTitleBar titleBar;
    public Button sureButton;

    public OneKeyTipsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClicks(int id) {
        // Clicks routed here with any other view id are ignored.
        if(sureButton.getId()==id){
            this.dismiss();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public final void initView() {
        init(ResUtil.getLayoutId(activity, "mqaw_fragment_account_login_onkey_tips"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        titleBar = (QGTitleBar) findViewById(getResId("R.id.mqaw_title_bar"));
        sureButton=(Button) findViewById(getResId("R.id.mqaw_btn_sure"));
        sureButton.setOnClickListener(onClickListener);
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        titleBar.hideCloseIcon();
    }
    @Override
    public void showToast(String msg) {
        // Messages starting with R.string are resolved to their resource text before showing;
        // others are shown unchanged.
        if(msg.startsWith("R.string")){
            msg = this.getString(msg);
        }
        if (toast == null) {
            toast = Toast.makeText(activity.getApplicationContext(), msg,
                    Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
