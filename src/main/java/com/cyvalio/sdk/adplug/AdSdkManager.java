/*
 * Forwards host lifecycle and game events to the Ad plug-in without a compile-time dependency on
 * it. getInstance loads the class by name and obtains its singleton. Each public method then looks
 * up the target by its short name and exact parameter types and invokes it on that object. When
 * the class is absent, adSdk stays null and every forwarding method returns at once, getChannelId
 * with null. Reflection failures and exceptions thrown by the target are caught and printed, never
 * rethrown.
 */
package com.cyvalio.sdk.adplug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyvalio.sdk.core.ui2.AppUtils;

import java.lang.reflect.Method;

public class AdSdkManager {
    /**
     * Reflected Ad class; it stays null when the class is not on the classpath, which turns every
     * forwarding method into a no-op.
     */
    private static Class adSdk;
    private static AdSdkManager instance;

    /**
     * The object returned by Ad.getInstance, used as the receiver of every invoke and shared by
     * all callers.
     */
    private static Object adSdkEntity;

    private AdSdkManager()
    {
    }
    /**
     * The class lookup runs only on the first call, so the static fields are filled before any
     * forwarding method can be reached through the returned instance. A missing class logs an
     * error and any other reflection failure is printed; in both cases the manager is still
     * returned.
     */
    public static synchronized AdSdkManager getInstance() {
        if(instance==null)
        {
            instance = new AdSdkManager();
            try {
                adSdk = Class.forName("com.cyvalio.sdk.adplug.Ad");
                Method method = adSdk.getMethod("getInstance");
                adSdkEntity  = method.invoke(null);
            }
            catch (ClassNotFoundException e)
            {
                Log.e("mqaw_sdk","class does.not.exist ad ");
            }
            catch (Exception el)
            {
                el.printStackTrace();
            }
        }

        return instance;
    }

	/**
	 * Maps to Ad.j. The method is looked up on every call, and the name and parameter types must
	 * match the target exactly, or getMethod throws NoSuchMethodException, which is caught.
	 */
	public void onPause(Activity activity)
    {
        try {
            if(adSdk==null)
                return;
            Class[] parameterTypes = new Class[]{Activity.class};
            Method method = adSdk.getMethod("j", parameterTypes);
            method.invoke(adSdkEntity, activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps to Ad.i, with the same per-call lookup.
     */
    public void onResume(Activity activity)
    {
        try {
            if(adSdk==null)
                return;
            Class[] parameterTypes = new Class[]{Activity.class};
            Method method = adSdk.getMethod("i", parameterTypes);
            method.invoke(adSdkEntity, activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps to Ad.k with the five strings in the same order.
     */
    public void setEvent(String paramString1, String paramString2, String paramString3, String paramString4,String paramString5)
    {
        try {
            if(adSdk==null)
                return;
            Class[] parameterTypes = new Class[]{String.class, String.class ,String.class,String.class,String.class};
            Method method = adSdk.getMethod("k", parameterTypes);
            method.invoke(adSdkEntity, paramString1, paramString2, paramString3, paramString4,paramString5);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps to Ad.h; the empty parameter-type array selects the zero-argument method.
     */
    public void exit() {
        try {
            if(adSdk==null)
                return;
            Class[] parameterTypes = new Class[]{};
            Method method = adSdk.getMethod("h", parameterTypes);
            method.invoke(adSdkEntity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps to Ad.l. Returns null when the class is absent or the call fails, otherwise whatever
     * String the target returns, which may itself be null.
     */
    public String getChannelId(Context context) {
        try {
            if(adSdk==null)
                return null;
            Class[] parameterTypes = new Class[]{Context.class};
            Method method = adSdk.getMethod("l", parameterTypes);
            return (String)method.invoke(adSdkEntity,context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Maps to Ad.a. boolean.class, not Boolean.class, is needed because a takes a primitive;
     * invoke unboxes the argument.
     */
    public void onCreate(Application application, String channel, boolean isPlatform)
    {
        if(adSdk==null)
            return;
        try {
            Class[] parameterTypes = new Class[]{Application.class, String.class, boolean.class};
            Method method = adSdk.getMethod("a", parameterTypes);
            method.invoke(adSdkEntity, application,channel,isPlatform);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Maps to Ad.b with the same primitive boolean matching as onCreate.
     */
    public void init(Activity activity, String channel, boolean isPlatform) {

        if(adSdk==null)
            return;

        try{
            Class[] parameterTypes = new Class[]{Activity.class, String.class,boolean.class};
            Method method = adSdk.getMethod("b", parameterTypes);
            method.invoke(adSdkEntity, activity, channel, isPlatform);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps to Ad.d with both strings unchanged.
     */
    public void login(String userName, String loginType)
    {
        if(adSdk==null)
            return;
        try {
            Class[] parameterTypes = new Class[]{String.class, String.class};
            Method method = adSdk.getMethod("d", parameterTypes);
            method.invoke(adSdkEntity, userName, loginType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps to Ad.c with the channel from AppUtils, trimmed of surrounding whitespace. If that
     * channel is null, trim throws inside the try and c is never called.
     */
    public void showLogin(Activity activity,boolean isPlatform) {
        if(adSdk==null)
            return;
        try {
            String channel =AppUtils.getChannelId(activity).trim();
            Class[] parameterTypes = new Class[]{Activity.class, String.class ,boolean.class};
            Method method = adSdk.getMethod("c", parameterTypes);
            method.invoke(adSdkEntity, activity,channel,isPlatform);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps to Ad.e with both strings unchanged.
     */
    public void register(String userName, String loginType) {
        if(adSdk==null)
            return;

        try{

            Class[] parameterTypes = new Class[]{String.class, String.class};
            Method method = adSdk.getMethod("e", parameterTypes);
            method.invoke(adSdkEntity, userName, loginType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps to Ad.f. All eight strings are passed in the same order, so the target sees each value
     * at the same position as here.
     */
    public void role(String roleId, String rolename, String serverName, String serverId,
                String roleLevel, String vip, String balance,String event)
    {

        if(adSdk==null)
            return;

        try {

            Class[] parameterTypes = new Class[]{String.class, String.class,
                    String.class,String.class,String.class,
                    String.class, String.class,String.class };
            Method method = adSdk.getMethod("f", parameterTypes);
            method.invoke(adSdkEntity, roleId, rolename, serverName, serverId,roleLevel,vip,balance,event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps to Ad.g. int.class and double.class match the primitive count, price and payFlag
     * parameters; invoke unboxes the values.
     */
    public void pay(String orderId,String roleId,String rolename,String amount,String serverName,String waresid,String waresName,
                    int count, double price, int payFlag)
    {

        if(adSdk==null)
            return;

        try {
            Class[] parameterTypes = new Class[]{String.class, String.class ,String.class,String.class,String.class
                    ,String.class, String.class ,int.class,double.class,int.class};
            Method method = adSdk.getMethod("g", parameterTypes);
            method.invoke(adSdkEntity, orderId, roleId, rolename, amount,serverName,waresid,waresName,count,price,payFlag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
