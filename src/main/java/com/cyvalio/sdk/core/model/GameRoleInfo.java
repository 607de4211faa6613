/*
 * Keeps the player's reported role in app preferences and mirrors it in LoginManager.roleInfo.
 * toJson is the write path: it saves all eight fields, points roleInfo at this object and returns
 * the JSON. load rebuilds roleInfo from preferences after a restart, and clearStoredRole blanks
 * the stored values and resets roleInfo. The static getters and getStoredRoleJson read preferences
 * directly, so they see the last saved role even when roleInfo has changed since. Every read and
 * write uses the one preferences name and the single-letter keys declared at the end.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.request.ApiRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role data lives in the "cgameroleinfo" preferences, separate from "csdkbaseinfo", so the shared
 * letter keys do not collide.
 */
public class GameRoleInfo implements JsonModel {

    /**
     * Copies only non-empty stored fields. With no context or nothing stored it returns an empty
     * object, never null.
     */
    public static JSONObject getStoredRoleJson() {
        // Created before any check, so this empty object is what comes back on every early exit.
        final JSONObject roleJson = new JSONObject();
        // Uses the shared ApiRequester.appContext, unlike the getters, which take a context
        // argument.
        Context context = ApiRequester.appContext;
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPref = context.getSharedPreferences(prefsName, 0);
            if (sharedPref != null) {
                // Each value defaults to "", which the checks below treat as unset, so a cleared
                // role gives {}.
                String roleName = sharedPref.getString(roleNameKey, "");
                String roleLevel = sharedPref.getString(roleLevelKey, "");
                String roleId = sharedPref.getString(roleIdKey, "");
                String serverId = sharedPref.getString(serverIdKey, "");
                String serverName = sharedPref.getString(serverNameKey, "");
                String vipLevel = sharedPref.getString(vipLevelKey, "");
                String guildName = sharedPref.getString(guildNameKey, "");
                String guildId = sharedPref.getString(guildIdKey, "");

                // Logged on every call when logging is on, even when nothing is stored.
                Logger2.log("-------取出SDK Session-------");
                try {
                    // Example: a stored name "Hero" and level "12" with nothing else gives
                    // {"a":"Hero","b":"12"}.
                    if (!roleName.equals("")) {
                        roleJson.put(roleNameKey, roleName);
                    }

                    if (!roleLevel.equals("")) {
                        roleJson.put(roleLevelKey, roleLevel);
                    }

                    if (!roleId.equals("")) {
                        roleJson.put(roleIdKey, roleId);
                    }

                    if (!serverId.equals("")) {
                        roleJson.put(serverIdKey, serverId);
                    }

                    if (!serverName.equals("")) {
                        roleJson.put(serverNameKey, serverName);
                    }

                    if (!vipLevel.equals("")) {
                        roleJson.put(vipLevelKey, vipLevel);
                    }

                    if (!guildName.equals("")) {
                        roleJson.put(guildNameKey, guildName);
                    }

                    if (!guildId.equals("")) {
                        roleJson.put(guildIdKey, guildId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return roleJson;
    }

    /**
     * Does nothing; stored role data is read back only through the static getters.
     */
    @Override
    public void fromJson(JSONObject json) {

    }

    @Override
    public JSONObject toJson() {
        try {
            // ApiRequester.appContext must be set. A null context throws NullPointerException,
            // which the JSONException handler does not catch.
            SharedPreferences sp = ApiRequester.appContext.getSharedPreferences(prefsName, 0);
            if (sp != null) {
                // Serializing has side effects: it saves every field and sets
                // LoginManager.roleInfo to this instance.
                Logger2.log("-------更新SDK GameRoleInfo-------");
                // All eight keys go into one editor and are saved together by the single commit.
                SharedPreferences.Editor editor = sp.edit();
                // A null field passed to putString removes that key, so the getters then return an
                // empty string.
                editor.putString(roleNameKey, this.roleName);
                editor.putString(roleLevelKey, this.roleLevel);
                editor.putString(roleIdKey, this.roleId);
                editor.putString(serverIdKey, this.serverId);
                editor.putString(serverNameKey, this.serverName);
                editor.putString(vipLevelKey, this.vipLevel);
                editor.putString(guildNameKey, this.guildName);
                editor.putString(guildIdKey, this.guildId);
                // commit writes at once and blocks the calling thread until done; its success flag
                // is not checked.
                editor.commit();

                // roleInfo now points at this same object, so later changes to its public fields
                // show through roleInfo without another save.
                LoginManager.roleInfo = this;
            }

            // JSONObject.put with a null value leaves the key out, so unset fields are omitted
            // from the JSON.
            final JSONObject json = new JSONObject();
            // Example: roleName "Hero", roleId "r1" and all other fields null give
            // {"a":"Hero","c":"r1"}.
            json.put(roleNameKey, this.roleName);
            json.put(roleLevelKey, this.roleLevel);
            json.put(roleIdKey, this.roleId);
            json.put(serverIdKey, this.serverId);
            json.put(serverNameKey, this.serverName);
            json.put(vipLevelKey, this.vipLevel);
            json.put(guildNameKey, this.guildName);
            json.put(guildIdKey, this.guildId);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, by which time the preferences may already be saved.
        return null;
    }

    @Override
    public String getTypeName() {
        return roleTypeName;
    }

    /**
     * Every argument is stored exactly as given, with no checks.
     */
    public GameRoleInfo(final String serverId, final String serverName,
                     final String roleName, final String roleId, final String roleLevel, final String vipLevel,
                     final String guildName, final String guildId) {
        // The parameters put serverId and serverName first, unlike the field order; load passes
        // its values in this parameter order.
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.vipLevel = vipLevel;
        this.guildName = guildName;
        this.guildId = guildId;
    }

    /**
     * 获取服务器ID
     *
     * @return 用户上传的服务器ID编号
     */
    public static String getServerId(Context context) {
        // Like the other getters below, this returns an empty string when the context is null or
        // no value is stored.
        String serverId = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
            if (preferences != null) {
                serverId = preferences.getString(serverIdKey, "");
            }
        }

        return serverId;
    }

    /**
     * 获取角色ID
     *
     * @return 用户上传的角色ID编号
     */
    public static String getRoleId(Context context) {
        String roleId = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
            if (preferences != null) {
                roleId = preferences.getString(roleIdKey, "");
            }
        }

        return roleId;
    }

    /**
     * 获取角色名称
     *
     * @return 用户上传的角色名称
     */
    public static String getRoleName(Context context) {
        String roleName = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
            if (preferences != null) {
                roleName = preferences.getString(roleNameKey, "");
            }
        }

        return roleName;
    }

    /**
     * 获取角色等级
     *
     * @return 用户上传的角色等级
     */
    public static String getRoleLevel(Context context) {
        String roleLevel = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
            if (preferences != null) {
                roleLevel = preferences.getString(roleLevelKey, "");
            }
        }

        return roleLevel;
    }

    /**
     * 获取角色VIP等级
     *
     * @return 用户上传的角色VIP等级
     */
    public static String getVipLevel(Context context) {
        String vipLevel = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
            if (preferences != null) {
                vipLevel = preferences.getString(vipLevelKey, "");
            }
        }

        return vipLevel;
    }

