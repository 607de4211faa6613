/*
 * Shows an agreement, privacy, limit or notice page in a WebView with accept, refuse and cancel
 * buttons. agreementType, set before the view exists, picks both the title and the content.
 * onViewCreated first runs initViews, which binds the views, sets the title, wires the buttons,
 * shows a loading dialog and installs PolicyPageClient. It then loads the HTML, and the end of
 * that load dismisses the dialog. onClick reads the host intent's "from" extra to decide what to
 * store under agreementCheck and whether to finish the activity with a result or just go back.
 */
package com.cyvalio.sdk.core.agreement;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.core.config.AppInfo;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.dialog.LoadingDialog;

public class AgreementFragment extends BaseAgreementFragment {


    /**
     * These view fields stay null until initViews binds them, so the loaders and onClick depend on
     * onViewCreated having run first.
     */
    public WebView webView;
    public Button acceptButton;
    public Button refuseButton;
    public ImageView cancelButton;
    public TextView titleText;
    public LinearLayout container;

    /**
     * 用户协议
     */
    public static final int TYPE_USER_AGREEMENT = 0;

    /**
     * 用户协议备用选择项
     */
    public static final int TYPE_USER_AGREEMENT_ALT = 1;

    /**
     * 隐私协议
     */
    public static final int TYPE_PRIVACY = 2;

    /**
     * 隐私协议备用选择项
     */
    public static final int TYPE_PRIVACY_ALT = 2;

    /**
     * 限制说明
     */
    public static final int TYPE_LIMIT= 3;


    /**
     * Defaults to TYPE_USER_AGREEMENT. Set it with setAgreementType before onViewCreated, since
     * both initViews and onViewCreated branch on it.
     */
    public int agreementType = 0;
    public RelativeLayout titleLayout;
    /**
     * Created and shown in initViews, then dismissed by PolicyPageClient when the WebView finishes
     * a page.
     */
    public  LoadingDialog  loadingDialog  ;

    public void setAgreementType(int agreementType) {
        this.agreementType = agreementType;
    }



    /**
     * Runs after initViews, so for TYPE_LIMIT its accept text replaces the one set there. It loads
     * AppInfo.NOTICE_HTML, whose finish dismisses the loading dialog.
     */
    public final  void  showNoticeOnly() {
        refuseButton.setVisibility(View.GONE);
        acceptButton.setText("我知道了");
        webView.loadDataWithBaseURL("", AppInfo.NOTICE_HTML, "text/html", "utf-8", "");
    }

    /**
     * Content for the default branch, meaning any type other than 0 through 3: the same notice
     * HTML and single acknowledge button as TYPE_LIMIT, shown under the generic notice title.
     */
    public final void loadPolicyPage() {

        refuseButton.setVisibility(View.GONE);
        acceptButton.setText("我知道了");
        webView.loadDataWithBaseURL("", AppInfo.NOTICE_HTML, "text/html", "utf-8", "");

    }

    public final void initViews() {

        // Ids are given as name strings rather than R constants, and each must exist in the layout
        // named by getLayoutName.
        webView = (WebView) findViewByName("R.id.mqaw_webview");
        acceptButton = (Button) findViewByName("R.id.mqaw_accept_agreement");
        refuseButton = (Button) findViewByName("R.id.mqaw_refuse_agreement");
        titleText = (TextView) findViewByName("R.id.mqaw_webview_title");
        cancelButton = (ImageView) findViewByName("R.id.mqaw_agreement_cancle_button");
        container = (LinearLayout) findViewByName("R.id.mqaw_agreement_container");
        // JavaScript is enabled before any content loads, so scripts in the loaded HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);

        // Types 0 and 1 fall through to the same user agreement title.
        switch (agreementType) {
            case TYPE_USER_AGREEMENT_ALT:
            case TYPE_USER_AGREEMENT: {
                titleText.setText(getStringByName("R.string.mqaw_useragreement_user_agreement"));
            }
            break;
            // TYPE_PRIVACY_ALT has the same value, 2, as TYPE_PRIVACY, so this case covers both:
            // type 2 gets the privacy title here and loadPrivacyHtml(true) in onViewCreated.
            case TYPE_PRIVACY_ALT: {
                titleText.setText(getStringByName("R.string.mqaw_priavateagreement_priavate_agreement"));
            }
            break;
            case TYPE_LIMIT: {
                titleText.setText(getStringByName("R.string.mqaw_limit_web_title"));
                refuseButton.setText("返回");
                acceptButton.setText("确定");
            }
            break;
            default: {
                titleText.setText(getStringByName("R.string.mqaw_notice"));
            }
        }

        // One listener serves all three buttons, and onClick tells them apart by view id.
        refuseButton.setOnClickListener(clickListener);
        acceptButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // The dialog is shown before the client is installed and before onViewCreated loads any
        // page, so the first onPageFinished dismisses it.
        loadingDialog = new LoadingDialog(hostActivity);
        loadingDialog .show() ;
        webView.setWebViewClient(new PolicyPageClient());
    }

