/*
 * Lazily loads and caches one AuthClient per LoginType. The first request for a type looks up its
 * class name, calls that class's static getInstance by reflection and stores the outcome, null
 * included. Later requests get the cached result and never retry.
 */
package com.cyvalio.sdk.core.auth;

import android.util.Log;

import com.cyvalio.sdk.core.enums.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the login module of a login type by class name, so the core runs without the modules a
 * game leaves out. A type with no module, or whose module is absent, gets null.
 */
public class AuthClientFactory {

    private static AuthClientFactory instance;

    /**
     * Only MOBILE_ONE_KEY and DOU_YIN have entries; every other type resolves to null.
     */
    private final Map<LoginType, String> classNames = new HashMap<>();
    /**
     * This map also holds null values, which is why getClient tests containsKey rather than the
     * value.
     */
    private final Map<LoginType, AuthClient> clients = new HashMap<>();

    public static synchronized AuthClientFactory getInstance() {
        if (instance == null) {
            instance = new AuthClientFactory();
        }
        return instance;
    }

    private AuthClientFactory() {
        classNames.put(LoginType.MOBILE_ONE_KEY, "com.cyvalio.sdk.sub.mobileonekey.impl.MobileUserLoginSdk");
        classNames.put(LoginType.DOU_YIN, "com.cyvalio.sdk.sub.douyin.impl.DouyinLoginSdk");
    }

    /**
     * Synchronized so that concurrent first requests load a module only once.
     */
    public synchronized AuthClient getClient(LoginType loginType) {
        if (!clients.containsKey(loginType)) {
            AuthClient client = null;
            String className = classNames.get(loginType);
            if (className != null) {
                try {
                    client = (AuthClient) Class.forName(className).getMethod("getInstance").invoke(null);
                } catch (ClassNotFoundException e) {
                    Log.e("mqaw_sdk", "class does.not.exist " + className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stored even when null, so an absent module costs one lookup and one log line in
            // total, not one per call.
            clients.put(loginType, client);
        }
        return clients.get(loginType);
    }
}
