/*
 * A mutable bean of seven strings, all null until the game sets them. Levels, VIP level and power
 * are kept as text, so nothing here parses, compares or checks them. The setters change the object
 * in place, so every holder of the same reference sees a later change.
 */
package com.cyvalio.sdk.entity;

import java.io.Serializable;

/**
 * The game's current role, reported with SdkManager.setGameRoleInfo and sent along with every
 * payment. Serializable so that it can travel in an Intent to the pay screen.
 */
public class RoleInfo implements Serializable {

    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;
    /**
     * Because these are strings, a level such as "012" stays exactly as the game wrote it, leading
     * zero included.
     */
    private String gameRoleLevel;
    private String vipLevel;
    private String rolePower;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
