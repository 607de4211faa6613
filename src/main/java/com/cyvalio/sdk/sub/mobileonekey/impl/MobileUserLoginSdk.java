/*
 * Connects FlyVerify one-tap phone-number login to the AuthClient interface. init reads the app
 * credentials and privacy URL from JSON, starts FlyVerify and then pre-verifies, reporting the
 * outcome to the init listener. login applies portrait and landscape auth-page styles, shows a
 * loading dialog and runs verify. A successful verify result is packed into a OneKeyResponse for
 * the listener registered through setLoginListener. The current activity, the listeners and the
 * privacy URL live in fields of one lazily created shared instance.
 */
package com.cyvalio.sdk.sub.mobileonekey.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.PreVerifyCallback;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.LandUiSettings;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges FlyVerify one-tap mobile login into the AuthClient interface. init must run before login,
 * because the agreement link used by the login page is read from initJson in init. If login runs
 * first, that link keeps its initial value.
 */
public class MobileUserLoginSdk implements AuthClient {

    private static final String TAG = "submobileuser ===> ";
    /**
     * Receives login outcomes from the verify callbacks; it is set by setLoginListener, and while
     * it is null every login result is dropped.
     */
    private OneKeyCallback loginListener;
    public LoginType loginType = LoginType.MOBILE_ONE_KEY;
    /**
     * Overwritten by each init and login call, so the most recent caller's activity is the one
     * used for the dialog and for resource lookups.
     */
    private Activity mActivity = null;
    private LoadingDialog waitingLoadDialog;
    /**
     * Stays empty until init parses privacy_url; optString also leaves it empty when that key is
     * absent from initJson.
     */
    private String privacyUrl = "";
    private String agreementUrl = "";
    private String initUserId = "";
    private String logBtnText = "";
    /**
     * Kept as a field because the pre-verify callback fires after init has already returned.
     */
    private ResultCallback initListener;
    private static MobileUserLoginSdk instance;

    /**
     * Creates the shared instance on the first call; the method is synchronized, so two threads
     * racing on that first call still get the same object.
     */
    public static synchronized MobileUserLoginSdk getInstance() {
        if (instance == null) {
            instance = new MobileUserLoginSdk();
        }
        return instance;
    }

