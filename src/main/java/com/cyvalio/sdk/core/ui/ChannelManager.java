/*
 * Decides, once per instance, which ChannelType and matching string type id the SDK reports, based
 * on AppConfig.channelPlatform. HUAWEI is the only platform that changes the result; every other
 * value keeps the SDK default.
 */
package com.cyvalio.sdk.core.ui;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums2.Platform;

public class ChannelManager {
    public String typeId;
    public ChannelType channelType;
    public static ChannelManager instance = null;
    /**
     * Lazy and unsynchronized; AppConfig.channelPlatform is read only when the instance is built,
     * so a later change to it is not picked up.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }
    public ChannelManager() {
        // The SDK default is set first, so an empty platform and the cases that only break
        // (GOOGLE, HUAWEI_HW, QOO_APP_HW) all end up with it; typeId is the code concatenated into
        // its decimal string.
        this.typeId = ChannelType.SDK.getCode() + "";
        this.channelType = ChannelType.SDK;
        // A null or empty platform skips the lookup entirely.
        if(!StringUtils.isEmpty(AppConfig.channelPlatform)) {
            Platform platform = Platform.fromValue(AppConfig.channelPlatform);
            switch (platform) {
                case GOOGLE:
                    break;
                case HUAWEI:
                    this.typeId = ChannelType.HUA_WEI.getCode() + "";
                    this.channelType = ChannelType.HUA_WEI;
                    break;
                case HUAWEI_HW:
                    break;
                case QOO_APP_HW:
                    break;
                default:
                    this.typeId = ChannelType.SDK.getCode() + "";
                    this.channelType = ChannelType.SDK;
                    break;
            }
        }
    }

    public String getTypeId() {
        return typeId;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
