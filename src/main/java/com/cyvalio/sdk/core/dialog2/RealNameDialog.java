/*
 * Runs a modal real-name check that collects a name and an 18-character ID number and enables
 * submit only once both fields hold text. On submit, the ID is first checked locally with
 * IdCardValidator; only if that passes is it sent to the server on an AsyncTask2 while a loading
 * dialog is shown. A reply with code 0 closes the dialog and either passes the returned status and
 * detail to RealNameManager or reports success at once through RealNameCallback. The fields used
 * by updateSubmitState and submit are assigned in initViews, which onCreate calls, so those
 * methods depend on the dialog having been created.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.base.BaseDialog;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.login.RealNameManager;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.IdCardValidator;
import com.cyvalio.sdk.core.response.MiscPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.window.DismissListener;
import com.cyvalio.sdk.core.window.NoticeListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * Keeps the dismiss and show listeners from NoticeListener and fires them itself from show, the
 * title bar handlers and a successful submit.
 */
public class RealNameDialog extends BaseDialog implements NoticeListener{


    /**
     * 实名强制登录
     */
    public final static int MODE_COMPEL = 2;


    public interface RealNameCallback {
        /**
         * true is sent on back, on close, and on success with status 0 or less; false is sent only
         * when RealNameManager reports failure.
         */
        void onResult(boolean success);
    }

    public int mode;
    public Activity activity;

    public View contentView;
    public QGTitleBar titleBar;
    public QGEditText realNameEdit;
    public Button realNameLine;
    public TextView realNameTitle;
    public QGEditText idCodeEdit;
    public Button idCodeLine;
    public TextView idCodeTitle;
    public TextView certificationText;
    public Button cancelButton, submitButton;

    public RealNameCallback callback;
    public DismissListener dismissListener;
    public OnWindowShowListener showListener;

    public AccountDbHelper accountStore;

    // 实名验证
    public AsyncTask2<MiscPacket> verifyTask = null;

    public RealNameDialog(Activity activity,int mode,RealNameCallback callback) {
        // The theme is looked up by resource name through ResUtil rather than by a generated R
        // constant.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        this.mode = mode;
        this.callback = callback;
        accountStore = new AccountDbHelper(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    public void setOnWindowDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        showListener = listener;
    }

    @Override
    public void show() {
        // The show listener runs after super.show(), so it fires once the window has been asked to
        // appear.
        super.show();
        if (showListener != null){
            showListener.onShow();
        }
    }

    /**
     * Length is checked before trimming, so a field of only spaces, for example "  " with length
     * 2, still enables the button; submit then trims it to empty.
     */
    public void updateSubmitState(){
        if(idCodeEdit.getText().length() > 0 && realNameEdit.getText().length() > 0){
            submitButton.setEnabled(true);
        }else{
            submitButton.setEnabled(false);
        }
    }

    public final void initViews() {
        // Inflated with no parent; the view is attached later through setContentView in the same
        // method.
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_realname"), null);

        titleBar = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_title_bar"));

        //真实姓名输入框
        realNameEdit = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_ed_real_name"));
        realNameTitle = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_ed_title_realname"));
        idCodeTitle = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_ed_title_idcode"));

        idCodeLine = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_line_idcode"));
        realNameLine = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_line_realname"));

        certificationText = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_certification_text")); //认证提示

        submitButton = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_btn_submit"));
        //身份证号输入框
        idCodeEdit = contentView.findViewById(ResUtil.getResId(activity, "R.id.mqaw_ed_identifying_code"));
        // setFilters replaces the field's whole filter array, leaving one filter that caps input
        // at 18 characters.
        idCodeEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });

        // Back and close do the same three steps: dismiss, notify the dismiss listener, then
        // report true to the callback.
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

