/*
 * Maps account actions to integer codes, and fromCode turns a code back into its constant.
 */
package com.cyvalio.sdk.core.enums2;

public enum AccountAction {
    NULL(0),
    //绑定
    BIND(1),
    //找回密码
    FINDPWD(2),
    //登录
    LOGIN(3),
    //解绑
    UNBIND(4),
    ;

    public Integer code;

    //构造方法
    AccountAction(Integer code) {
        this.code = code;
    }

    /**
     * Scans values() in order and compares with equals, so boxed codes match by value; an unknown
     * code such as 7, or a null one, returns null rather than NULL, and setCode on a constant
     * changes what this finds.
     */
    public static AccountAction fromCode(Integer code) {
        for (AccountAction item : AccountAction.values()) {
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
