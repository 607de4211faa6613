/*
 * Turns an EventRecord tip into a dialog that is queued on DialogManager at priority 0 instead of
 * being shown directly. Type 1 with a link becomes a GuideTipsDialog, type 2 does nothing, and any
 * other type becomes a Dialog2 built from the record's HTML title, content and button texts. The
 * positive button, when the record has an action, opens an external browser, the built-in web
 * view, another app, a phone-binding dialog or the third-party binding screen, then reports a
 * TIP_DIALOG_CLICK event if the report flag is 1. The negative button only reports. The activity
 * passed to showTip is kept in a field for the built-in browser and phone-binding branches.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.account.PhoneBindDialog;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialogqueue.DialogMode;
import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.enums2.EventSource;
import com.cyvalio.sdk.core.enums2.UiEvent;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.ui2.UuidUtils;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.view.GuideTipsDialog;

import java.util.List;

public class GuideTipManager {
    public Activity activity;
    public static GuideTipManager instance;
    public List<EventRecord> tips;
    /**
     * Lazy and unsynchronized; clearInstance drops the shared reference, so the next call builds a
     * fresh manager with no stored activity.
     */
    public static GuideTipManager getInstance() {
        if (instance == null) {
            instance = new GuideTipManager();
        }
        return instance;
    }

    public void clearInstance() {
        instance = null;
    }
    public GuideTipManager() {
    }

    public void showTip(Activity activity, EventRecord tip) {
        // The activity is stored before the null check, so even a null tip replaces the activity
        // that getActivity returns.
        this.activity = activity;
        if(tip == null)return;
        // A type 1 tip with an empty link shows nothing.
        if(tip.getType() == 1) {
            if (!StringUtils.isEmpty(tip.getLink())) {
                GuideTipsDialog guideTipsDialog = new GuideTipsDialog(this.activity, tip.getLink());
                DialogRequest dialogRequest = new DialogRequest(new DialogRequest.DialogTaskBuilder().setPriority(0).setDialog(guideTipsDialog).setMode(DialogMode.DIALOG).setCancelable(true).setTag("GuideTipsDialog"));
                DialogManager.getInstance().enqueue(dialogRequest);
            }
        } else if(tip.getType() != 2) {
            // The content defaults to an empty Spanned, so the dialog always has content, while
            // the title and OK text stay null when they are empty.
            Spanned subtitle = Html.fromHtml("");
            if(!StringUtils.isEmpty(tip.getContent())) {
                subtitle = Html.fromHtml(tip.getContent());
            }
            Spanned title = StringUtils.isEmpty(tip.getTitle()) ? null : Html.fromHtml(tip.getTitle());
            Spanned okBtnTitle = StringUtils.isEmpty(tip.getOkText()) ? null : Html.fromHtml(tip.getOkText());

            Spanned cancelBtnTitle = null;
            // The cancel button is added further down only when the record has cancel text;
            // without it the dialog has a single button.
            boolean hasCancelBtn = false;
            if(!StringUtils.isEmpty(tip.getCancelText())) {
                cancelBtnTitle = Html.fromHtml(tip.getCancelText());
                hasCancelBtn = true;
            }

            Dialog2.DialogBuilder dialogBuilder = new  Dialog2.DialogBuilder(this.activity)
                    .title(title).content(subtitle).positiveText(okBtnTitle)
                    .cancelable(false).autoDismiss(true)
                    .onNegative(new Dialog2.DialogClickListener() {
                        @Override
                        public void onClick(Dialog2 dialog, DialogButton dialogButton) {
                            // Each click generates a new UUID as its logId, so two clicks are
                            // reported as separate log entries.
                            if(tip.getReportFlag() == 1) {
                                String logId = UuidUtils.generateUuid();
                                reportEvent(activity, tip.getPopupId(), logId, UiEvent.TIP_DIALOG_CLICK.name(), "cancel");
                            }
                        }
                    })
                    .onPositive(new Dialog2.DialogClickListener() {
                        @Override
                        public void onClick(Dialog2 dialog, DialogButton dialogButton) {
                            // With a null action, the positive click neither navigates nor
                            // reports.
                            if(tip.getAction() != null) {
                                switch (tip.getAction()) {
                                    case EXTERNAL_BROWSER:
                                        // A "https" link already starts with "http", so any link
                                        // beginning with http passes this check.
                                        if(!StringUtils.isEmpty(tip.getLink()) && (tip.getLink().startsWith("http") || tip.getLink().startsWith("https"))) {
                                            // Failures such as no app being able to handle the
                                            // intent are caught and printed, so the click does not
                                            // crash the app.
                                            try {
                                                Uri uri = Uri.parse(tip.getLink());
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        break;
                                    case BUILT_IN_BROWSER:
                                        if(!StringUtils.isEmpty(tip.getLink()) && (tip.getLink().startsWith("http") || tip.getLink().startsWith("https"))) {

                                            PayCallback callback = new PayCallback() {
                                                @Override
                                                public void onResult(WebResult result) {
                                                    if(result != null && !StringUtils.isEmpty(result.getCode())) {
                                                        result.getCode().equals("0");
                                                    }
                                                }
                                            };
                                            // Uses getActivity(), the field, while the browser
                                            // branches use the showTip parameter captured by the
                                            // listener; these differ if showTip runs again with
                                            // another activity before the click.
                                            WebViewActivity.start(
                                                    getActivity(), callback, tip.getLink(), null, "", 0, null
                                            );
                                        }
                                        break;
                                    case OPEN_APP:
                                        if(!StringUtils.isEmpty(tip.getLink()) && (!tip.getLink().startsWith("http") && !tip.getLink().startsWith("https") && !tip.getLink().startsWith("ftp"))) {
                                            try {
                                                Uri uri = Uri.parse(tip.getLink());
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        break;
                                    case SDK_BIND_PHONE:
                                        // The second argument is false here and true in
                                        // SDK_BIND_PHONE_FORCE; that flag is the only difference
                                        // between the two, and the bind result is ignored in both.
                                        new PhoneBindDialog(getActivity(), false, new BindListener() {
                                            @Override
                                            public void onResult(int result, int extra) {

                                            }
                                        }).show();
                                        break;
                                    case SDK_BIND_THIRD:
                                        // SDK_BIND_THIRD and SDK_BIND_THIRD_FORCE make the same
                                        // call, so they behave the same here.
                                        ManagementCenterActivity.openBindThirdFromButton(activity);
                                        break;
                                    case SDK_BIND_PHONE_FORCE:
                                        new PhoneBindDialog(getActivity(), true, new BindListener() {
                                            @Override
                                            public void onResult(int result, int extra) {

                                            }
                                        }).show();
                                        break;
                                    case SDK_BIND_THIRD_FORCE:
                                        ManagementCenterActivity.openBindThirdFromButton(activity);
                                        break;
                                    default:
                                        break;
                                }
                                if(tip.getReportFlag() == 1) {
                                    String logId = UuidUtils.generateUuid();
                                    // The event value "ok" tells this click apart from the
                                    // "cancel" report sent by the negative button.
                                    reportEvent(activity, tip.getPopupId(), logId, UiEvent.TIP_DIALOG_CLICK.name(), "ok");
                                }
                            }
                        }
                    });
            if(hasCancelBtn) {
                dialogBuilder.negativeText(cancelBtnTitle);
            }
            // The queue tag is the raw title text before HTML parsing, and it is null when the
            // title is empty, unlike the fixed "GuideTipsDialog" tag used for type 1.
            DialogRequest dialogRequest = new DialogRequest(new DialogRequest.DialogTaskBuilder().setPriority(0).setDialog(dialogBuilder.build()).setMode(DialogMode.DIALOG).setCancelable(true).setTag(tip.getTitle()));
            DialogManager.getInstance().enqueue(dialogRequest);
        }
    }

    /**
     * 上报埋点
     */
    public final void reportEvent(final Activity activity, String popupId, String logId, String eventName, String eventValue) {
        // Forwards the popup id, log id, event name and value to EventReporter, marked as
        // EventSource.SDK_EVENT.
        EventReporter.getInstance().reportEvent(activity, popupId,
                logId,
                EventSource.SDK_EVENT,
                eventName,
                eventValue);
    }

    /**
     * Returns the activity from the most recent showTip call.
     */
    private Activity getActivity() {
        return activity;
    }
}
