/*
 * Jump targets with integer codes: 0 to 4 match OpenTarget's codes, while the phone and
 * third-party bind flows use 101 to 104.
 */
package com.cyvalio.sdk.core.enums2;

public enum JumpType {
    NULL(0),

    BUILT_IN_BROWSER(1),

    EXTERNAL_BROWSER(2),
    OPEN_APP(3),

    SDK_MENU(4),
    SDK_BIND_PHONE(101),
    SDK_BIND_PHONE_FORCE(102),
    SDK_BIND_THIRD(103),
    SDK_BIND_THIRD_FORCE(104),

    ;

    public Integer code;

    //构造方法
    JumpType(Integer code) {
        this.code = code;
    }

    /**
     * Returns null, not NULL, for an unmatched code such as 5 or 100; a null argument also gives
     * null because equals(null) is false.
     */
    public static JumpType fromCode(Integer code) {
        for (JumpType item : JumpType.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }

    //get/set 方法
    public Integer getCode() {
        return this.code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
