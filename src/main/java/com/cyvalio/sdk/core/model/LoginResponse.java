/*
 * Parses the login block of a reply and applies it across the SDK: fromJson fills this object's
 * fields, pushes several into GlobalConfig and SdkRuntime, saves the uuid, function switches and
 * update info, collects app credentials, and finally writes the account fields into the
 * "csdkbaseinfo" preferences that BaseInfoStore reads. The constructor creates the nested objects,
 * and fromJson refills those same instances. When ApiRequester.appContext or the SdkFacade
 * activity is null, the preference writes that use it are skipped while fields and globals are
 * still updated.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.message.AppUpdateInfo;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.RequestJsonBuilder;
import com.cyvalio.sdk.core.response.LoginConfigResponse;
import com.cyvalio.sdk.core.ui.TaskManager;
import com.cyvalio.sdk.core.ui2.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账号登录返回
 */
public class LoginResponse implements JsonModel {

    public ArrayList<AppCredentials> appCredentialsList;
    /**
     * Same as calling the constructor; each call gives a new instance with fresh nested objects.
     */
    public static LoginResponse create() {
        return new LoginResponse();
    }

    @Override
    public void fromJson(final JSONObject json) {
        if (json == null) {
            return;
        }

        // Only the object under "GameLoginResp" is read; when it is absent nothing changes,
        // neither fields, globals nor preferences.
        JSONObject infoJson = (JSONObject) json.opt(getTypeName());
        if (infoJson != null) {
            // The same pairs are written to preferences below, and BaseInfoStore's getters read
            // these same letter keys.
            this.account = infoJson.optString(this.accountKey, "");
            this.bindPhone = infoJson.optString(this.bindPhoneKey, "");
            this.channelId = infoJson.optString(this.channelIdKey, "");
            this.deviceToken = infoJson.optString(this.deviceTokenKey, "");
            this.mobile = infoJson.optString(this.mobileKey, "");
            this.nickName = infoJson.optString(this.nickNameKey, "");
            this.openId = infoJson.optString(this.openIdKey, "");
            this.extraOne = infoJson.optString(this.extraOneKey, "");
            this.finalToken = infoJson.optString(this.finalTokenKey, "");
            this.gameKey = infoJson.optString(this.gameKeyKey, "");
            this.extraInfo = infoJson.optString(this.extraKey, "");
            // Ints default to 0 here, so a reply without "y", "z" or "ad" still saves 0, and
            // BaseInfoStore's int getters then return 0 rather than Integer.MIN_VALUE.
            this.ageStatus = infoJson.optInt(this.ageStatusKey, 0);
            this.zoneCode = infoJson.optInt(this.zoneKey, 0);
            this.cashType = infoJson.optString(this.cashTypeKey, "");
            this.cashValue = infoJson.optString(this.cashValueKey, "");
            // A reply without "ac" sets GlobalConfig.onlineCheckInterval to 0, replacing any
            // earlier interval; the value is not saved to preferences.
            this.expireTime = infoJson.optLong(this.expireKey, 0);
            GlobalConfig.onlineCheckInterval = this.expireTime;
            this.adSwitch = infoJson.optInt(this.adSwitchKey, 0);
            this.uuid = infoJson.optString(this.uuidKey, "");
            // A non-empty uuid is saved under "dev_id_uuid", and RequestJsonBuilder.createInstance
            // is called again with the application context after the save.
            if (!StringUtils.isEmpty(this.uuid)) {
                BaseInfoStore.putPref(ApiRequester.appContext, "dev_id_uuid", this.uuid);
                RequestJsonBuilder.createInstance(ApiRequester.appContext);
            }

            // This runs even when the reply had no uuid, so saveUuid then receives "".
            AppUtils.saveUuid(this.uuid);

            // SdkRuntime.serverUrl changes only for values starting with "http", but the raw value
            // is still written to preferences below.
            this.serverUrl = infoJson.optString(this.serverUrlKey, "");
            if (!StringUtils.isEmpty(this.serverUrl) && this.serverUrl.startsWith("http")) {
                SdkRuntime.serverUrl = this.serverUrl;
            }

            this.agreementUrl = infoJson.optString(this.agreementKey, "");
            this.agreementVersion = infoJson.optString(this.agreementVersionKey, "");
            // GlobalConfig.agreementUrl is overwritten even with "" when "ag" is missing.
            GlobalConfig.agreementUrl = this.agreementUrl;

            this.announcementUrl = infoJson.optString(this.announcementKey, "");
            // The text stays only in this object; the final preference write saves announcementUrl
            // under "an" but not the text.
            this.announcementText = infoJson.optString(this.announcementTitleKey, "");

            // On each parse that carries "al", the same appUpdateInfo instance is refilled and put
            // into TaskManager under "appUpdateInfo".
            JSONObject appUpdateJson = (JSONObject) infoJson.opt(this.appUpdateKey);
            if (appUpdateJson != null) {
                this.appUpdateInfo.fromJson(appUpdateJson);
                TaskManager.getInstance().put("appUpdateInfo", this.appUpdateInfo);
            }

            try {
                // Each entry goes into appCredentialsList and GlobalConfig.appCredentials under its platform type.
                // An entry that is not an object throws and ends the loop, and the entries added
                // before it stay.
                JSONArray appCredentialsArr = infoJson.optJSONArray(this.appCredentialsKey);
                if (appCredentialsArr != null && appCredentialsArr.length() > 0) {
                    int count = appCredentialsArr.length();
                    for (int i = 0; i < count; i++) {
                        AppCredentials credentials = new AppCredentials();
                        credentials.fromJson(appCredentialsArr.getJSONObject(i));
                        this.appCredentialsList.add(credentials);
                        // Entries that share a type all stay in the list, but in
                        // GlobalConfig.appCredentials a later put under the same type replaces the
                        // earlier one. fromJson appends without clearing, so a second parse on the
                        // same instance adds the entries again.
                        GlobalConfig.appCredentials.put(credentials.getType(), credentials);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject configJson = (JSONObject) infoJson.opt(this.functionConfKey);
            if (configJson != null) {
                // The parsed switches are saved as JSON text under "functionConf" through the
                // SdkFacade activity context, not appContext, so FunctionConfig.loadFromStore can
                // rebuild them later.
                this.functionConfig.fromJson(configJson);
                Context activity = SdkFacade.getInstance().getActivity();
                String jsonString = this.functionConfig.toJson().toString();
                BaseInfoStore.putPref(activity, "functionConf", jsonString);
            }

            // With no application context the method ends here, after the fields and globals above
            // were already updated, so those values stay in memory only.
            Context context = ApiRequester.appContext;
            if (context == null) {
                return;
            }

            SharedPreferences prefs = context.getSharedPreferences("csdkbaseinfo", 0);
            if (prefs != null) {
                Logger2.log("-------更新SDKBaseInfo-------");
                // All values go through one editor and one synchronous commit; uuid, expireTime,
                // announcementText and the credentials are not among them. Ints use putInt and
                // must be read back with getIntPref, as BaseInfoStore does for "y", "z" and "ad".
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(this.accountKey, this.account);
                editor.putString(this.bindPhoneKey, this.bindPhone);
                editor.putString(this.channelIdKey, this.channelId);
                editor.putString(this.deviceTokenKey, this.deviceToken);
                editor.putString(this.extraOneKey, this.extraOne);
                editor.putString(this.finalTokenKey, this.finalToken);
                editor.putString(this.gameKeyKey, this.gameKey);
                editor.putString(this.mobileKey, this.mobile);
                editor.putString(this.nickNameKey, this.nickName);
                editor.putString(this.openIdKey, this.openId);
                editor.putString(this.serverUrlKey, this.serverUrl);
                editor.putString(this.extraKey, this.extraInfo);
                editor.putInt(this.ageStatusKey, this.ageStatus);
                editor.putInt(this.zoneKey, this.zoneCode);
                editor.putString(this.cashTypeKey, this.cashType);
                editor.putString(this.cashValueKey, this.cashValue);
                editor.putInt(this.adSwitchKey, this.adSwitch);
                editor.putString(this.agreementKey, this.agreementUrl);
                editor.putString(this.agreementVersionKey, this.agreementVersion);
                editor.putString(this.announcementKey, this.announcementUrl);
                editor.commit();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    /**
     * String and int fields start as "" and 0; the agreement and announcement strings start null
     * until fromJson sets them.
     */
    public String serverUrl = "";
    public LoginConfigResponse extraInfoObj;
    public String mobile = "";
    public String nickName = "";
    public String openId = "";
    public String account = "";
    public AppUpdateInfo appUpdateInfo;
    public String bindPhone = "";
    public String channelId = "";
    public String deviceToken = "";
    public String extraOne = "";
    public String finalToken = "";
    public String gameKey = "";
    public String extraInfo = "";
    public int ageStatus = 0;
    public int zoneCode = 0;
    public String cashType = "";
    public String cashValue = "";
    public long expireTime = 0;
    public String uuid = "";
    public int adSwitch = 0;
    public String agreementUrl;
    public String agreementVersion;
    public String agreementTitle;
    public FunctionConfig functionConfig;
    public String announcementUrl;
    public String announcementText;
    public final String typeName = "GameLoginResp";
    /**
     * Changing one of these values breaks the match with BaseInfoStore's fixed keys: accountKey
     * "a" must stay equal to the key getAccount reads.
     */
    public final String accountKey = "a";
    public final String bindPhoneKey = "b";
    public final String channelIdKey = "c";
    public final String deviceTokenKey = "d";
    public final String extraOneKey = "e";
    public final String finalTokenKey = "f";
    public final String gameKeyKey = "g";
    public final String mobileKey = "m";
    public final String nickNameKey = "n";
    public final String openIdKey = "o";
    public final String idCardKey = "i";
    public final String serverUrlKey = "s";
    public final String uuidKey = "u";
    public final String extraKey = "x";
    public final String ageStatusKey = "y";
    public final String zoneKey = "z";
    public final String cashTypeKey = "aa";
    public final String cashValueKey = "ab";
    public final String expireKey = "ac";
    public final String adSwitchKey = "ad";
    public final String agreementKey = "ag";
    public final String agreementVersionKey = "ah";
    public final String agreementTitleKey = "aj";
    public final String appUpdateKey = "al";
    public final String appCredentialsKey = "am";
    public final String announcementKey = "an";
    public final String announcementTitleKey = "ao";
    public final String functionConfKey = "aq";

    /**
     * Creating the nested objects here lets fromJson call into appUpdateInfo and functionConfig
     * and append to appCredentialsList without null checks.
     */
    public LoginResponse() {
        this.appUpdateInfo = new AppUpdateInfo();
        this.functionConfig = new FunctionConfig();
        this.extraInfoObj = new LoginConfigResponse();
        this.appCredentialsList = new ArrayList<>();
    }
}
