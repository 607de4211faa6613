// Stand-in for the ByteDance game SDK (GBCommonSDK, with Douyin authorisation and data link), which
// is not served here. Nothing leaves the device: init checks its input, the Douyin service answers
// each authorisation with a new code that carries the open id of this device's Douyin user for this
// app ("<open id>.<nonce>", which the platform stand-in exchanges), and the data-link service keeps
// what it is told.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import java.util.UUID;

public class GBCommonSDK {

    public static Application application;
    public static InitConfig config;
    public static volatile boolean initialized;

    private static final IAwemeService AWEME = new IAwemeService() {
        @Override
        public int authorize(Activity activity, String scope, AwemeAuthCallback callback) {
            if (!initialized) {
                return 1;
            }
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = UUID.nameUUIDFromBytes((activity.getPackageName() + ":" + device).getBytes()).toString().replace("-", "");
            callback.onResponse(new AuthResponse(true, false, openId + "." + UUID.randomUUID().toString().replace("-", "")));
            return 0;
        }
    };

    public static void onCreate(Application app) {
        application = app;
    }

    public static void init(Activity activity, InitCallback callback, InitConfig initConfig) {
        if (activity == null || initConfig == null) {
            callback.onFailed(-1, "activity and config are required");
            return;
        }
        config = initConfig;
        initialized = true;
        callback.onSuccess();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == IAwemeService.class) {
            return (T) AWEME;
        }
        if (service == IDataLinkService.class) {
            return (T) DataLinkReportService.getInstance();
        }
        return null;
    }
}
