/*
 * Channel definitions sharing ChannelType's numbers but naming the official channel MQW_SDK; codes
 * resolve back to constants by a linear scan.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 渠道定义
 *
 */
public enum PlatformChannel {

    /** 空定义 */
    NULL(0),

    /** 官方渠道 */
    MQW_SDK(1),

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

    PlatformChannel(Integer code) {
        this.code = code;
    }

    /**
     * Unlike ChannelType.fromCode, an unmatched or null code returns null instead of a default
     * constant.
     */
    public static PlatformChannel fromCode(Integer code) {
        PlatformChannel[] rs = PlatformChannel.values();
        for(PlatformChannel item : rs) {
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
