/*
 * Keeps one lazily created registry that maps each Platform to its ChannelSdk adapter, in an
 * EnumMap filled once in the private constructor.
 */
package com.cyvalio.sdk.core.adapter;

import com.cyvalio.sdk.core.channel.ChannelSdk;
import com.cyvalio.sdk.core.enums2.Platform;
import com.cyvalio.sdk.sub.douyin.applog.AppLogDouyin;

import java.util.EnumMap;
import java.util.Map;

/**
 * The attribution adapter of each platform EventDispatcher configures. Only the platforms whose
 * adapter this SDK holds have one (DOU_YIN); the others get null.
 */
public class AdapterRegistry {

    private static AdapterRegistry instance;

    private final Map<Platform, ChannelSdk> adapters = new EnumMap<Platform, ChannelSdk>(Platform.class);

    private AdapterRegistry() {
        adapters.put(Platform.DOU_YIN, AppLogDouyin.getInstance());
    }

    /**
     * Synchronized so that two threads asking at the same first moment cannot build two
     * registries.
     */
    public static synchronized AdapterRegistry getInstance() {
        if (instance == null) {
            instance = new AdapterRegistry();
        }
        return instance;
    }

    public ChannelSdk getAdapter(Platform platform) {
        // EnumMap.get returns null for any platform not put in the constructor, and for a null
        // platform.
        return adapters.get(platform);
    }
}
