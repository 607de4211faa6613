package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.model.BaseResult;

/**
 * Reply to a redeem code: only the BaseResult fields are read.
 */
public class ExchangeCodeResult extends BaseResult {
}
