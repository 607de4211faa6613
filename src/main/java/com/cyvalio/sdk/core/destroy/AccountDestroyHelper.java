/*
 * Asks the user to confirm deleting the logged-in account, then sends the delete request on a
 * background task and handles the reply in its result callback. The dialog's confirm button leads
 * to destroyAccount. That method shows the shared loading dialog while the request runs, and the
 * result callback dismisses it. On success the session is cleared and the calling activity is
 * closed; failures only show a toast. getInstance hands out one shared instance.
 */
package com.cyvalio.sdk.core.destroy;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;

public class AccountDestroyHelper {
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    public static AccountDestroyHelper instance = null;

    /**
     * Shows the confirmation dialog before the account is destroyed.
     */
    public void showConfirmDialog(Activity act) {
        // With a null activity no dialog is built and nothing happens.
        if (act != null) {
            String confirm = act.getResources().getString(ResUtil.getStringId(act, "mqaw_confirm"));
            String cancel = act.getResources().getString(ResUtil.getStringId(act, "mqaw_cancel"));
            // The message resource is parsed as HTML, so any markup in it shows as styled text.
            Spanned msgSpanned = Html.fromHtml(act.getResources().getString(ResUtil.getStringId(act, "mqaw_m_destroy_account_conent")));
            Dialog2.DialogBuilder builder = new Dialog2.DialogBuilder(act);
            builder.content(msgSpanned);
            builder.positiveText(confirm);
            builder.negativeText(cancel);
            // Not cancelable, so the user must answer through the buttons; only the positive
            // button has a listener attached.
            builder.cancelable(false);
            builder.onPositive(new Dialog2.DialogClickListener() {
                @Override
                public void onClick(Dialog2 dialog2, DialogButton which) {
                    destroyAccount(act);
                }
            });
            builder.show();
        }
    }

    /**
     * Synchronized so two threads calling at the same time cannot create two instances.
     */
    public synchronized static AccountDestroyHelper getInstance() {

        if (instance == null) {
            instance = new AccountDestroyHelper();
        }
        return instance;
    }

    /**
     * Sends the destroy request for the logged-in account.
     */
    public final void destroyAccount(final Activity activity) {
        // Without a stored token there is no account to delete, so the method returns before any
        // request is sent or loading dialog is shown.
        if (StringUtils.isEmpty(SessionStore.getToken(activity))) {
            return;
        }
        AsyncTask2<BaseResult> task = new AsyncTask2<BaseResult>() {
            @Override
            public void onCancelled() {
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public BaseResult doInBackground() {
                return ApiRequester.getInstance(activity).doDestroyAccount();
            }

            @Override
            public void onPostExecute(BaseResult result) {
                // request done, hide the loading dialog
                LoginManager.getInstance().dismissLoadingDialog();
                // A null result is treated as a network failure and shows the generic
                // network-error string.
                if (null != result) {
                    if (result.code == 0) {// account destroyed
                        LoginManager.getInstance().showToast(result.message);
                        // The session is cleared through the activity held by SdkFacade, which may
                        // not be the activity passed in here; the passed activity is finished
                        // afterwards.
                        SdkFacade.getInstance().clearSession(SdkFacade.getInstance().getActivity());
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {// request failed
                        // On failure, a null or empty message shows no toast at all.
                        if (result.message != null && !"".equals(result.message))
                            LoginManager.getInstance().showToast(result.message);
                    }
                } else {
                    String loadFailedTips = MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error"));
                    LoginManager.getInstance().showToast(loadFailedTips);
                }
            }
        };
        // The loading dialog is shown after execute; onPostExecute dismisses it.
        task.execute();

        // request started, show the loading dialog
        LoginManager.getInstance().showLoadingDialog();
    }
}
