/*
 * Shows a real-name verification prompt through the DialogManager queue and reports the user's
 * choice to a single stored callback. The type argument picks the button labels, the mode passed
 * to RealNameDialog, and whether the negative button exits the app. Choosing the positive button
 * either opens a higher-priority RealNameDialog or reports success directly; choosing the negative
 * one either reports a refusal or clears the session and exits. The login manager's
 * loginInProgress flag is set while the prompt is visible and cleared by either button.
 */
package com.cyvalio.sdk.core.login;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.dialog2.RealNameDialog;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialogqueue.DialogMode;
import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.config2.XuiEnv;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.alert.Dialog2;

public class RealNameManager {
    public static RealNameManager instance;
    public Activity activity;
    /**
     * Read when the positive button is clicked, so a later show call changes the mode used by an
     * earlier prompt still on screen.
     */
    public int mode;
    /**
     * Only one callback is kept; each show replaces it, so results go to the most recent caller.
     */
    public Callback callback;
    public interface Callback {
        /**
         * isPositive tells which choice was made; reQuery comes from the RealNameDialog result
         * when that dialog ran, and is true otherwise.
         */
        void onResult(boolean isPositive, boolean reQuery);
    }

    public static synchronized RealNameManager getInstance() {
        if(instance == null){
            instance = new RealNameManager();
        }
        return instance;
    }

    public void show(Activity activity, String message,  int type, Callback callback)
    {
        this.activity = activity;
        this.callback = callback;
        Spanned spanned = null;
        boolean isQuit = false;
        // An empty message leaves the content as null rather than parsed HTML.
        if(!StringUtils.isEmpty(message)){
            spanned = Html.fromHtml(message);
        }
        String txtNegative = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_cancel"));
        String textPositive = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_confirm"));

        // Type 1 offers only exit with mode 0; type 2 offers cancel or verify with mode 1; type 3
        // offers exit or verify with mode 2; any other type keeps cancel and confirm with mode 0.
        switch (type){
            case 1:
                txtNegative = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_limited_btn_exit"));
                mode = 0;
                textPositive = "";
                isQuit = true;
                break;
            case 2:
                mode = 1;
                textPositive = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_m_title_real_name"));
                break;
            case 3:
                txtNegative = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_limited_btn_exit"));
                mode = 2;
                textPositive = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_m_title_real_name"));
                isQuit = true;
                break;
            default:
                mode = 0;
                break;
        }
        // Copied to a final local because isQuit is reassigned in the switch and the lambdas can
        // only capture effectively final values.
        final boolean exitOnNegative = isQuit;

        // The prompt cannot be cancelled, so only its two buttons close it; showing it marks login
        // as in progress.
        Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(this.activity)
                .content(spanned)
                .positiveText(textPositive)
                .negativeText(txtNegative)
                .cancelable(false)
                .showListener((dialog) -> LoginManager.obtainInstance().loginInProgress = true)
                .onPositive((dialog, which) -> {
                    LoginManager.obtainInstance().loginInProgress = false;
                    // A mode above 0 queues RealNameDialog at priority 100, above this prompt's 0,
                    // and its result is reported as a positive choice.
                    if (mode > 0) {
                        RealNameDialog realNameDialog = new RealNameDialog(RealNameManager.this.activity, mode, (isPositive) -> notifyCallback(true, isPositive));
                        DialogRequest realNameRequest = new DialogRequest(new DialogRequest.DialogTaskBuilder().setPriority(100).setDialog(realNameDialog).setMode(DialogMode.DIALOG).setModal(true).setTag("realNameDialog"));
                        DialogManager.getInstance().show(realNameRequest);
                    }else {
                        // Mode 0 reports success straight away, as for type 1 and unknown types.
                        notifyCallback(true, true);
                    }
                })
                .onNegative((dialog, which) -> {
                    LoginManager.obtainInstance().loginInProgress = false;
                    // For types 1 and 3 the negative button exits instead of reporting back, so
                    // the callback is not called.
                    if(exitOnNegative){
                        // The exit steps run only when the facade holds an activity; otherwise the
                        // click changes nothing but the loginInProgress flag.
                        if(SdkFacade.getInstance().getActivity() != null) {
                            SdkFacade.getInstance().clearSession(SdkFacade.getInstance().getActivity());
                            DialogManager.getInstance().dismissAll();
                            if(RealNameManager.this.activity != null) {
                                RealNameManager.this.activity.finish();
                            }
                            XuiEnv.exitApp();
                        }
                    }else {
                        // Types 2 and unknown report a refusal with reQuery true.
                        notifyCallback(false, true);
                    }
                });

        // Queued at priority 0, modal, under the same tag as the RealNameDialog it may open.
        DialogRequest request = new DialogRequest(new DialogRequest.DialogTaskBuilder().setPriority(0).setDialog(builder.build()).setMode(DialogMode.DIALOG).setModal(true).setTag("realNameDialog"));
        DialogManager.getInstance().show(request);
    }

    public final void notifyCallback(boolean isPositive, boolean reQuery){
        if(callback != null){
            callback.onResult(isPositive, reQuery);
        }
    }
}
