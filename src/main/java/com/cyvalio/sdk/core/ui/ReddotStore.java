/*
 * Stores red-dot state per user as JSON strings in preferences through BaseInfoStore, always keyed
 * by the current session's user id. saveReddot writes the module entries and then the global
 * entry, and may turn on the float highlight. getReddot and getModule read the entries back, and
 * resetGlobalFlag and resetModuleFlag rewrite the same keys with their flag cleared. GuideHelper
 * reads getReddot, so the stored global content decides what the float shows. Every read and write
 * uses LoginManager's current activity as its context.
 */
package com.cyvalio.sdk.core.ui;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.enums2.AccountChannel;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.message.SdkReddotModule;
import com.cyvalio.sdk.core.message.SdkReddotResponse;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores red-dot state per user: one global entry under "reddotGlobalKey:uid" and one per module
 * under "reddotModuleKey:uid:moduleName". Every method returns early when there is no uid.
 */
public class ReddotStore {
    public static ReddotStore instance = null;
    public static ReddotStore getInstance() {
        if (instance == null) {
            instance = new ReddotStore();
        }
        return instance;
    }
    public ReddotStore() {

    }

    /**
     * Returns null when there is no uid or no stored global entry. Its modules are replaced by the
     * stored entry for each AccountChannel value.
     */
    public SdkReddotResponse getReddot() {
        // The uid is read on each call, so after a user switch every later read and write goes to
        // that user's keys.
        String uid = SessionStore.getUserId(LoginManager.obtainInstance().currentActivity());

        if(StringUtils.isEmpty(uid)) return null;
        SdkReddotResponse sdkReddotResponse = null;
        // For uid 42 the key is reddotGlobalKey followed by ":42".
        String key = CacheKeys.reddotGlobalKey + ":" + uid;
        try {
            // This entry is the whole response stored by the last saveReddot, possibly with its
            // content since reset to "0".
            String  jStr = BaseInfoStore .getPref(LoginManager.obtainInstance().currentActivity(), key);
            if(!StringUtils.isEmpty(jStr)) {
                JSONObject jsonObject = new JSONObject(jStr);
                sdkReddotResponse = new SdkReddotResponse();
                sdkReddotResponse.fromJson(jsonObject);
                List<SdkReddotModule> sdkRedList = new ArrayList<>();
                AccountChannel[] channels = AccountChannel.values();
                // Modules are rebuilt from their own keys, not from the global JSON, so changes
                // made by resetModuleFlag show up here.
                for(AccountChannel channel : channels) {
                    SdkReddotModule module = getModule(channel.getValue());
                    // Channels with no stored entry, or whose entry has no moduleName, are left
                    // out of the list.
                    if(module != null && !StringUtils.isEmpty(module.moduleName)) {
                        sdkRedList.add(module);
                    }
                }
                sdkReddotResponse.modules = sdkRedList;
                // Title is overwritten with the uid, whatever was stored.
                sdkReddotResponse.title = uid;
            }
        } catch (Exception ex) {
            // If an exception comes after the response object is created, that partly filled
            // object is returned; if one comes earlier, the result is null.
            ex.printStackTrace();
        }
        return sdkReddotResponse;
    }