    /**
     * Clears fields by writing empty strings rather than removing keys, which the getters and
     * getStoredRoleJson treat as unset. A null context returns without resetting
     * LoginManager.roleInfo.
     */
    public static void clearStoredRole(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Writing "" rather than removing the keys still stops load, because load returns on
            // an empty roleId.
            editor.putString(roleNameKey, "");
            editor.putString(roleLevelKey, "");
            editor.putString(roleIdKey, "");
            editor.putString(serverIdKey, "");
            editor.putString(serverNameKey, "");
            editor.putString(vipLevelKey, "");
            editor.putString(guildNameKey, "");
            editor.putString(guildIdKey, "");
            editor.commit();
            LoginManager.roleInfo = null;
        }
    }

    /**
     * 获取服务器名称
     *
     * @return 用户上传的服务器名称
     */
    public static String getServerName(Context context) {
        String serverName = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
            if (preferences != null) {
                serverName = preferences.getString(serverNameKey, "");
            }
        }

        return serverName;
    }

    /**
     * Puts the stored role back into LoginManager.roleInfo, as toJson left it; with no stored
     * role (none reported yet, or cleared at logout) there is nothing to put back.
     */
    public static void load(Context context) {
        // Only roleId decides: a role saved with an empty roleId is not loaded, even if other
        // fields are set.
        if (context == null || getRoleId(context).isEmpty()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Arguments follow the constructor's order, server first, and any missing key becomes "".
        LoginManager.roleInfo = new GameRoleInfo(sp.getString(serverIdKey, ""), sp.getString(serverNameKey, ""),
                sp.getString(roleNameKey, ""), sp.getString(roleIdKey, ""), sp.getString(roleLevelKey, ""),
                sp.getString(vipLevelKey, ""), sp.getString(guildNameKey, ""), sp.getString(guildIdKey, ""));
    }

    /**
     * Leaves every field null. toJson then saves nothing for these keys and omits them from the
     * JSON.
     */
    public GameRoleInfo() {
    }

    /**
     * Public and mutable; set directly or by the constructor, and saved only when toJson runs.
     */
    public String roleName;
    public String roleLevel;
    public String roleId;
    public String serverId;
    public String serverName;
    public String vipLevel;
    public String guildName;
    public String guildId;
    public static final String prefsName = "cgameroleinfo";
    public static final String roleTypeName = "GameRoleInfo";
    /**
     * These letters are both the preference keys and the JSON keys. Renaming one changes stored
     * data and the sent JSON together, and values saved under the old key are no longer read.
     */
    public static final String roleNameKey = "a";
    public static final String roleLevelKey = "b";
    public static final String roleIdKey = "c";
    public static final String serverIdKey = "d";
    public static final String serverNameKey = "e";
    public static final String vipLevelKey = "f";
    public static final String guildNameKey = "g";
    public static final String guildIdKey = "h";
}
