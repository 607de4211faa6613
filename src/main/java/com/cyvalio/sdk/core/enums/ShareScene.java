/*
 * Share target scenes for chat, timeline and favourites, each with an integer code and a lookup
 * from code to constant.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 分享方式 数值类型定义
 *
 */
public enum ShareScene {

    /** 空定义 */
    NULL(0),

    /** 聊天界面 */
    WX_SCENE_SESSION(1),

    /** 朋友圈 */
    WX_SCENE_TIMELINE(2),

    /** 收藏 */
    WX_SCENE_FAVORITE(3);

    public Integer code = 0;

    ShareScene(Integer code) {
        this.code = code;
    }

    /**
     * An unknown code such as 4, or null, resolves to NULL(0) rather than null.
     */
    public static ShareScene fromCode(Integer code) {
        try {
            ShareScene[] rs = ShareScene.values();
            for (ShareScene item : rs) {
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
