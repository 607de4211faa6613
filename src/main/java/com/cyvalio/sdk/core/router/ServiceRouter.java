/*
 * Routes a page number to an SDK screen. The management center opens directly. Customer service
 * first fetches the contact list through AsyncTask2, then shows the dialog or a toast. The router
 * is a lazily created singleton that holds no state, so one instance serves every activity.
 */
package com.cyvalio.sdk.core.router;

import android.app.Activity;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.account.CustomerServiceDialog;
import com.cyvalio.sdk.core.platform.CustomerServiceListResult;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

/**
 * Opens SDK pages by number: 1 the management center, 2 the customer service contacts (loaded
 * from the server, then shown in CustomerServiceDialog).
 */
public class ServiceRouter {
    public static final int PAGE_MANAGEMENT_CENTER = 1;
    public static final int PAGE_CUSTOMER_SERVICE = 2;

    private static ServiceRouter instance;

    public static synchronized ServiceRouter getInstance() {
        if (instance == null) {
            instance = new ServiceRouter();
        }
        return instance;
    }

    /**
     * Page numbers other than the two constants do nothing and give no feedback.
     */
    public void open(final Activity activity, int page) {
        if (page == PAGE_MANAGEMENT_CENTER) {
            ManagementCenterActivity.openUserManagementCenterFromButton(activity);
        } else if (page == PAGE_CUSTOMER_SERVICE) {
            new AsyncTask2<CustomerServiceListResult>() {
                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public CustomerServiceListResult doInBackground() {
                    // The network call is made here; a null return is handled in onPostExecute as
                    // a failure.
                    return ApiRequester.getInstance(activity).getCustomerServiceList();
                }

                @Override
                public void onPostExecute(CustomerServiceListResult result) {
                    // Only code 0 counts as success; any other code, or a null result, falls
                    // through to the toast.
                    if (result != null && result.code == 0) {
                        new CustomerServiceDialog(activity, result.getItems()).show();
                        return;
                    }
                    // The server's message is preferred; a null result or an empty message shows
                    // the generic network error string instead.
                    String message = result != null && !StringUtils.isEmpty(result.message) ? result.message
                            : MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error"));
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }
    }
}
