/*
 * Runs SDK startup through one shared instance that remembers the game Activity. init stores that
 * Activity and sends a game login request on a background task. On a zero reply code it marks the
 * SDK initialized, reports success, records first activation and starts event tracking on the UI
 * thread. Outside the inland region, with the feature switch set, it also requests notification
 * permission and loads ads. init also loads a skin named in manifest meta-data, while loadAppInfo
 * fills static app and SDK version fields and sendGameQuit sends a quit request whose reply is
 * ignored.
 */
package com.cyvalio.sdk.core.facade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.AdListener;
import com.cyvalio.sdk.core.admodel.AdResult;
import com.cyvalio.sdk.core.analytics.AdLoader;
import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.config.AppInfo;
import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.message.GameLoginRequest;
import com.cyvalio.sdk.core.message.GameQuitRequest;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.FunctionConfig;
import com.cyvalio.sdk.core.model.LoginReply;
import com.cyvalio.sdk.core.model.LoginResponse;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.OneKeyManager;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.response.ConfigDataPacket;
import com.cyvalio.sdk.core.skin.SkinCallback;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.listener.InitSdkListener;

/**
 * <p>Description : SDK 初始化（单例）。
 */
public class SdkInitializer {

  public static SdkInitializer instance;// 单例实例
  public Activity activity = null;// 游戏 Activity

  /** 获取单例 */
  public static SdkInitializer getInstance() {
    if (instance == null) {
      instance = new SdkInitializer();
    }
    return instance;
  }

