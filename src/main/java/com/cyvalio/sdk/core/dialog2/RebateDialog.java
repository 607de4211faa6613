/*
 * Shows a dialog in the login dialog style whose content is the layout named l_frg_rebate_center,
 * inflated during onCreate through initView. The constructor keeps the activity and opens an
 * AccountDbHelper on the activity's base context.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.paychannel.PaySuccessDialog;
import com.cyvalio.sdk.core.ui2.AsyncTask2;

public class RebateDialog extends BaseDialog {

    public static final int DEFAULT_CODE = 753951; // default code
    public static final int RESEND_SECONDS = 60; // seconds

    public static boolean enabled = false;

    public AccountDbHelper accountStore;

    public Activity activity;
    public PaySuccessDialog helper;

    public String username = "";
    public String password = "";

    public int step = 1;

    public AsyncTask2<BaseResult> callback = null;



    public ViewFlipper flipper;
    public TextView titleText,hintText;
    public ImageView logoImage, helpImage, backImage, checkImage, eyeImage;
    public LinearLayout container;
    public EditText pwdInput, codeInput, phoneInput;
    public Button registerButton, loginButton, backButton, nextButton;
    public View rootView;


    public RebateDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        // The helper gets the activity's base context, not the activity itself.
        accountStore = new AccountDbHelper(activity.getBaseContext());
    }
    public final void initView() {
        // Resolves the layout by name through ResUtil. Inflating with a null parent means the root
        // view's layout parameters are ignored.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "l_frg_rebate_center"), null);

        setContentView(rootView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // initView runs after super.onCreate, so the content is set while the dialog is being
        // created, not in the constructor.
        initView();

    }


}
