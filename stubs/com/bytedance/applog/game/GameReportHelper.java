// Stand-in for the ByteDance AppLog game-event helper, not served here.
// It sends nothing: each event is recorded as "name|arg|arg..." in order, so a test can read it.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {

    public static final List<String> events = new ArrayList<String>();

    public static void onEventLogin(String method, boolean success) {
        events.add("login|" + method + "|" + success);
    }

    public static void onEventRegister(String method, boolean success) {
        events.add("register|" + method + "|" + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        events.add("create_role|" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        events.add("update_level|" + level);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        events.add("purchase|" + type + "|" + name + "|" + id + "|" + count + "|" + channel + "|"
                + currency + "|" + success + "|" + amount);
    }
}
