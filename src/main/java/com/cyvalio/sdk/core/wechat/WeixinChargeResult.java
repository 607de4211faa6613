package com.cyvalio.sdk.core.wechat;

import com.cyvalio.sdk.core.model.BaseResult;

/**
 * Reply to a WeChat charge: the Result section.
 */
public class WeixinChargeResult extends BaseResult {
}