    /**
     * Sets a non-empty global content to "0", writes the entry back, and hides the float view even
     * when nothing was stored.
     */
    public void resetGlobalFlag() {
        String uid = SessionStore.getUserId(LoginManager.obtainInstance().currentActivity());
        if(StringUtils.isEmpty(uid))  return;
        try {
            String key = CacheKeys.reddotGlobalKey + ":" + uid;
            String  jStr = BaseInfoStore .getPref(LoginManager.obtainInstance().currentActivity(), key);
            if(!StringUtils.isEmpty(jStr)) {
                JSONObject jsonObject = new JSONObject(jStr);
                SdkReddotResponse sdkReddotGlobal = new SdkReddotResponse();
                sdkReddotGlobal.fromJson(jsonObject);
                // An empty content is left as is, so an entry that never had a flag does not gain
                // "0".
                if(!StringUtils.isEmpty(sdkReddotGlobal.content))
                    sdkReddotGlobal.content = "0";
                BaseInfoStore.putPref(LoginManager.obtainInstance().currentActivity(), key, sdkReddotGlobal.toJson().toString());
            }
            // A null instance throws here, and the catch below absorbs it.
            FloatWindowManager.instance.clearFloatHighlight();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Writes each named module under its own key, then the whole response under the global key. It
     * reads the global entry back, and content "1" highlights the float view.
     */
    public void saveReddot(SdkReddotResponse sdkReddot) {
        try {
            // Unlike the other methods, the uid is read inside the try, so a failing session
            // lookup is also logged and swallowed.
            String uid = SessionStore.getUserId(LoginManager.obtainInstance().currentActivity());
            if(StringUtils.isEmpty(uid))  return;
            String globalKey = CacheKeys.reddotGlobalKey + ":" + uid;
            // Modules with an empty name are skipped, and a failure on one module does not stop
            // the rest.
            if(sdkReddot.modules != null && !sdkReddot.modules.isEmpty()) {
                for (SdkReddotModule module:sdkReddot.modules) {
                    // Example: uid 42 with module "gift" gives reddotModuleKey followed by
                    // ":42:gift".
                    String key = CacheKeys.reddotModuleKey + ":" + uid + ":" + module.moduleName;
                    BaseInfoStore .getPref(LoginManager.obtainInstance().currentActivity(), key);
                    try {

                        // 开始存储模块信息
                        if(!StringUtils.isEmpty(module.moduleName))
                            BaseInfoStore.putPref(LoginManager.obtainInstance().currentActivity(), key, module.toJson().toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Module entries from earlier calls are kept; only modules in this response are
            // overwritten.
            BaseInfoStore.putPref(LoginManager.obtainInstance().currentActivity(), globalKey, sdkReddot.toJson().toString());
            // The global entry is read back from storage instead of using sdkReddot directly, so
            // the check reflects what was written.
            String  jStr = BaseInfoStore.getPref(LoginManager.obtainInstance().currentActivity(), globalKey);
            SdkReddotResponse sdkReddotGlobal = new SdkReddotResponse();
            try {
                // An empty or unparsable entry leaves the freshly constructed response, and the
                // check below runs on its default content.
                if(!StringUtils.isEmpty(jStr))
                    sdkReddotGlobal.fromJson(new JSONObject(jStr));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Only "1" turns the highlight on; nothing here turns it off, which takes
            // resetGlobalFlag or GuideHelper.refresh.
            if(!StringUtils.isEmpty(sdkReddotGlobal.content) && sdkReddotGlobal.content.equals("1")) {
                // Unlike resetGlobalFlag, this null-checks the static instance, so a save made
                // before the float window exists just skips the highlight.
                FloatWindowManager floatWindowManager = FloatWindowManager.instance;
                if(floatWindowManager != null)
                    floatWindowManager.highlightFloat();
            }
        } catch (Exception ex) {
            // Any failure, including a null sdkReddot, is logged here and the method returns
            // normally.
            ex.printStackTrace();
        }

    }
    /**
     * Clears a module's flag by setting moduleTitle to "0". An entry without moduleName is written
     * back unchanged.
     */
    public void resetModuleFlag(String moduleName) {
        String uid = SessionStore.getUserId(LoginManager.obtainInstance().currentActivity());
        if(StringUtils.isEmpty(uid))  return;
        try {
            // moduleName goes into the key as given; a null name builds a key ending in ":null".
            String key = CacheKeys.reddotModuleKey + ":" + uid + ":" + moduleName;
            String  jStr = BaseInfoStore .getPref(LoginManager.obtainInstance().currentActivity(), key);
            if(!StringUtils.isEmpty(jStr)) {
                JSONObject jsonObject = new JSONObject(jStr);
                SdkReddotModule sdkReddotModule = new SdkReddotModule();
                sdkReddotModule.fromJson(jsonObject);
                if(!StringUtils.isEmpty(sdkReddotModule.moduleName))
                    sdkReddotModule.moduleTitle = "0";
                BaseInfoStore.putPref(LoginManager.obtainInstance().currentActivity(), key, sdkReddotModule.toJson().toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for no uid, no stored entry, or JSON that fails to parse.
     */
    public SdkReddotModule getModule(String moduleName) {
        String uid = SessionStore.getUserId(LoginManager.obtainInstance().currentActivity());
        if(StringUtils.isEmpty(uid))  return null;
        SdkReddotModule sdkReddotModule = null;
        // Same key scheme as saveReddot, so the name must match the stored moduleName exactly,
        // including case.
        String key = CacheKeys.reddotModuleKey + ":" + uid + ":" + moduleName;
        // Read outside the try, and only JSONException is caught, so other failures reach the
        // caller.
        String  jStr = BaseInfoStore .getPref(LoginManager.obtainInstance().currentActivity(), key);
        try {
            if(!StringUtils.isEmpty(jStr)) {
                JSONObject jsonObject = new JSONObject(jStr);
                sdkReddotModule = new SdkReddotModule();
                sdkReddotModule.fromJson(jsonObject);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return sdkReddotModule;
    }
}
