/*
 * Builds a snapshot of app, device and configuration values when constructed, then writes it to a
 * flat JSON object under short letter keys in toJson. The constructor reads stored preferences
 * through BaseInfoStore, package details from the package manager, build and locale data, and
 * helper utilities. MAC address, network type and Android ID are read only when the stored
 * agreement value is non-empty or GlobalConfig.allowCollect is set. fromJson is empty, so
 * instances are only produced from a Context and never rebuilt from JSON.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.ui2.DeviceUtils;
import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.CommonUtils;
import com.cyvalio.sdk.core.ui2.DeviceIdUtils;
import com.cyvalio.sdk.core.ui2.MacUtils;
import com.cyvalio.sdk.core.ui2.NetworkUtils;
import com.cyvalio.sdk.core.ui2.SignatureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JsonModel {
    /**
     * getTypeName returns this value.
     */
    public final String TYPE_NAME = "DevBase";

    /**
     * The letter in a constant's name does not always match its value: keyT holds "w", keyU "x"
     * and keyV "y". The trailing comment on each data field gives the key it is written under.
     */
    public final String keyA = "a";
    public final String keyB = "b";
    public final String keyC = "c";
    public final String keyD = "d";
    public final String keyE = "e";
    public final String keyF = "f";
    public final String keyG = "g";
    public final String keyH = "h";
    public final String keyI = "i";
    public final String keyJ = "j";
    public final String keyK = "k";
    public final String keyL = "l";
    public final String keyN = "n";
    public final String keyO = "o";
    public final String keyP = "p";
    public final String keyQ = "q";
    public final String keyR = "r";
    public final String keyS = "s";
    public final String keyT = "w";
    public final String keyU = "x";
    public final String keyV = "y";
    public final String keyZ = "z";
    public final String keyAb = "ab";
    public final String keyAc = "ac";
    public final String keyAd = "ad";
    public final String keyAe = "ae";
    public final String keyAf = "af";
    public final String keyAg = "ag";
    public final String keyAh = "ah";
    public final String keyAi = "ai";
    public final String keyAj = "aj";
    public final String keyAm = "am";
    public final String keyAn = "an";
    public final String keyAo = "ao";
    public final String keyAp = "ap";

    public String firstDevInfo; //对应"a"
    public String imei; //对应"b"
    public String gameVerName; //对应"c"
    public int gameVerCode; //对应"d"
    public String networkInfo; //对应"e"
    public String channelId; //对应"f"
    public String packageName; //对应"g"
    public String gameName; //对应"q"
    public int sdkVersion; //对应"h"
    public String deviceParams; //对应"i"
    public String currentImsi; //对应"j"
    public String iccId; //对应"k"
    public String mac; //对应"l"
    public String phoneModel; //对应"n"
    public String osVersion; //对应"o"
    public int devEnv;//对应p
    public String language;//对应r
    /**
     * The constructor never assigns this field, so toJson writes Integer.MIN_VALUE under "s".
     */
    public int hasPhoneRadio = Integer.MIN_VALUE; //对应s
    public String productId;//对应w
    public String androidId;//对应x
    public String oaId;//对应y
    public String sha1; //对应z
    public String appKey; //对应ab
    public String deviceId;//对应ac
    public String appSecret;//对应ad
    public String extraA;//对应ae
    public String sdkKey;//对应af
    public String extraB;//对应ag
    /**
     * Starts as "0" and becomes "1" in the constructor when the agreement preference holds a
     * non-empty value.
     */
    public String imeiFlag = "0"; //对应ah
    public String carrierName; //对应ai
    public String appChannel; //对应aj
    public String userAgent; //对应ap
    /**
     * Filled from preferences in the constructor, but neither toJson nor toString includes it.
     */
    public String pushUserToken;
    public String extraC;
    public String extraD;

    public DeviceInfo(Context context) {
        // agreed is 1 under the same condition that sets imeiFlag. Together with
        // GlobalConfig.allowCollect it gates the MAC, network and Android ID reads below.
        int agreed = 0;
        if (!StringUtils.isEmpty(BaseInfoStore.getPref(context, CacheKeys.agreementKey)) ) {
            this.imeiFlag = "1";
            agreed  = 1;
        }

        this.firstDevInfo = BaseInfoStore.getPref(context, "dev_id_uuid");
        // currentImsi, imei and iccId have not been assigned at this point, so these checks set
        // them to "". firstDevInfo gets the same treatment after its preference read.
        if (this.currentImsi == null || this.currentImsi.equals("")) {
            this.currentImsi = "";
        }
        if (this.imei == null || this.imei.equals("")) {
            this.imei = "";
        }
        if (this.firstDevInfo == null || this.firstDevInfo.equals("")) {
            this.firstDevInfo = "";
        }
        if (this.iccId == null || this.iccId.equals("")) {
            this.iccId = "";
        }
        this.packageName = context.getPackageName();
        if (this.packageName == null || this.packageName.equals("")) {
            this.packageName = "";
        }
        this.sdkVersion = BaseInfoStore.sdkVersionCode;
        PackageManager pm = context.getPackageManager();
        try {
            // Both lookups use the app's own package. If either throws NameNotFoundException, the
            // version name, version code and label are reset together.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            this.gameVerName = packageInfo.versionName;
            this.gameVerCode = packageInfo.versionCode;
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            gameName = pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            this.gameVerName = "";
            this.gameVerCode = 0;
            gameName = "";
        }
        if (this.gameVerName == null || "".equals(this.gameVerName)) {
            this.gameVerName = "";
        }
        // Values from AppUtils are trimmed of surrounding whitespace before they are stored.
        channelId = AppUtils.getChannelId(context).trim();
        carrierName = DeviceUtils.getCarrierId(context);
        // Uses the first system locale as a language tag such as "zh-CN", taken from the system
        // resources rather than from the app's configuration.
        language = Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
        productId = AppUtils.getProductId(context).trim();
        appChannel = AppUtils.getAppChannel(context).trim();
        phoneModel = Build.MODEL;
        if (phoneModel == null || "".equals(phoneModel)) {
            phoneModel = "";
        }

        /** Android版本号 */
        osVersion = "Android_"+ Build.VERSION.RELEASE;

        // 已同意协议或允许采集时才获取MAC地址和网络信息
        if((agreed == 1) || GlobalConfig.allowCollect) {
            // When neither condition holds, mac and networkInfo stay null. mac is set to "" below,
            // but networkInfo stays null. A null network type becomes "unknown", and a type X read
            // while on Wi-Fi becomes "wifi_X".
            mac = MacUtils.getMacAddress(context);
            networkInfo = NetworkUtils.getNetworkType(context);
            if(networkInfo == null){
                networkInfo = "unknown";
            }else{
                if(NetworkUtils.isWifi(context)){
                    networkInfo = "wifi_" + networkInfo;
                }
            }
        }

        if(mac == null || "".equals(mac)){
            mac = "";
        }

        // deviceParams is the MD5 hex of mac followed by imei when mac is non-empty, and ""
        // otherwise. Because imei was set to "" above, a mac of "aa" gives the hash of "aa" alone.
        if( mac != null && !"".equals(mac)){
            if (imei != null || !"".equals(imei)) {
                deviceParams = CommonUtils.md5Hex((mac + imei).getBytes());
            } else {
                deviceParams = "";
            }
        }else{
            deviceParams = "";
        }

        // With the initial DeviceFlags values, FLAG_B and FLAG_C are 0, so devEnv is 4|8|…|2048 =
        // 4092. It changes only if those public static fields are reassigned before construction.
        devEnv = DeviceFlags.combineFlags();

        // 已同意协议或允许采集时才获取Android ID
        try {
            // androidId stays null when collection is not allowed or when the lookup throws; the
            // exception is ignored.
            if((agreed == 1) || GlobalConfig.allowCollect) {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
        }

        oaId = BaseInfoStore.getPref(context, "oaId");

        sha1 = SignatureUtils.getSignature(context, context.getPackageName(), "SHA1");
        deviceId = DeviceIdUtils.getDeviceId(context);

        // The GlobalConfig values are read once, at construction, so later changes to GlobalConfig
        // do not reach an existing instance.
        appKey = GlobalConfig.appKey;
        appSecret = GlobalConfig.appSecret;

        // This AppConfig comes from the config2 package, not from the config package's build
        // constants.
        sdkKey = AppConfig.channelPlatform;
        userAgent = BaseInfoStore.getPref(context, "UserAgent");
        pushUserToken = BaseInfoStore.getPref(context, "push_user_token");
    }

    /**
     * These are mutable public static ints shared across the process. FLAG_D through FLAG_M are
     * single bits from 4 to 2048, and FLAG_B, FLAG_C and LAYOUT_FLAG default to 0.
     */
    public static class DeviceFlags {
        public static int FLAG_A  = 1;
        public static int FLAG_B;
        public static int FLAG_C;
        public static int FLAG_D = 4;
        public static int FLAG_E = 8;
        public static int FLAG_F = 16;
        public static int FLAG_G = 32;
        public static int FLAG_H = 64;
        public static int FLAG_I = 128;
        public static int FLAG_J = 256;
        public static int FLAG_K = 512;
        public static int FLAG_L = 1024;
        public static int FLAG_M = 2048;
        /** Pay list layout: 0 reserves less space above the rows (PayListPanel). */
        public static int LAYOUT_FLAG;

        // 组合除FLAG_A以外的全部标识
        public static int combineFlags() {
            return FLAG_B | FLAG_C | FLAG_D | FLAG_E | FLAG_F | FLAG_G | FLAG_H | FLAG_I | FLAG_J | FLAG_K | FLAG_L | FLAG_M;
        }
    }

    @Override
    public JSONObject toJson() {
        // With org.json, putting a null value removes the key, so unset fields such as a null
        // networkInfo or androidId are left out of the object.
        try {
            JSONObject json = new JSONObject();
            json.put(this.keyA, this.firstDevInfo);
            json.put(this.keyB, this.imei);
            json.put(this.keyC, this.gameVerName);
            json.put(this.keyD, this.gameVerCode);
            json.put(this.keyE, this.networkInfo);
            json.put(this.keyF, this.channelId);
            json.put(this.keyG, this.packageName);
            json.put(this.keyH, this.sdkVersion);
            json.put(this.keyI, this.deviceParams);
            json.put(this.keyJ, this.currentImsi);
            json.put(this.keyK, this.iccId);
            json.put(this.keyL, this.mac);
            json.put(this.keyN, this.phoneModel);
            json.put(this.keyO, this.osVersion);
            json.put(this.keyP, this.devEnv);
            json.put(this.keyQ, this.gameName);
            json.put(this.keyR, this.language);
            json.put(this.keyS, this.hasPhoneRadio);
            json.put(this.keyT, this.productId);
            json.put(this.keyU, this.androidId);

            json.put(this.keyV, this.oaId);
            json.put(this.keyZ, this.sha1);
            json.put(this.keyAb, this.appKey);
            json.put(this.keyAc, this.deviceId);
            json.put(this.keyAd, this.appSecret);
            json.put(this.keyAe, this.extraA);
            json.put(this.keyAf, this.sdkKey);
            json.put(this.keyAg, this.extraB);
            json.put(this.keyAh, this.imeiFlag);
            json.put(this.keyAi, this.carrierName);
            json.put(this.keyAj, this.appChannel);
            json.put(this.keyAp, this.userAgent);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, in which case callers receive null.
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {

    }

    @Override
    public String toString() {
        // Covers the fields up to oaId only; sha1, appKey, appSecret and the later fields are not
        // included.
        return "DevBase [firstDevInfo=" + firstDevInfo + ", imei=" + imei + ", gameVerName=" + gameVerName
                + ", gameVerCode=" + gameVerCode + ", networkInfo=" + networkInfo
                + ", channelId=" + channelId + ", packageName=" + packageName + ",gameName"+ gameName
                + ", sdkVersion=" + sdkVersion + ", deviceParams=" + deviceParams
                + ", currentImsi=" + currentImsi + ", iccId=" + iccId + ", mac=" + mac
                + ", phoneMod=" + phoneModel + ", os=" + osVersion + ",devEnv="+devEnv+",hasPhoneRadio="+hasPhoneRadio+",productId="+this.productId+",androidId="+androidId+",oaId="+oaId+ "]";
    }

    @Override
    public String getTypeName() {
        return this.TYPE_NAME;
    }

    public String getImei() {
        return this.imei;
    }
}
