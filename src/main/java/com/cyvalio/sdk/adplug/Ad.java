/*
 * Bridges the host SDK's AdSdk callbacks to the AppLog, BDConvert and GameReportHelper libraries.
 * One of the init entry points a, b or c reads an app id and a debug switch from the manifest
 * meta-data. When the id is non-empty, that entry point builds an InitConfig and starts AppLog. A
 * start sets isRun, and the login, register, role, pay, logout and resume/pause methods report
 * only while it is true, so an init entry point must run before them. The single shared instance
 * keeps this state for the whole process.
 */
package com.cyvalio.sdk.adplug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.cyvalio.sdk.basecommon.sub.AdSdk;

// Method names are looked up by name through reflection in AdSdkManager.
public class Ad implements AdSdk{
    /**
     * Meta-data value under APP_ID, refreshed by each init entry point; while it is empty AppLog
     * is never started.
     */
    private String appId = "";
    /**
     * Only the value 1 turns on AppLog logging; missing or unparsable meta-data reads as 0.
     */
    private int isDebug = 0;
    private static Ad instance;
    private String TAG = "jrtt_sdk";
	/**
	 * Manifest meta-data keys read by the init entry points for the app id and the debug switch.
	 */
	private final String APP_ID = "jrtt_params_appid";
    private final String IS_DEBUG = "mqaw_is_debug";
    /**
     * Set true by a, b or c once a non-empty app id is found and never reset here; the reporting
     * methods and the resume/pause hooks do nothing while it is false.
     */
    private boolean isRun = false;
    private String channelId = "";
    private Ad()
    {

    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls, including the
     * reflective call from AdSdkManager, end up sharing a single object.
     */
    public static synchronized Ad getInstance() {
        if(instance==null)
            instance = new Ad();
        return instance;
    }
    /**
     * Reads key from this app's manifest meta-data as an int. getInt covers integer entries; the
     * raw object is then re-read and parsed from its text so string entries work too, e.g. "1"
     * gives 1. An absent key yields 0, and a non-numeric string or a missing meta-data bundle
     * throws, which is caught and also yields 0.
     */
    public static int getIntFromMetaData(Context context,String key)
    {
        int value = 0;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            value = metaData.getInt(key);
            Object ret = metaData.get(key);
            if(ret!=null) {
                String s = ret.toString();
                value = Integer.parseInt(s);
            }
            Log.i("mqaw_sdk","Find is_platform Id in Manifest File = "+value);
        } catch (Exception e) {
            Log.w("mqaw_sdk","metadata exception");
            value = 0;
        }
        return value;
    }
    /**
     * Returns the meta-data value via toString, so an integer entry 12345 comes back as "12345";
     * an absent key or any lookup failure leaves the empty string.
     */
    public static String getStringFromMetaData(Context context,String key)
    {
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            Object v = metaData.get(key);
            if(v!=null) {
                value = v.toString();
            }

            Log.i("mqaw_sdk","Find is_platform Id in Manifest File = "+value);
        } catch (Exception e) {
            Log.w("mqaw_sdk","metadata exception");
        }
        return value;
    }
    /**
     * Application-level start: skipped when the flag is false; otherwise stores the channel, reads
     * both manifest settings and, with a non-empty app id, configures AppLog and starts it with
     * BDConvert attached.
     */
    @Override
    public void a(Application application, String channel, boolean debug) {
        //初始化
        if(!debug)
            return;
        try
        {
            channelId = channel;
            appId = getStringFromMetaData(application, APP_ID);
            isDebug = getIntFromMetaData(application,IS_DEBUG);
            // The null check matters less than the empty check, since getStringFromMetaData
            // returns "" rather than null when nothing is found.
            if(appId!=null&&!appId.equals("")) {
                Log.i("mqaw_sdk","jrtt a appid= "+appId);
                isRun = true;
                InitConfig config = new InitConfig(appId,channel);
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                if(isDebug==1)
                {
                    config.setLogEnable(true);
                }
                //通过config.setLogEnable方法开启SDK的Log，上架时，请务必关闭Log
                config.setEnablePlay(true);
                // Applied on the AppLog class before init, and BDConvert is given the AppLog
                // instance before AppLog.init runs with this config.
                AppLog.setEncryptAndCompress(true);
                BDConvert.getInstance().init(application, AppLog.getInstance());
                AppLog.init(application, config);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Activity-level counterpart of a with the same configuration; it returns early when
     * isPlatform is false, and the Activity serves as the Context for the meta-data reads and both
     * inits.
     */
    @Override
    public void b(Activity activity, String channel, boolean isPlatform) {
        //入口初始化
        if(!isPlatform)
            return;
        try{
            appId = getStringFromMetaData(activity, APP_ID);
            isDebug = getIntFromMetaData(activity,IS_DEBUG);
            channelId = channel;
            if(appId!=null&&!appId.equals("")) {
                Log.i("mqaw_sdk","jrtt b appid= "+appId);
                isRun = true;
                InitConfig config = new InitConfig(appId,channel);
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                if(isDebug==1)
                {
                    config.setLogEnable(true);
                }
                //通过config.setLogEnable方法开启SDK的Log，上架时，请务必关闭Log
                config.setEnablePlay(true);
                AppLog.setEncryptAndCompress(true);
                BDConvert.getInstance().init(activity, AppLog.getInstance());
                AppLog.init(activity, config);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Same setup as b, but isPlatform is ignored and BDConvert is not initialized, so AppLog
     * starts whenever an app id is present.
     */
    @Override
    public void c(Activity activity,String channel, boolean isPlatform) {

        try{
            channelId = channel;
            appId = getStringFromMetaData(activity, APP_ID);
            isDebug = getIntFromMetaData(activity,IS_DEBUG);
            if(appId!=null&&!appId.equals("")) {
                Log.i("mqaw_sdk","jrtt c appid= "+appId+" ");
                isRun = true;
                InitConfig config = new InitConfig(appId,channel);
                config.setUriConfig(0);
                config.setImeiEnable(false);
                //通过config.setAutoTrackEnabled方法开启自动事件采集
                config.setAutoTrackEnabled(true);
                if(isDebug==1)
                {
                    config.setLogEnable(true);
                }
                //通过config.setLogEnable方法开启SDK的Log，上架时，请务必关闭Log
                config.setEnablePlay(true);
                AppLog.setEncryptAndCompress(true);
                AppLog.init(activity, config);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void k(String a,String b,String c,String d,String e)
    {

    }

    /**
     * Reports a successful login, then sets userName as the AppLog unique user id; loginType is
     * not passed on.
     */
    @Override
    public void d(String userName, String loginType){
        //登陆设置userid
        try{
            if(isRun)
            {
                Log.i("mqaw_sdk","jrtt onEventLogin");
                GameReportHelper.onEventLogin("sdk", true);
                AppLog.setUserUniqueID(userName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports a successful registration; neither argument is passed on.
     */
    @Override
    public void e(String userName, String loginType) {
        //注册
        try{
            if(isRun)
            {
                Log.i("mqaw_sdk","jrtt register。。 ");
                GameReportHelper.onEventRegister("sdk", true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Only the exact event "createrole" reports role creation. Any other value, including null or
     * empty, reports a level update. A non-numeric vip makes parseInt throw; the exception is
     * caught and nothing is sent.
     */
    @Override
    public void f(String roleId, String rolename, String serverName, String serverId,
                     String roleLevel, String vip, String balance,String event)
    {
        try{
            if(isRun) {
                //角色变更
                // By the caller's order, serverName holds the role id and vip the role level.
                if(event!=null&&!"".equals(event)&&event.equals("createrole"))
                    GameReportHelper.onEventCreateGameRole(serverName);
                else
                    GameReportHelper.onEventUpdateLevel(Integer.parseInt(vip));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Forwards the Activity's resume to AppLog, but only after a successful start.
     */
    @Override
    public void i(Activity a)
    {
        if(isRun)
            AppLog.onResume(a);
    }
    /**
     * Pause counterpart of i, gated by the same isRun check.
     */
    @Override
    public void j(Activity a)
    {
        if(isRun)
            AppLog.onPause(a);
    }

    @Override
    public void g(String orderId,String roleId,String rolename,String amount,String serverName,String waresid,String waresName,
                    int count, double price, int payFlag) {
        try{
            // payFlag picks the payment channel label: 13 or 14 give "alipay", 22 gives "wechat",
            // and anything else stays "other".
            String paychannel = "other";
            if(payFlag ==13||payFlag ==14)
                paychannel = "alipay";
            else if(payFlag ==22)
                paychannel = "wechat";

            if(isRun)
            {
                Log.i("mqaw_sdk","jrtt pay。。 ");
                // Sent with quantity 1 and the price cast to int, which drops the fraction, e.g.
                // 6.99 becomes 6; count, amount, orderId and the role fields are not sent.
                GameReportHelper.onEventPurchase("GameCurrency",
                        waresName, waresid, 1, paychannel, "\u00a5", true,(int)price);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the AppLog user id; isRun stays true, so later calls still report.
     */
    @Override
    public void h() {
        try{
            if(isRun)
            {
                AppLog.setUserUniqueID(null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the channel read by HumeSDK, or null if that call throws.
     */
    @Override
    public  String l(Context context) {
        String channel = null;
        try{
            channel = HumeSDK.getChannel(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  channel;
    }

}
