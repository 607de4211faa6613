/*
 * Integer codes for dialog kinds; unlike the other code enums here it has no fromCode lookup, only
 * the public, mutable code field.
 */
package com.cyvalio.sdk.core.enums2;

public enum DialogType {
    NULL(0),

    REAL_NAME_DIALOG(1),

    UPDATE_DIALOG(2),
    OPEN_APP(3),

    SDK_MENU(4),

    ;

    public Integer code;


    DialogType(Integer code) {
        this.code = code;
    }


    public Integer getCode() {
        return this.code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