        // 监听姓名输入框
        realNameEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // realNameLine's enabled state follows whether the name field has text, and each
                // edit re-checks the submit button.
                if (realNameEdit.getText().length() > 0) {
                    realNameLine.setEnabled(true);
                } else {
                    realNameLine.setEnabled(false);
                }
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the new text s, so the field title is visible exactly while the field is
                // non-empty.
                realNameTitle.setVisibility(s.length()>0 ? View.VISIBLE : View.GONE);
            }
        });

        realNameEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean focus) {
                // Losing focus hides the title and disables the line even if text remains;
                // regaining focus restores both only when there is text.
                if (!focus){
                    realNameTitle.setVisibility(View.GONE);
                    realNameLine.setEnabled(false);
                }else {
                    if (realNameEdit.getText().length() > 0){
                        realNameTitle.setVisibility(View.VISIBLE);
                        realNameLine.setEnabled(true);
                    }
                }
            }
        });

        idCodeEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the name field: line state follows content, then the submit
                // button state is recomputed.
                if (idCodeEdit.getText().length() > 0) {
                    idCodeLine.setEnabled(true);
                } else {
                    idCodeLine.setEnabled(false);
                }
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idCodeTitle.setVisibility(s.length()>0 ? View.VISIBLE : View.GONE);
            }
        });

        idCodeEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean focus) {
                // Mirrors the name field's focus handling for the ID title and line.
                if (!focus){
                    idCodeTitle.setVisibility(View.GONE);
                    idCodeLine.setEnabled(false);
                }else {
                    if (idCodeEdit.getText().length() > 0){
                        idCodeTitle.setVisibility(View.VISIBLE);
                        idCodeLine.setEnabled(true);
                    }
                }
            }
        });


        setContentView(contentView);
        // Touching outside and the Back key cannot close the dialog, so the title bar handlers and
        // a successful submit are the only paths that dismiss it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        //强制提交
        if(mode == MODE_COMPEL){
            titleBar.hideCloseIcon();
            titleBar.hideBackIcon();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * 提交实名认证
     */
    public final void submit() {

        // Both values are trimmed before validation and sending, so surrounding spaces never reach
        // the validator or the server.
        String realName = realNameEdit.getText().trim();
        String idCode = idCodeEdit.getText().trim();

        IdCardValidator idCardValidator = new IdCardValidator(idCode);
        int result = idCardValidator.validate();

        // Any non-zero validator result stops here with a toast, and no request is sent.
        if(result != 0){
            LoginManager.obtainInstance().showToast("身份证校检码无效，请输入正确身份证号码");
            return;
        }

        verifyTask = new AsyncTask2<MiscPacket>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public MiscPacket doInBackground() {
                // Runs off the main thread; realName and idCode are captured from submit's locals.
                return ApiRequester.getInstance(RealNameDialog.this.getContext()).doRealNameAuth(realName,idCode);
            }

            @Override
            public void onPostExecute(MiscPacket result) {
                // The loading dialog shown after execute is dismissed first, whatever the result.
                LoginManager.obtainInstance().dismissLoadingDialog();

                if (result != null) {
                    // Only code 0 closes the dialog; any other code leaves it open so the user can
                    // edit and submit again.
                    if (result.code == 0) {

                        LoginManager.obtainInstance().showToast(result.message);

                        RealNameDialog.this.dismiss();
                        if (dismissListener != null){
                            dismissListener.onDismiss();
                        }

                        int status = result.status;
                        String detail = result.detail;
                        // A positive status marks login as in progress and hands detail and status
                        // to RealNameManager, whose isSuccess decides the callback value (the
                        // access flag is not read); status 0 or less clears the flag and reports
                        // true directly.
                        if(status > 0){
                            LoginManager.obtainInstance().loginInProgress = true;
                            RealNameManager.getInstance().show(activity, detail, status, new RealNameManager.Callback() {
                                @Override
                                public void onResult(boolean access, boolean isSuccess) {
                                    if(isSuccess){
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                    }else {
                                        if (callback != null) {
                                            callback.onResult(false);
                                        }
                                    }
                                }
                            });

                            // Runs right after RealNameManager.show is called, closing the dialogs
                            // tracked by DialogManager.
                            DialogManager.getInstance().dismissAll();
                        }else{
                            LoginManager.obtainInstance().loginInProgress = false;
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }

                    } else {
                        // A failure with an empty or null message shows nothing, and the callback
                        // is not invoked.
                        if (result.message != null && !"".equals(result.message)) {
                            LoginManager.obtainInstance().showToast(result.message);
                        }
                    }
                } else {
                    // A null result is treated as a network error, and the toast text comes from a
                    // string resource looked up by name.
                    LoginManager.obtainInstance().showToast(MessageUtil.getString(RealNameDialog.this.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {}
        };
        verifyTask.execute();
        // Shown after the task is started; onPostExecute hides it when the result arrives.
        LoginManager.obtainInstance().showLoadingDialog();
    }



}
