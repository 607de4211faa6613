/*
 * Gives the game one entry point for SDK calls, and each method forwards its arguments unchanged
 * to the SdkFacade singleton. init and login are posted to the given activity's UI thread, while
 * the other calls run on the caller's thread. The lifecycle, onActivityResult and onNewIntent
 * methods pass the host's events on to facade methods. Some reach facade methods with different
 * names, such as onResume to onEnterGame.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareResultListener;

public class SdkManager {

    /**
     * Created lazily by getInstance and holds no other state.
     */
    private static SdkManager instance;

    private SdkManager(){}

    /**
     * It is synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized SdkManager getInstance(){
        if(instance == null){
            instance = new SdkManager();
        }
        return instance;
    }


    /**
     * sdk 初始化方法
     * @param act
     * @param listener
     */
    public void init(final Activity act, final InitSdkListener listener){
        // If posting throws, for example when act is null, the exception is dropped here and the
        // facade's init is never reached.
        try{
            // runOnUiThread runs the block at once when already on the UI thread and otherwise
            // queues it, so init can return before the facade call has happened.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkFacade.getInstance().init(act, listener);
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * 登录方法
     * @param act
     */
    public void login(final Activity act){
        // Posts the same way as init, but a failure to post is logged under the tag mqawsdk.
        try{
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reaches checkPermissionAndLogin, not the facade's login(LoginListener),
                    // which setLoginListener uses.
                    SdkFacade.getInstance().checkPermissionAndLogin(act);
                }
            });
        }catch (Exception e){
            Log.e("mqawsdk", "login Exception: " + e.toString());
        }
    }

    /**
     * 帐号中心功能
     * @param act
     */
    public void openUserManagementCenter(Activity act) {
        SdkFacade.getInstance().openManagementCenter(act);
    }

    /**
     * 客服中心功能
     * @param act
     */
    public void openCustomerService(Activity act) {
        // Forwards to openAccountCenter, a different facade method from the one
        // openUserManagementCenter uses.
        SdkFacade.getInstance().openAccountCenter(act);
    }

    /**
     * 角色信息上报
     * @param act
     * @param role
     * @param action
     */
    public void setGameRoleInfo(Activity act, RoleInfo role, String action) {
        SdkFacade.getInstance().reportRoleInfo(act, role, action);
    }

    /**
     * 支付
     * @param act
     * @param order
     * @param role
     * @param listener
     */
    public void pay(Activity act, final OrderInfo order, final RoleInfo role, PayResultListener listener){
        SdkFacade.getInstance().pay(act, order, role, listener);
    }


    /**
     * Returns whatever getUniqueId gives for act.
     */
    public String getChannelId(Activity act) {
       return SdkFacade.getInstance().getUniqueId(act);
    }

    /**
     * 注销
     */
    public void logout(Activity act) {
        SdkFacade.getInstance().clearSession(act);
    }

    /**
     * 获取渠道类型
     * @return
     */
    public String getChannelType(){
        return SdkFacade.getInstance().getChannelCode();
    }

    /**
     * 用户协议是否同意
     * @param act
     * @param agree
     */
    public void userAgreePrivate(Activity act, boolean agree){
        SdkFacade.getInstance().saveConsent(act, agree);
    }


    /**
     * 事件上报
     * @param act
     * @param eventId
     * @param value
     */
    public void onEvent(Activity act, String eventId, String value){
        SdkFacade.getInstance().reportGameEvent(act, eventId, value);
    }


    /**
     * 设置登录监听
     * @param listener
     */
    public void setLoginListener(LoginListener listener) {
        // The listener is handed to the facade's login(LoginListener) overload.
        SdkFacade.getInstance().login(listener);
    }


    /**
     * 退出应用
     */
    public void exit(final Activity act) {
        SdkFacade.getInstance().exitGame(act);
    }


    public void setLogoutListener(LogoutListener logoutListener) {
        // The listener goes to the facade's logout(LogoutListener) overload, while
        // logout(Activity) above calls clearSession.
        SdkFacade.getInstance().logout(logoutListener);
    }

    /**
     * 实名认证
     * @param act
     * @param listener
     */
    public void realNameInfo(Activity act, RealNameInfoListener listener) {
        SdkFacade.getInstance().queryRealNameInfo(act, listener);
    }

    /**
     * 分享数据
     * @param activity
     * @param info
     * @param listener
     */
    public void share(Activity activity, ShareInfo info, ShareResultListener listener){
        SdkFacade.getInstance().share(activity, info, listener);
    }

    /**
     * 隐私协议显示处理
     */
    public void agreePrivacy(Context context, PrivacyListener listener){
        SdkFacade.getInstance().showPrivacy(context, listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        SdkFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onResume(Activity act) {
        // onResume is forwarded as onEnterGame, while the other lifecycle calls keep their names.
        SdkFacade.getInstance().onEnterGame(act);
    }
    public void onPause(Activity act) {
        SdkFacade.getInstance().onPause(act);
    }
    public void onStop(Activity act) {
        SdkFacade.getInstance().onStop(act);
    }
    public void onDestroy(Activity act) {
        SdkFacade.getInstance().onDestroy(act);
    }
    public void onRestart(Activity act) {
        SdkFacade.getInstance().onRestart(act);
    }

    /**
     * 唤起程序对应的函数
     * @param intent
     */
    public void onNewIntent(Intent intent){
        // Unlike the other lifecycle forwards, no activity is passed here.
        SdkFacade.getInstance().onNewIntent(intent);
    }
}
