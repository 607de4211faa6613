package com.cyvalio.sdk.basecommon.sub.entity;

import com.cyvalio.sdk.entity.RoleInfo;

/**
 * The game role as handed to a channel sub-SDK: the fields of the game's RoleInfo.
 */
public class SubRoleInfo extends RoleInfo {
}
