/*
 * A plain holder of code, amount and message with no behaviour of its own.
 */
package com.cyvalio.sdk.core.pay;

/**
 * 支付完成结果
 */
public class PayResult {
    public int code;
    public double amount;
    public String message;
}
