/*
 * Maps account channels to lowercase string keys, and fromValue turns a key back into its
 * constant.
 */
package com.cyvalio.sdk.core.enums2;

public enum AccountChannel {
    COUPON("coupon"),
    GAME_CENTER("gamecenter"),
    PHONE("phone"),
    THIRD_BIND("thirdbind"),
    NULL("null");

    public final String value;


    AccountChannel(String _value) {
        value = _value;
    }


    public String getValue() {
        return value;
    }


    /**
     * Falls back to the NULL constant rather than a null reference when no key matches, including
     * for a null argument, since equals(null) is false; the catch also leaves the result at NULL.
     */
    public static AccountChannel fromValue(String value) {
        AccountChannel result = NULL;
        try {
            for (AccountChannel item : values()) {
                if (item.getValue().equals(value)) {
                    result = item;
                    break;
                }
            }
        } catch (Exception ignored) {

        }
        return result;
    }
}
