/*
 * Message kinds keyed by integer code; the codes do not follow declaration order, with 1 to 4 for
 * reg, login, pay and exit and 101 to 108 for the rest.
 */
package com.cyvalio.sdk.core.enums2;

public enum MessageType {

    Null(0),

    init(101),

    reg(1),

    login(2),

    login_result(102),

    role(104),

    pay(3),

    pay_result(103),

    exit(4),

    show_dialog(105),

    toast_message(106),

    logout(107),

    jump_download(108),


    ;

    public Integer code;

    //构造方法
    MessageType(Integer code) {
        this.code = code;
    }

    /**
     * Matches on the code value, not the ordinal: fromCode(103) returns pay_result even though it
     * is the eighth constant, and an unmatched code gives null.
     */
    public static MessageType fromCode(Integer code) {
        for (MessageType item : MessageType.values()) {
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