    @Override
    public void onViewCreated(View view) {
        initViews();

        // Mirrors the title switch in initViews. initViews must run first because the loaders use
        // the bound webView and buttons.
        switch (agreementType) {
            case TYPE_USER_AGREEMENT_ALT:
            case TYPE_USER_AGREEMENT: {
                loadPrivacyHtml(false);
            }
            break;
            case TYPE_PRIVACY_ALT: {
                loadPrivacyHtml(true);
            }
            break;
            case TYPE_LIMIT: {
                showNoticeOnly();
                break;
            }
            default: {
               loadPolicyPage();
            }
        }
    }

    @Override
    public void onClick(int viewId) {
        // The host intent must carry a "from" extra, because a null value makes the String switch
        // throw NullPointerException. Refusing from REGIST or REGIST_P stores "0" under
        // agreementCheck, and any other source leaves the preference untouched.
        if (refuseButton.getId() == viewId) {// 拒绝

            switch (getActivity().getIntent().getStringExtra("from")) {
                case "REGIST":
                    BaseInfoStore.putPref(hostActivity, "agreementCheck", "0");
                    break;
                case "REGIST_P":
                    BaseInfoStore.putPref(hostActivity, "agreementCheck", "0");
                    break;
            }
            goBack();//正常流程，退出协议用户协议界面

        } else if (acceptButton.getId() == viewId) {// 接受
            // Accepting stores "1" for LOGIN, REGIST and REGIST_P. LOGIN finishes with
            // RESULT_FIRST_USER (1) and REGIST with 2, so the caller can tell them apart.
            // setResult comes before finish so the result is delivered. REGIST_P and unknown
            // sources only go back.
            switch (getActivity().getIntent().getStringExtra("from")) {
                case "LOGIN":
                    getActivity().setResult(Activity.RESULT_FIRST_USER);
                    BaseInfoStore.putPref(hostActivity, "agreementCheck", "1");
                    hostActivity.finish();
                    break;
                case "REGIST":
                    BaseInfoStore.putPref(hostActivity, "agreementCheck", "1");
                    getActivity().setResult(2);
                    hostActivity.finish();
                    break;
                case "REGIST_P":
                    BaseInfoStore.putPref(hostActivity, "agreementCheck", "1");
                    goBack();
                    break;
                default:
                    goBack();
                    break;
            }

        } else if (cancelButton.getId() == viewId) {//取消
            goBack();

        }

    }

    @Override
    public String getLayoutName() {
        // Resource name of the layout that holds every mqaw_ id initViews looks up.
        return "R.layout.mqaw_fragment_webview";
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }


    /**
     * 加载本地协议界面
     *
     * @param isPrivacy 是否隐私协议
     */

    public final void loadPrivacyHtml(boolean isPrivacy) {

        // Loads a fixed inline HTML string with an empty base URL. When it finishes,
        // PolicyPageClient dismisses the loading dialog.
        webView.loadDataWithBaseURL("", "<font color='red'>\u9690\u79c1\u653f\u7b56\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001</font>", "text/html", "utf-8", "");


    }

    public class PolicyPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // runOnUiThread makes sure the dialog call runs on the UI thread, and it runs at once
            // when already there.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });

        }
    }
}
