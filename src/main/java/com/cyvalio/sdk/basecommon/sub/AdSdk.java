/*
 * Declares the contract the optional ad plugin implements. The one-letter method names must match
 * the names AdSdkManager looks up by reflection, so renaming any of them breaks that lookup.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Contract of the optional ad plugin (adplug.Ad). AdSdkManager reaches it by reflection under
 * these names: a onCreate, b init, c showLogin, d login, e register, f role, g pay, h exit,
 * i onResume, j onPause, k setEvent, l getChannelId.
 */
public interface AdSdk {

    /**
     * The parameter lists are part of the reflective contract as well, so a change of type or
     * order here needs a matching change in the plugin.
     */
    void a(Application application, String channel, boolean debug);

    void b(Activity activity, String channel, boolean isPlatform);

    void c(Activity activity, String channel, boolean isPlatform);

    void d(String userName, String loginType);

    void e(String userName, String loginType);

    void f(String roleId, String roleName, String serverName, String serverId,
           String roleLevel, String vip, String balance, String event);

    void g(String orderId, String roleId, String roleName, String amount, String serverName,
           String waresId, String waresName, int count, double price, int payFlag);

    void h();

    void i(Activity activity);

    void j(Activity activity);

    void k(String a, String b, String c, String d, String e);

    String l(Context context);
}
