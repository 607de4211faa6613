/*
 * Resolves the policy URL, fetches the localized title and wires the three outcomes of
 * AgreementDialog to the two PrivacyListener callbacks.
 */
package com.cyvalio.sdk.core.privacy;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.AgreementListener;
import com.cyvalio.sdk.core.dialog2.AgreementDialog;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.listener.PrivacyListener;

/**
 * 隐私政策同意弹窗: shows the privacy policy (manifest com.mqw.privacy_url, else the one the server
 * sent) with agree / refuse. Agree calls onAgree; refuse or close calls onExit. It cannot be
 * dismissed without an answer.
 */
public class PrivacyDialogHelper {

    /**
     * listener must be non-null: every outcome calls it without a check.
     */
    public static void show(Context context, final PrivacyListener listener) {
        String url = AppUtils.getMetaString(context, "com.mqw.privacy_url");
        // An empty or missing manifest value falls back to the stored extra info, so a manifest
        // entry always wins over the one from the server.
        if (StringUtils.isEmpty(url)) {
            url = BaseInfoStore.getExtraInfo(context);
        }
        String title = MessageUtil.getString(context, "R.string.mqaw_priavateagreement_priavate_agreement");
        AgreementDialog dialog = new AgreementDialog(context, title, url, new AgreementListener() {
            @Override
            public void onCancel(String message) {
                listener.onExit();
            }

            @Override
            public void onFailed(String message) {
                // A failure is answered like a refusal, so the caller only ever sees agree or
                // exit.
                listener.onExit();
            }

            @Override
            public void onSuccess(String message) {
                listener.onAgree();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
