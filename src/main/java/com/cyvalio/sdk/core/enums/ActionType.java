/*
 * Defines the kinds of operations data, each tied to an integer code, and looks a constant up from
 * its code by scanning values() in declaration order.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 运营相关数据 数值类型定义
 *
 */
public enum  ActionType {

    /** 空定义 */
    NULL(0),

    /** 注册 */
    REGISTER(1),

    /** 登录 */
    LOGIN(2),

    /**  角色（游戏创建角色、角色升级） */
    ROLE(3),

    /** 支付 */
    PAY(4);

    public Integer code;

    ActionType(Integer code) {
        this.code = code;
    }

    /**
     * Unknown or null codes give null, not NULL(0).
     */
    public static ActionType fromCode(Integer code) {
        ActionType[] rs = ActionType.values();
        for(ActionType item : rs) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
