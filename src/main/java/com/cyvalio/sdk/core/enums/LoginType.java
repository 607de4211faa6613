/*
 * Login methods as integer codes: account, phone, email, third-party and unionId logins below 100,
 * and vendor channel logins from 101, matching ChannelType's numbers for HUA_WEI through XIAO_QI.
 * Codes are not contiguous; 10, 12 and 21 to 26 have no constant.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 登录方式 数值类型定义
 *
 */
public enum LoginType {

    /** 空定义 */
    NULL(0),

    /** SDK帐号登录 */
    SDK(1),

    /** 手机号登录 */
    MOBILE(2),

    /** 邮箱登录 */
    EMAIL(3),

    /** Facebook登录 */
    FACEBOOK(4),
    /** Google登录 */
    GOOGLE(5),
    /** Apple登录 */
    APPLE(6),

    /** 华为HW登录 */
    HUAWEI_HW(7),
    /** 手机号一键登录 */
    MOBILE_ONE_KEY(8),

    /** Twitter登录 */
    TWITTER(9),
    /**QQ登录*/
    QQ(11),
    /**微信登录*/
    WEI_XIN(13),
    /**支付宝登录*/
    ALI_PAY(14),
    /**微博登录*/
    WEI_BO(15),
    /**TAP登录*/
    TAP_TAP(16),
    /**QOO登录*/
    QOO_APP(17),

    /**微信登录unionId登录*/
    WEI_XIN_UNIONID(18),
    /**抖音登录*/
    DOU_YIN(19),
    /**抖音登录unionId登录*/
    DOU_YIN_UNIONID(20),
    /**TAPTAP登录unionId登录*/
    TAPTAP_UNIONID(27),

    /** 华为渠道登录 */
    HUA_WEI(101),
    /** 小米渠道登录 */
    XIAO_MI(102),
    /** OPPO渠道登录 */
    OPPO(103),
    /** VIVO渠道登录 */
    VIVO(104),
    /** XIAO_QI渠道登录 */
    XIAO_QI(105),

    /** 三星渠道登录 */
    SAMSUNG(106),

    /** 百度渠道登录 */
    BAIDU(107);

    public Integer code = 0;

    LoginType(Integer code) {
        this.code = code;
    }

    /**
     * Returns the first constant whose code equals the argument; an unmatched code such as 10, or
     * null, falls back to SDK(1), so an unknown login method is treated as an SDK account login.
     */
    public static LoginType fromCode(Integer code) {
        try {
            LoginType[] rs = LoginType.values();
            for (LoginType item : rs) {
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
