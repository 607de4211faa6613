/*
 * Each test starts with a local PlatformServer, a Robolectric game activity carrying a channel id
 * in its manifest meta-data, an initialised SDK and a guest session. It then drives one SdkManager
 * call and checks the JSON body the server received, or the intent, dialog or callback the call
 * produced. Server calls are asynchronous, so awaitRequest polls until a new request for a path
 * arrives. Several tests change static SDK state, such as GlobalConfig.appCredentials,
 * LoginManager flags and the sub-SDK switch.
 */
package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.share.ShareHelper;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** The game-facing calls other than login and pay, from SdkManager to their result. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsJobsTest {

    private server.PlatformServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow's mutable package info lets the test write meta-data that an installed app
        // would take from its manifest.
        ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        app.metaData = app.metaData == null ? new Bundle() : app.metaData;
        // This is written before initSdk, so it is already in place whenever the SDK reads it.
        app.metaData.putString("com.cyvalio.channel_id", "ch-9527");
        TestSupport.initSdk(game);
        assertNotNull(ApiRequester.getInstance(game).doOneKeyGame(null)); // a guest session, as a login leaves it
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls until the server holds a request for path that is a different object from before. Pass
     * null to wait for the first request, or the previous request to wait for a newer one.
     * Identity is compared, not equality, so an identical body sent again still counts.
     */
    private JSONObject awaitRequest(final String path, final JSONObject before) throws Exception {
        TestSupport.await(() -> server.lastRequest(path) != null && server.lastRequest(path) != before);
        return server.lastRequest(path);
    }

    @Test
    public void roleReportSendsTheRoleAndKeepsItForTheGiftBag() throws Exception {
        SdkManager.getInstance().setGameRoleInfo(game, TestSupport.role("r-g8"), "enterServer");
        // The GameRoleInfo fields a to h are joined with bars, pinning all eight values and their
        // order in one assert.
        JSONObject r = awaitRequest("/api/game/role", null).getJSONObject("GameRoleInfo");
        assertEquals("勇者|12|r-g8|s9|九区|3|enterServer|880", r.getString("a") + "|" + r.getString("b") + "|" + r.getString("c")
                + "|" + r.getString("d") + "|" + r.getString("e") + "|" + r.getString("f") + "|" + r.getString("g") + "|" + r.getString("h"));
        // The reported role is also kept in LoginManager.roleInfo, where its role and server ids
        // can be read later.
        assertEquals("r-g8", LoginManager.roleInfo.roleId);
        assertEquals("s9", LoginManager.roleInfo.serverId);
    }

    @Test
    public void sameRoleReportedTwiceWithinTheWindowIsDropped() throws Exception {
        SdkManager.getInstance().setGameRoleInfo(game, TestSupport.role("r-twice"), "levelUp");
        JSONObject first = awaitRequest("/api/game/role", null);
        SdkManager.getInstance().setGameRoleInfo(game, TestSupport.role("r-twice"), "levelUp");
        // A dropped report has nothing to await, so the test waits a fixed 500 ms to give any
        // request sent anyway time to arrive.
        Thread.sleep(500);
        // assertSame requires the last request to still be the first object, which means the
        // repeated call sent nothing.
        assertSame(first, server.lastRequest("/api/game/role"));
        SdkManager.getInstance().setGameRoleInfo(game, TestSupport.role("r-twice"), "levelUp2");
        // Changing only the type in field g is enough for the report to go out. Passing first
        // makes the test wait for a newer request.
        assertEquals("levelUp2", awaitRequest("/api/game/role", first).getJSONObject("GameRoleInfo").getString("g"));
    }

    @Test
    public void channelIdAndTypeAreTheConfiguredOnes() {
        // The id written to the meta-data in start comes back unchanged.
        assertEquals("ch-9527", SdkManager.getInstance().getChannelId(game));
        assertEquals("1", SdkManager.getInstance().getChannelType());
    }

    @Test
    public void gameEventIsUploaded() throws Exception {
        SdkManager.getInstance().onEvent(game, "boss_killed", "{\"boss\":\"dragon\"}");
        JSONObject e = awaitRequest("/api/event/upload", null).getJSONObject("UploadEvent");
        assertEquals("boss_killed", e.getString("l"));
        // The event data is compared as the exact JSON text passed in, so it travels as a string
        // rather than being re-encoded.
        assertEquals("{\"boss\":\"dragon\"}", e.getString("m"));
        assertEquals(0, e.getInt("k"));
    }

    @Test
    public void exitAsksFirstAndOnlyConfirmLeavesTheGame() {
        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException
        // carrying the status, so the test process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            SdkManager.getInstance().exit(game);
            Dialog cancelled = ShadowDialog.getLatestDialog();
            // Cancel only closes the dialog.
            TestSupport.click(cancelled, "mqaw_alert_negative");
            assertFalse(cancelled.isShowing());
            SdkManager.getInstance().exit(game);
            TestSupport.click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
            // This line is reached only if the confirm button did not call System.exit.
            fail("the game kept running");
        } catch (SecurityException e) {
            // Status 0 shows the confirm path exits with a normal code.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is restored in finally, so later tests run without the exit trap.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void realNameInfoGivesTheStoredRecord() throws Exception {
        // A record is stored through the API first; the call must return code 0.
        assertEquals(0, ApiRequester.getInstance(game).doRealNameAuth("张三", "11010519491231002X").code);
        final RealNameInfo[] got = new RealNameInfo[1];
        SdkManager.getInstance().realNameInfo(game, new RealNameInfoListener() {
            @Override public void onSuccess(RealNameInfo info) { got[0] = info; }
        });
        // got[0] is read right after the call, so realNameInfo must deliver the record before it
        // returns.
        assertEquals("张三", got[0].getRealName());
        assertEquals("11010519491231002X", got[0].getIdNumber());
        assertFalse(got[0].getUserId().isEmpty());
    }

    private static ShareInfo shareInfo() {
        ShareInfo info = new ShareInfo();
        // Type "3" is neither the image nor the link type, so the content text is what gets
        // shared.
        info.setType("3");
        info.setTitle("来玩");
        info.setContent("一起打龙");
        return info;
    }

    @Test
    public void shareWithoutAChannelUsesTheSystemSheet() {
        // With no credential under key "5", share skips the SDK's own sheet and opens the system
        // chooser.
        GlobalConfig.appCredentials.remove("5");
        SdkManager.getInstance().share(game, shareInfo(), null);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT is the
        // content.
        assertEquals("一起打龙", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSheetSharesToTapTap() throws Exception {
        AppCredentials wx = new AppCredentials();
        wx.fromJson(new JSONObject("{\"a\":\"5\",\"b\":\"wx-app\"}"));
        // A credential under key "5" makes share show the SDK's own sheet.
        GlobalConfig.appCredentials.put("5", wx);
        SdkManager.getInstance().share(game, shareInfo(), null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The entry tagged 3 in the sheet's first line is clicked. The sheet closes and a text
        // intent addressed to the com.taptap package is started.
        TestSupport.view(sheet, "mqaw_share_sheet_first_line").findViewWithTag(3).performClick();
        assertFalse(sheet.isShowing());
        Intent post = shadowOf(game).getNextStartedActivity();
        assertEquals("com.taptap", post.getPackage());
        assertEquals("一起打龙", post.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageThatCannotBeReadOrSavedIsNotShared() throws Exception {
        // The loader runs against a path the test server does not serve. get() waits for the
        // background work, and idle runs whatever it posted to the main thread.
        ShareHelper.getInstance().new BitmapLoadTask(game, null).execute(server.url() + "/no-such.png").get();
        TestSupport.idle();
        // A failed load starts no share.
        assertNull(shadowOf(game).getNextStartedActivity());

        GlobalConfig.appCredentials.remove("5"); // the system sheet; here no media store keeps the image
        ShareInfo image = new ShareInfo();
        image.setType("1");
        // An 8x8 bitmap is enough here; with nowhere to save it, no chooser is started.
        image.setImgBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SdkManager.getInstance().share(game, image, null);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void lifecycleShowsAndHidesTheFloatAndDestroySendsGameQuit() throws Exception {
        LoginManager.autoLoginEnabled = false; // as a finished login leaves it
        SdkManager.getInstance().onResume(game);
        // The flag is set back right after onResume, since it is static and would otherwise carry
        // over to later tests.
        LoginManager.autoLoginEnabled = true;
        assertTrue(FloatWindowManager.attached);
        SdkManager.getInstance().onPause(game);
        assertFalse(FloatWindowManager.attached);
        SdkManager.getInstance().onStop(game);
        SdkManager.getInstance().onRestart(game);
        SdkManager.getInstance().onNewIntent(new Intent());
        SdkManager.getInstance().onActivityResult(game, 1, Activity.RESULT_OK, null);
        // None of onStop, onRestart, onNewIntent or onActivityResult sends the quit request; the
        // test expects it from onDestroy.
        assertNull(server.lastRequest("/api/game/quit"));
        SdkManager.getInstance().onDestroy(game);
        JSONObject quit = awaitRequest("/api/game/quit", null);
        assertEquals("", quit.getJSONObject("GameQuit").getString("a"));
    }

    @Test
    public void subSdkModeForwardsEachLifecycleCallAndTheLogoutToTheChannel() {
        final List<String> calls = new ArrayList<>();
        final LogoutListener[] channelListener = new LogoutListener[1];
        // A dynamic proxy implements ChannelTapSdk. It records each method name, keeps the logout
        // listener handed to it, and answers logout by calling that listener's onSuccess at once.
        ThirdPartyLogin.getInstance().tapSdk = (ChannelTapSdk) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ChannelTapSdk.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setLogoutListener")) channelListener[0] = (LogoutListener) args[0];
                    if (method.getName().equals("logout")) channelListener[0].onSuccess();
                    return null;
                });
        // With sub-SDK mode on, each lifecycle call below is passed to the channel in the same
        // order.
        SdkFacade.getInstance().useSubSdk = true;
        SdkManager.getInstance().onResume(game);
        SdkManager.getInstance().onPause(game);
        SdkManager.getInstance().onStop(game);
        SdkManager.getInstance().onRestart(game);
        SdkManager.getInstance().onDestroy(game);
        assertEquals("[onResume, onPause, onStop, onRestart, onDestroy]", calls.toString());

        final String[] answer = new String[1];
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override public void onSuccess() { answer[0] = "logged out"; }
            @Override public void onFailed(String s) { answer[0] = s; }
        });
        // The recorded lifecycle calls are cleared so that only the logout sequence is checked.
        calls.clear();
        answer[0] = null;
        SdkManager.getInstance().logout(game);
        // logout first gives the channel the SDK's own listener and then calls logout. The
        // channel's success reaches the game listener as "logged out".
        assertEquals("[setLogoutListener, logout]", calls.toString());
        assertEquals("logged out", answer[0]);
    }
}
