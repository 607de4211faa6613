/*
 * Reuses NoticeDialog to show rebate rules, parsed with Html.fromHtml into messageView, and hides
 * cancelView.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import com.cyvalio.sdk.core.ui3.NoticeDialog;

/**
 * Shows the rebate activity rules (HTML) in a notice dialog with a single close button.
 */
public class RuleDialog extends NoticeDialog {

    public RuleDialog(Activity activity, String activityRules) {
        // Starts with an empty message, and the rules text is set on the next line.
        super(activity, "");
        messageView.setText(Html.fromHtml(activityRules));
        cancelView.setVisibility(View.GONE);
    }
}
