/*
 * Channel numbers: 1 for the official SDK channel and 101 to 105 for vendor channels, with a
 * lookup from code back to constant.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 渠道号 数值类型定义
 *
 */
public enum ChannelType {

    /** 空定义 */
    NULL(0),

    /** 官方渠道 */
    SDK(1),

    /** 华为渠道 */
    HUA_WEI(101),

    /** 小米渠道 */
    XIAO_MI(102),

    /** OPPO渠道 */
    OPPO(103),

    /** VIVO渠道 */
    VIVO(104),

    /** XIAO_QI渠道 */
    XIAO_QI(105);

    public Integer code = 0;

    ChannelType(Integer code) {
        this.code = code;
    }

    /**
     * Scans in declaration order; a code such as 999, or null, matches nothing and falls back to
     * SDK(1), never to NULL(0).
     */
    public static ChannelType fromCode(Integer code) {
        try {
            ChannelType[] rs = ChannelType.values();
            for (ChannelType item : rs) {
                if (item.code.equals(code)) {
                    return item;
                }
            }
        } catch (Exception ex) {
        }

        return SDK;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