    /**
     * 自定义UI
     */
    private void customizeUi(Activity activity) {
        //设置授权界面的UI样式
        FlyVerify.setUiSettings(new UiSettings.Builder()
                .setNavCloseImgOffsetRightX(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_common_5"))
                .setDialogMaskBackgroundClickClose(false)
                .setNavColorId(ResUtil.getResId(activity,"R.color.fly_verify_demo_main_color"))
                .setNumberOffsetY(10)
                .setNumberOffsetX(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_number_offsetx"))
                .setNumberOffsetRightX(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_number_offsetx"))
                //Slogan Y方向偏移量
                .setSloganOffsetY(50)
                //登录按钮的Y方向偏移量
                .setLoginBtnOffsetY(100)
                //登录按钮宽度
                .setLoginBtnWidth(250)
                //登录按钮图片
                .setLoginBtnImgId(ResUtil.getResId(activity,"R.drawable.fly_verify_demo_shape_rectangle"))
                //登录按钮文本
                .setLoginBtnTextId("一键登录")
                //隐藏Logo
                .setLogoHidden(true)
                //显示切换账号
                .setSwitchAccHidden(false)
                .setSwitchAccOffsetX(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_swicth_offsetx"))
                .setSwitchAccOffsetRightX(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_swicth_offsetx"))
                //切换账号Y方向偏移量
                .setSwitchAccOffsetY(70)
                .setCheckboxHidden(false)
                .setCheckboxDefaultState(true)
                //复选框图片
                .setCheckboxImgId(ResUtil.getResId(activity,"R.drawable.fly_verify_demo_customized_checkbox_selector"))
                .setAgreementOffsetY(150)
                .setAgreementOffsetX(30)
                .setAgreementOffsetRightX(30)
                //隐私协议字体颜色
                .setAgreementColorId(ResUtil.getResId(activity,"R.color.fly_verify_demo_main_color"))
                //隐私协议文本前文本
                .setAgreementTextStart("同意")
                //隐私协议文本后文本
                .setAgreementTextEnd("并授权本APP获取本机号码")
                .setAgreementCmccText("《移动统一认证服务条款》")
                .setAgreementCuccText("《联通统一认证服务条款》")
                .setAgreementCtccText("《电信统一认证服务条款》")
                //自定义隐私协议
                .setCusAgreementNameId1(ResUtil.getResId(activity,"R.string.fly_verify_demo_service"))
                .setCusAgreementUrl1(privacyUrl)
                .setCusAgreementPageOneTitle("隐私政策")
                //进入动画
                .setBottomTranslateAnim(true)
                //授权页背景图片
                .setBackgroundImgId(ResUtil.getResId(activity,"R.drawable.fly_verify_background_demo_dialog"))
                //是则弹窗 否则竖屏
                .setDialogTheme(true)
                //仅dialog下有效 控制弹窗是靠近底部还是中间
                .setDialogAlignBottom(false)
                .setDialogWidth(350)
                .setDialogHeight(300)
                .setDialogOffsetX(60)
                .setDialogOffsetY(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_common_30"))
                .build());

        //设置横屏授权界面的UI样式
        FlyVerify.setLandUiSettings(new LandUiSettings.Builder()
                .setNavCloseImgOffsetRightX(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_common_5"))
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(false)
                .setNavColorId(ResUtil.getResId(activity,"R.color.fly_verify_demo_main_color"))
                .setNumberOffsetY(15)
                .setNumberOffsetX(95)
                .setSloganOffsetY(45)
                .setLoginBtnOffsetY(70)
                .setLoginBtnWidth(250)
                .setLoginBtnImgId(ResUtil.getResId(activity,"R.drawable.fly_verify_demo_shape_rectangle"))
                .setLoginBtnTextId("一键登录")
                .setLogoHidden(true)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setCheckboxDefaultState(true)
                .setCheckboxImgId(ResUtil.getResId(activity,"R.drawable.fly_verify_demo_customized_checkbox_selector"))
                .setAgreementOffsetY(120)
                .setAgreementOffsetX(30)
                .setAgreementOffsetRightX(30)
                .setAgreementColorId(ResUtil.getResId(activity,"R.color.fly_verify_demo_main_color"))
                .setCusAgreementNameId1(ResUtil.getResId(activity,"R.string.fly_verify_demo_service"))
                .setCusAgreementUrl1(privacyUrl)
                .setCusAgreementPageOneTitle("隐私政策")
                .setAgreementTextStart("同意")
                .setAgreementTextEnd("并授权本APP获取本机号码")
                .setAgreementCmccText("《移动统一认证服务条款》")
                .setAgreementCuccText("《联通统一认证服务条款》")
                .setAgreementCtccText("《电信统一认证服务条款》")
                .setBottomTranslateAnim(true)
                .setBackgroundImgId(ResUtil.getResId(activity,"R.drawable.fly_verify_background_demo_dialog"))
                .setDialogTheme(true)
                .setDialogAlignBottom(false)
                .setDialogWidth(300)
                .setDialogHeight(250)
                .setDialogOffsetX(60)
                .setDialogOffsetY(ResUtil.getResId(activity,"R.dimen.fly_verify_demo_common_30"))
                .build());

    }

    /**
     * Runs FlyVerify pre-verification and routes its result to initListener, so init's caller
     * learns of readiness only asynchronously.
     */
    private void initCallBack() {
        FlyVerify.preVerify(new PreVerifyCallback() {

            @Override
            public void onComplete(Void str) {
                // With no listener, a successful pre-verify goes unreported.
                if (initListener != null) {
                    initListener.onSuccess("success");
                }
            }

            @Override
            public void onFailure(final VerifyException excep) {
                int errCode = excep.getCode();
                String errMsg = excep.getMessage();
                if(initListener!=null){
                    // The numeric code is sent as text, so code 1001 reaches the listener as
                    // "1001"; the exception message is not passed on.
                    initListener.onFailed("" + errCode);
                }
                Throwable cause=excep.getCause();
                if(cause!=null){
                    String causeMsg=cause.getMessage();
                }
            }
        });
    }

    /**
     * Reports a failure with a localized prefix and then closes mActivity; it does nothing unless
     * both loginListener and mActivity are set.
     */
    private void loginFail(String e) {
        if (loginListener != null) {
            if (mActivity != null) {
                String errorStr = mActivity.getResources().getString(ResUtil.getStringId(mActivity, "mqaw_login_third_error"));
                // The detail goes in brackets after the prefix: an argument of "timeout" yields
                // the prefix text followed by "(timeout)".
                loginListener.onFailed(errorStr + "(" + e + ")");
                mActivity.finish();
            }
        }
    }

    @Override
    public String init(Activity activity, String initJson, ResultCallback initListener) {
        this.mActivity = activity;

        // Stored before parsing so the preVerify callback started at the end of this method can
        // reach it.
        this.initListener = initListener;
        try {
            // Invalid JSON throws here and the catch below only prints it, so FlyVerify is not
            // initialized, privacyUrl stays empty and initListener is never called.
            JSONObject object = new JSONObject(initJson);

            // optString returns an empty string for a missing appId or appKey rather than
            // throwing.
            FlyVerify.init(activity, object.optString("appId"), object.optString("appKey"));
            FlyVerify.submitPolicyGrantResult(true);

            privacyUrl = object.optString("privacy_url");
            agreementUrl = object.optString("agreement_url");

            // 關閉調試模式
            FlyVerify.setDebugMode(false);

            // 設置超時時間:
            FlyVerify.setTimeOut(5000);
            // Pre-verification starts last, after credentials, debug mode and timeout are in
            // place.
            initCallBack();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Always returns null; the real outcome arrives through initListener.
        return null;
    }

    @Override
    public String login(Activity activity, String loginJson) {
        this.mActivity = activity;

        try {
            JSONObject object = new JSONObject(loginJson);
            // Invalid loginJson is only printed by the catch, and login still goes on.
            logBtnText = object.optString("logBtnText");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Styles are rebuilt on every login so the pages pick up whatever privacyUrl init has
        // stored by now.
        customizeUi(mActivity);
        // A new dialog is created per call, and each of the four verify callbacks below dismisses
        // it, so every outcome clears it from the screen.
        waitingLoadDialog = new LoadingDialog(this.mActivity);
        waitingLoadDialog.show();
        FlyVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                waitingLoadDialog.dismiss();
                String opToken = data.getOpToken();
                String token=data.getToken();
                String operator=data.getOperator();

                // The three verify values are bundled into one JSON object and handed on as a
                // single token string.
                JSONObject object = new JSONObject();
                try {
                    object.put("opToken",opToken);
                    object.put("token",token);
                    object.put("operator",operator);
                } catch (JSONException e) {
                    // A JSONException from put is rethrown unchecked and escapes the callback
                    // instead of reaching loginListener.
                    throw new RuntimeException(e);
                }
                OneKeyResponse loginResponse = new OneKeyResponse();
                loginResponse.loginType = LoginType.MOBILE_ONE_KEY;
                // With opToken "a", token "b" and operator "c", the token becomes
                // {"opToken":"a","token":"b","operator":"c"}.
                loginResponse.token = object.toString();
                // The operator value fills both userId and nickname; the avatar, unionId and extra
                // fields are empty strings.
                loginResponse.userId = operator;
                loginResponse.nickname = operator;
                loginResponse.avatar = "";
                loginResponse.unionId = "";
                loginResponse.extra = "";

                if (loginListener != null) {
                    loginListener.onSuccess(loginResponse);
                }
            }

            @Override
            public void onFailure(VerifyException excep) {
                // Failure closes the dialog and tells loginListener the code as text, as init
                // does; other-login and cancel only close the dialog and log.
                waitingLoadDialog.dismiss();
                Log.e(TAG, "VerifyException error");
                if (loginListener != null) {
                    loginListener.onFailed("" + excep.getCode());
                }
            }

            @Override
            public void onOtherLogin() {
                // Choosing another login method only closes the dialog; loginListener hears
                // nothing, just as with a user cancel.
                waitingLoadDialog.dismiss();
                Log.e(TAG, "other login");
            }

            @Override
            public void onUserCanceled() {
                waitingLoadDialog.dismiss();
                Log.e(TAG, "user cancel");
            }
        });
        // Returns null at once; the login result comes later through loginListener.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String setLoginListener(OneKeyCallback loginListener) {
        // Must be called before login for verify results to be delivered.
        this.loginListener = loginListener;
        return null;
    }

    @Override
    public String payInit(Activity activity, String json, PayCallback payCallback) {
        return null;
    }

    @Override
    public String pay(Activity activity, String goodsId, String orderId, PayCallback payCallback) {
        String productId = "";
        String userId = "";
        try {
            JSONObject json = new JSONObject(orderId);
            userId = json.optString("userId");
            productId = json.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
