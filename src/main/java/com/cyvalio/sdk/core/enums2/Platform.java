/*
 * Names platforms and services by lowercase string keys, and fromValue turns a key back into its
 * constant.
 */
package com.cyvalio.sdk.core.enums2;

public enum Platform {
    HUAWEI("huawei"),
    GOOGLE("google"),
    HUAWEI_HW("huawei_hw"),

    QOO_APP_HW("qoo_app_hw"),
    ADJUST("adjust"),
    DOU_YIN("douyin"),
    JRTT("jrtt"),

    NULL("null");

    public final String value;


    Platform(String _value) {
        value = _value;
    }


    public String getValue() {
        return value;
    }


    /**
     * Matching is exact and case-sensitive, so "Google" gives NULL; unknown or null input also
     * falls back to NULL, never to a null reference.
     */
    public static Platform fromValue(String value) {
        Platform result = NULL;
        try {
            for (Platform item : values()) {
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
