/*
 * Drives the SDK's init, registration, login, role, pay, resume/pause and logout through
 * SdkManager under Robolectric. After each step it checks two recording lists and the fields
 * AppLog exposes: GameReportHelper.events for the plugin, and the reports list held by the
 * DataLinkReportService singleton for `douyin`. configure() must run before the SDK starts,
 * because it supplies both the manifest meta-data and the assets/config.json that AppConfig reads.
 * One test strips AdSdkManager's plugin field and restores it afterwards. Another rebuilds
 * EventDispatcher's static adapter map through restart().
 */
package com.cyvalio.sdk.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.adplug.AdSdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.enums2.Platform;
import com.cyvalio.sdk.core.order.OrderSyncManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AdReportingTest {

    /**
     * Both lists live on static or singleton objects and outlive a test, so setUp clears them and
     * each assertion sees only the current test's events.
     */
    private final List<String> plugin = GameReportHelper.events;
    private final List<String> douyin = DataLinkReportService.getInstance().reports;
    private PlatformServer server;
    private Activity act;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // A short retry interval lets the order sync notice a delivered order within
        // TestSupport.await's wait.
        OrderSyncManager.retryIntervalMs = 200;
        plugin.clear();
        douyin.clear();
        // Cleared so that the appId assertion after init proves this test's init configured
        // AppLog, not an earlier one.
        AppLog.config = null;
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's settings: the plugin's app id in the manifest, the Douyin app id in assets/config.json. */
    private void configure() throws Exception {
        // The new bundle replaces all of the manifest's meta-data, so the server URL has to be put
        // back beside the plugin app id or requests lose their target.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("jrtt_params_appid", "556677");
        meta.putString(SdkRuntime.META_SERVER_URL, server.url());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // A temp zip laid out like an apk holds assets/config.json. A fresh AssetManager is
        // pointed at it through addAssetPath by reflection, and the ContextWrapper hands only that
        // AssetManager to AppConfig.initialize.
        File apk = File.createTempFile("assets", ".apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
        out.putNextEntry(new ZipEntry("assets/config.json"));
        out.write("{\"app_id\":\"9001\"}".getBytes("UTF-8"));
        out.close();
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        AppConfig.initialize(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void initLoginRolePayReachPluginAndDouyinAdapter() throws Exception {
        configure();
        SdkManager.getInstance().userAgreePrivate(act, true);
        TestSupport.initSdk(act);
        // The manifest's jrtt_params_appid has reached AppLog's config by the end of init.
        assertEquals("556677", AppLog.config.appId);

        // register through the login dialog: a register event, then a login event
        String uid = TestSupport.register(act, "ad_player").getUserId();
        assertTrue(plugin.contains("register|sdk|true"));
        assertTrue(plugin.contains("login|sdk|true"));
        // Login sets AppLog's user id to the new uid, and the logout at the end clears it again.
        assertEquals(uid, AppLog.userUniqueId);
        assertTrue(douyin.contains("register:" + uid));
        assertTrue(douyin.contains("login:" + uid + ":0"));

        RoleInfo role = TestSupport.role("r7");
        SdkManager.getInstance().setGameRoleInfo(act, role, "createrole");
        TestSupport.await(() -> plugin.contains("create_role|r7"));
        SdkManager.getInstance().setGameRoleInfo(act, role, "levelup");
        TestSupport.await(() -> plugin.contains("update_level|12"));
        // A levelup with the same role is reported only as update_level and never as a second
        // create_role.
        assertFalse(plugin.contains("create_role|12"));

        // pay: the order is reported once the order sync finds it delivered (amount in cents for Douyin)
        OrderInfo order = new OrderInfo();
        order.setGoodsID("g1");
        order.setGoodsName("gems");
        order.setAmount(5.5);
        order.setCount(1);
        order.setCpOrderID("cp1");
        SdkManager.getInstance().pay(act, order, role, null);
        // Pay starts PayActivity with an intent. The test builds that activity from the intent the
        // shadow recorded, waits for the pay button to inflate, then clicks it.
        Activity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> TestSupport.view(pay, "mqaw_pay_type_paybtn") != null);
        TestSupport.view(pay, "mqaw_pay_type_paybtn").performClick();
        TestSupport.await(() -> server.lastOrderId() != null);
        String orderId = server.lastOrderId();
        // Only once the server marks the order paid does the sync report it. The 5.5 amount
        // appears as 550 in the douyin entry, while the plugin's purchase entry ends in 5.
        server.markPaid(orderId);
        TestSupport.await(() -> douyin.contains("pay:" + uid + ":r7:" + orderId + ":550"));
        assertTrue(plugin.contains("purchase|GameCurrency|gems|g1|1|other|\u00a5|true|5"));
        // A direct reportPay of 19.99 yields 1999 in the douyin entry (19.99 x 100), the same
        // cents scale as the synced order.
        EventDispatcher.getInstance().reportPay(uid, "", "s9", "r7", "o2", "g2", "gems", 1, 19.99, "CNY", 13);
        assertTrue(douyin.contains("pay:" + uid + ":r7:o2:1999"));

        SdkManager.getInstance().onResume(act);
        assertEquals(act, AppLog.resumed);
        SdkManager.getInstance().onPause(act);
        assertNull(AppLog.resumed);

        SdkManager.getInstance().logout(act);
        assertNull(AppLog.userUniqueId);
    }

    /** A build without adplug.Ad: every call passes over the plugin and nothing throws. */
    @Test
    public void absentPluginIsPassedOver() throws Exception {
        configure();
        // The static adSdk field is saved, nulled for the calls and restored in finally, so later
        // tests see the plugin again even if a call throws.
        Field plugged = AdSdkManager.class.getDeclaredField("adSdk");
        plugged.setAccessible(true);
        Object ad = plugged.get(null);
        plugged.set(null, null);
        try {
            EventDispatcher d = EventDispatcher.getInstance();
            d.onCreate(RuntimeEnvironment.getApplication(), "", true, null);
            d.showLogin(act, "", true);
            d.register("SDK", "u1", "n1");
            d.login("SDK", "u1", "n1");
            d.reportRole("u1", "n1", "r1", "hero", "s1", "2", "0", "createrole");
            d.reportPay("u1", "n1", "s1", "r1", "o1", "g1", "gems", 1, 6, "CNY", 13);
            d.onResume(act);
            d.onPause(act);
            d.exit();
            // With no plugin, getChannelId answers null rather than throwing.
            assertNull(d.getChannelId(act));
        } finally {
            plugged.set(null, ad);
        }
        assertTrue(plugin.isEmpty());
    }

    /** Each platform AppConfig configures is reached through its adapter (JRTT has none here); unconfigured, none. */
    @Test
    public void onlyConfiguredPlatformsReachAnAdapter() throws Exception {
        configure();
        restart();
        TestSupport.initSdk(act);
        EventDispatcher.getInstance().login("SDK", "u1", "n1");
        // Both configured ids yield adapter entries: the manifest id gives JRTT and the
        // config.json app id gives DOU_YIN.
        assertEquals(EnumSet.of(Platform.DOU_YIN, Platform.JRTT), EventDispatcher.adapters.keySet());
        assertTrue(douyin.contains("login:u1:0"));

        // With both ids blanked and the dispatcher restarted, the adapter map is empty and the u2
        // login leaves no douyin entry.
        AppConfig.appId = "";
        AppConfig.jrttAppId = "";
        restart();
        EventDispatcher.getInstance().login("SDK", "u2", "n2");
        assertTrue(EventDispatcher.adapters.isEmpty());
        assertFalse(douyin.contains("login:u2:0"));
    }

    /** As a fresh start of the SDK: the platforms are read again from AppConfig. */
    private static void restart() {
        // The adapter map is static and outlives the instance, so it is cleared as well;
        // getInstance then rebuilds both from AppConfig's current ids.
        EventDispatcher.instance = null;
        EventDispatcher.adapters.clear();
        EventDispatcher.getInstance();
    }
}
