package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.BaseResult;

/**
 * Reply to a prepaid-card (telecom) charge: the Result section.
 */
public class YysChargeResult extends BaseResult {
}
