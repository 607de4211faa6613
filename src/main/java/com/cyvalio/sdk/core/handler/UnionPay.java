package com.cyvalio.sdk.core.handler;

/**
 * UnionPay H5 payment: the order's page is opened like AliPay's.
 */
public class UnionPay extends AliPay {
}
