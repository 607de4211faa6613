/*
 * Codes for where an open action leads, with the same values 0 to 4 as the first five JumpType
 * constants.
 */
package com.cyvalio.sdk.core.enums2;

public enum OpenTarget {
    NULL(0),

    BUILT_IN_BROWSER(1),

    EXTERNAL_BROWSER(2),
    OPEN_APP(3),

    SDK_MENU(4),

    ;

    public Integer code;

    //构造方法
    OpenTarget(Integer code) {
        this.code = code;
    }

    /**
     * Linear lookup that returns null for any code outside 0 to 4; setCode on a constant changes
     * what this finds.
     */
    public static OpenTarget fromCode(Integer code) {
        for (OpenTarget item : OpenTarget.values()) {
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
