/*
 * Packages a game role's server and character details for a message, written under one-letter keys
 * "a" to "g". Values come either from setters or from a RoleInfo plus a separate extra string.
 * toJson produces the object that MessageInfo nests under "role", the key getTypeName returns.
 * Levels are held as strings, so toJson writes them as JSON strings, not numbers.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色储存数据
 */
public class RoleData implements JsonModel {
    private static final long serialVersionUID = -1831663041887161979L;
    /**
     * 事件类型 - 创建角色
     */
    public static String CREATE_ROLE = "createrole";
    /**
     * 事件类型 - 角色升级
     */
    public static String LEVEL_UP = "levelup";
    /**
     * 事件类型 - 进入游区
     */
    public static String ENTER_SERVER = "enterServer";

    /**
     * 游戏区服ID
     */
    public static final String KEY_SERVER_ID = "a";
    /**
     * 游戏区服名称
     */
    public static final String KEY_SERVER_NAME = "b";
    /**
     * 游戏角色名称
     */
    public static final String KEY_GAME_ROLE_NAME = "c";
    /**
     * 游戏角色ID
     */
    public static final String KEY_GAME_ROLE_ID = "d";
    /**
     * 游戏角色等级
     */
    public static final String KEY_GAME_ROLE_LEVEL = "e";
    /**
     * VIP等级
     */
    public static final String KEY_VIP_LEVEL = "f";
    /**
     * 扩展字段
     */
    public static final String KEY_EXTRA = "g";

    /**
     * 游戏区服ID
     */
    public String serverId;
    /**
     * 游戏区服名称
     */
    public String serverName;
    /**
     * 游戏角色ID
     */
    public String gameRoleId;
    /**
     * 游戏角色名称
     */
    public String gameRoleName;
    /**
     * 游戏角色等级
     */
    public String gameRoleLevel;
    /**
     * VIP等级
     */
    public String vipLevel;

    /**
     * Free-form extra value, written under key "g". The RoleInfo constructor takes it as a
     * separate argument instead of reading it from the RoleInfo.
     */
    public String extra;

    /**
     * Leaves every field null until the setters run.
     */
    public RoleData() {
    }

    @Override
    public String getTypeName() {
        return MessageInfo.KEY_ROLE;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a null value removes the key, so any role field left unset is missing from
            // the output. For example, a RoleData given only setServerId("1") serializes as
            // {"a":"1"}.
            jsonObject.put(KEY_SERVER_ID, serverId);
            jsonObject.put(KEY_SERVER_NAME, serverName);
            jsonObject.put(KEY_GAME_ROLE_NAME, gameRoleName);
            jsonObject.put(KEY_GAME_ROLE_ID, gameRoleId);
            jsonObject.put(KEY_GAME_ROLE_LEVEL, gameRoleLevel);
            jsonObject.put(KEY_VIP_LEVEL, vipLevel);
            jsonObject.put(KEY_EXTRA, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jo) {
        return;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * A null roleInfo throws NullPointerException on the first getter call. extra may be null, in
     * which case toJson omits it.
     */
    public RoleData(RoleInfo roleInfo, String extra) {
        serverId = roleInfo.getServerID();
        serverName = roleInfo.getServerName();
        gameRoleId = roleInfo.getGameRoleID();
        gameRoleName = roleInfo.getGameRoleName();
        gameRoleLevel = roleInfo.getGameRoleLevel();
        vipLevel = roleInfo.getVipLevel();
        this.extra = extra;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }
}
