/*
 * Builds every server URL on each call by joining the current host, a fixed prefix and the
 * endpoint's path. Because nothing is cached, a serverUrl set by the init reply applies to every
 * later URL without rebuilding anything.
 */
package com.cyvalio.sdk.core.config;

import android.text.TextUtils;

/**
 * Runtime addresses of the platform server and the per-request uuid.
 * baseUrl is the setting (manifest meta-data {@link #META_SERVER_URL}, read by AppConfig.initialize);
 * serverUrl is the address the init reply hands out, and wins once it is set.
 */
public class SdkRuntime {

    public static final String META_SERVER_URL = "com.cyvalio.server_url";

    /**
     * Both start empty; with both still empty, a URL is only its prefix and path, for example
     * "/api/user/login".
     */
    public static String baseUrl = "";
    public static String serverUrl = "";
    public static String uuid = "";

    private static String host() {
        // An empty serverUrl falls back to baseUrl, and a non-empty one wins even when baseUrl is
        // also set.
        return TextUtils.isEmpty(serverUrl) ? baseUrl : serverUrl;
    }

    public enum ApiUrl {
        GAME_LOGIN("/game/login"),
        GAME_QUIT("/game/quit"),
        GAME_ROLE_INFO("/game/role"),
        USER_LOGIN("/user/login"),
        USER_REGISTER("/user/register"),
        ONE_KEY_GAME("/user/onekey"),
        GET_GENERATED_ACCOUNT("/user/generate"),
        GET_VERIFY_CODE("/user/code"),
        FIND_PASSWORD("/user/findpwd"),
        MODIFY_PASSWORD("/user/modifypwd"),
        BIND_UNBIND_PHONE("/user/bind"),
        REAL_NAME_AUTH("/user/realname"),
        DESTROY_ACCOUNT("/user/destroy"),
        REQ_THIRD_INFO("/user/third"),
        REQ_THIRD_AUTH("/user/thirdauth"),
        REQ_ONLINE_TIME("/online"),
        UPLOAD_EVENT("/event/upload"),
        REQ_NOTICE("/notice/list"),
        REQ_CUSTOMER_SERVICE("/service/list"),
        REQ_GIFT_BAG_BALANCE("/gift/balance"),
        REQ_GIFT_BAG_EXCHANGE("/gift/exchange"),
        REQ_GIFT_BAG_CENTER("/gift/center"),
        REQ_GIFT_BAG_ITEM_RECEIVE("/gift/receive"),
        REQ_ACTIVITY_GIFT_BAG_LIST("/activity/gifts"),
        REQ_ACTIVITY_GIFT_BAG_RECEIVE("/activity/receive"),
        REQ_ACTIVITY_COUPON("/activity/coupons"),
        REQ_EXCHANGE_CODE("/activity/code"),
        GET_PAYLIST("/paylist"),
        GET_CHARGE("/charge"),
        RETURN_CHARGERESULT("/charge/result"),
        QUERY_CHARGE_RESULT_("/charge/query");

        /**
         * Every path starts with a slash, and so does each prefix, so a host ending in a slash
         * gives a double slash.
         */
        private final String path;

        ApiUrl(String path) {
            this.path = path;
        }

        /** Account, game and activity calls. */
        public String getUrl() {
            // For example, GAME_LOGIN gives the host followed by "/api/game/login".
            return host() + "/api" + path;
        }

        /** Payment calls. */
        public String getUrlWithPrefix() {
            // For example, GET_CHARGE gives the host followed by "/api/pay/charge".
            return host() + "/api/pay" + path;
        }

        /** The online-time heartbeat. */
        public String getUrlSimple() {
            // For example, REQ_ONLINE_TIME gives the host followed by "/online", with no /api
            // prefix.
            return host() + path;
        }
    }
}
