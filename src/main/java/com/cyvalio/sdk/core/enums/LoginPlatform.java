/*
 * Tags each login platform with a lower-case string label; there is no lookup from label back to
 * constant.
 */
package com.cyvalio.sdk.core.enums;

public enum  LoginPlatform {

    /** 空定义 */
    NULL("null"),

    /** 谷歌平台 */
    GOOGLE("google"),

    /** 华为平台 */
    HUAWEI("huawei");

    public String label;

    LoginPlatform(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
