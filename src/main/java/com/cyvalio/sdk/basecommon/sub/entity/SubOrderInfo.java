package com.cyvalio.sdk.basecommon.sub.entity;

import com.cyvalio.sdk.entity.OrderInfo;

/**
 * The game's order as handed to a channel sub-SDK: the fields of the game's OrderInfo.
 */
public class SubOrderInfo extends OrderInfo {
}
