/*
 * Share content kinds (text, image, web page) keyed by integer code, with a lookup from code back
 * to the constant.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 分享类型 数值类型定义
 *
 */
public enum ContentType {

    /** 空定义 */
    NULL(0),

    /** 文本分享 */
    TYPE_TEXT(1),

    /** 图片分享 */
    TYPE_IMAGE(2),

    /** 网页分享 */
    TYPE_URL(3);

    public Integer code = 0;

    ContentType(Integer code) {
        this.code = code;
    }

    /**
     * Any code that matches no constant, including null, resolves to NULL(0), so callers never
     * receive null here.
     */
    public static ContentType fromCode(Integer code) {
        try {
            ContentType[] rs = ContentType.values();
            for (ContentType item : rs) {
                if (item.code.equals(code)) {
                    return item;
                }
            }
        } catch (Exception ex) {
        }

        return NULL;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