  /**
   * 初始化 SDK
   * 
   * @param activity Activity
   * @param listener 初始化监听
   */
  public void init(final Activity activity, final InitSdkListener listener) {
    Logger2.info("init Sdk " + activity + " " + listener);
    // Stored before the task starts because the background request and the task's getActivity
    // read it.
    this.activity = activity;

    new AsyncTask2<LoginReply>() {
      @Override
      public Activity getActivity() {
        return SdkInitializer.this.activity;
      }

      @Override
      public LoginReply doInBackground() {
        return ApiRequester.getInstance(SdkInitializer.this.activity.getBaseContext()).doGameLogin(new GameLoginRequest(0));
      }

      @Override
      public void onPostExecute(LoginReply r) {
        // A null reply and a nonzero code both end in listener.onFailed with "SDK_INIT_FAILED".
        if (r != null) {
          if (r.code == 0) {
            // 设置全局初始化成功标识
            GlobalConfig.sdkInitialized = true;
            // Success is reported before the optional steps below, so their failures, caught
            // further down, are only logged and never reach the listener.
            listener.onSuccess();

            LoginResponse loginRsp = r.loginResponse;
            if (BaseInfoStore.isSessionValid(activity)) {
              OneKeyManager.getInstance().prefetchOneKey(activity);
            }

            try {
              // Only the first run, while isActiveKey is still empty, sends the server's
              // announcementText as the activation state and then stores the key.
              String activeState = loginRsp.announcementText;

              // 已激活过时状态固定为 "0"
              if (StringUtils.isEmpty(BaseInfoStore.getPref(activity, CacheKeys.isActiveKey))) {
                BaseInfoStore.putPref(activity, CacheKeys.isActiveKey, "1");
              } else {
                activeState = "0";
              }

              // Copied to a final local so the UI-thread Runnable can capture it.
              final String finalActiveState = activeState;

              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  EventDispatcher.getInstance().init(activity,
                      AppUtils.getProductId(activity).trim(),
                      BaseInfoStore.isSessionValid(activity), null,
                      finalActiveState);
                }
              });
              // Loaded from local storage; a null config skips the permission and ad steps.
              FunctionConfig functionConfig = FunctionConfig.loadFromStore();
              // 非国内版且功能开关为 "1" 时：申请权限、加载广告并记录已同意
              if (!GlobalConfig.region.equals(Region.INLAND) && functionConfig != null
                  && !StringUtils.isEmpty(functionConfig.functionOne) && "1".equals(functionConfig.functionOne)) {
                // requestPermission runs before agreementKey is set below, so it only requests
                // permission when an agreement was already stored before this point.
                requestPermission(activity);

                AdLoader.getInstance().handleActivity(activity, new AdListener() {
                  @Override
                  public void onResult(AdResult result) {
                    Log.i("mqaw_sdk", result.getMessage());
                  }

                  @Override
                  public void onFailed(String text) {
                  }
                });
                BaseInfoStore.putPref(activity, CacheKeys.agreementKey, "1");
              }
            } catch (Exception e) {
              Logger2.info("initad error." + e.getMessage());
            }

          } else {
            listener.onFailed("SDK_INIT_FAILED");
          }
        } else {
          listener.onFailed("SDK_INIT_FAILED");
        }
      }

      @Override
      public void onCancelled() {
      }
    }.execute();


    // Runs regardless of the login result; a missing or empty meta-data value skips skin loading.
    String skinPath = AppUtils.getMetaString(activity, "com.mqw.skinconf");
    if (skinPath != null && !skinPath.equals("")) {
       loadSkin(activity, skinPath);
    }
  }

  public final void loadAppInfo(Context ctx) {
    // appKey is trimmed and stored globally before the package lookup; a NameNotFoundException
    // there only prints its trace and leaves versionCode and versionName unchanged.
    GlobalConfig.appKey = AppUtils.getAppKey(ctx).trim();
    PackageManager packageManager = ctx.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
      if (packageInfo != null) {
        AppInfo.versionCode = packageInfo.versionCode;
        AppInfo.versionName = packageInfo.versionName;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    String version = BaseInfoStore.sdkVersionCode + "";
    // Codes of 1000 or less leave sdkVersion as it was. Above that, only the last three digits
    // count: 1203 gives "203" and then "2.0.3", and 21045 gives "0.4.5".
    if (BaseInfoStore.sdkVersionCode > 1000) {
      // 取末三位数字，格式化为 x.y.z
      version = version.substring(version.length() - 3);
      char[] digits = version.toCharArray();
      version = digits[0] + "." + digits[1] + "." + digits[2];
      AppInfo.sdkVersion = version;
    }
    AppInfo.productCode = AppUtils.getProductId(ctx).trim();
    AppInfo.channelId = EventDispatcher.getInstance().getChannelId(ctx);
  }


  /**
   * 已同意协议时申请通知权限。
   *
   * @return 尚未同意时返回 1，否则返回 0
   */
  public final int requestPermission(Activity activity) {
    int ret = 0;

    // A null activity returns 0 without any request.
    if (activity == null) {
      ret = 0;
    } else {
      String agreement = BaseInfoStore.getPref(activity, CacheKeys.agreementKey);
      // A missing value or any string other than "1" counts as not agreed.
      if (StringUtils.isEmpty(agreement) || !agreement.equals("1")) {
        ret = 1;
        return ret;
      }

      try {
        Logger2.log("requestPhoneStatePermission");
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request. Request code 1 is what the Activity's permission result
        // callback receives. Exceptions here are swallowed, and the method still returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
          }
        }
      } catch (Exception ex) {
      }
    }
    return ret;
  }

  /* 加载皮肤 */
  public void loadSkin(final Activity activity, final String skinName) {

    final ResourceManager resourceManager = ResourceManager.getInstance();
    // The file name is the meta-data value with ".skin" appended, e.g. "blue" loads "blue.skin"; a
    // failure is logged on the UI thread, and a success is only logged.
    resourceManager.load(skinName + ".skin", new SkinCallback() {
      @Override
      public void onStart() {
        Log.d("mqaw_sdk", "load skin ");
      }

      @Override
      public void onFailed() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Log.e("acmeplay", "skin load failed \uff1a" + skinName);
          }
        });
      }

      @Override
      public void onSuccess() {

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
          }
        });
        Log.d("acmeplay", "load skin onSuccess");
      }
    });

  }

  public void sendGameQuit(final Activity activity) {
    // The Activity stored by init takes precedence; the parameter is used only when none has been
    // stored yet.
    if (this.activity == null) {
      this.activity = activity;
    }

    new AsyncTask2<ConfigDataPacket>() {
      @Override
      public Activity getActivity() {
        return SdkInitializer.this.activity;
      }

      @Override
      public ConfigDataPacket doInBackground() {
        // The quit request goes out with an empty game id, and onPostExecute ignores the reply.
        GameQuitRequest req = new GameQuitRequest();
        req.setGameId("");
        return ApiRequester.getInstance(SdkInitializer.this.activity).doGameQuit(req);
      }

      @Override
      public void onPostExecute(ConfigDataPacket rsp) {
      }

      @Override
      public void onCancelled() {
      }
    }.execute();
  }
}
