/*
 * Runs the SDK in cloud-game mode against a CloudHost that is started in setup and stopped after
 * each test. The mode comes from the mqw_cloud_game meta-data flag, which is set before
 * AppConfig.initialize reads it. The game's init, login, role, pay and logout calls go through
 * SdkManager, and each listener appends one entry to a shared events list. Assertions read that
 * list by index: init, login, the unpaid pay, the paid pay, logout. A second test parses a host
 * session message and checks which keys feed which SessionInfo getters.
 */
package com.cyvalio.sdk.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.protocol.MessageInfo;
import com.cyvalio.sdk.core.protocol.SessionInfo;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cloudhost.CloudHost;

/** O8: with mqw_cloud_game = "1" the game's calls go to the cloud host and its answers come back. */
@RunWith(RobolectricTestRunner.class)
public class FloatCloudGameTest {

    /**
     * Holds listener answers in arrival order. The tests index into it, so every callback must add
     * exactly one entry.
     */
    private final List<String> events = new ArrayList<String>();
    private CloudHost host;

    @Before
    public void cloudMode() {
        TestSupport.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Existing meta-data is kept when present and only the cloud flag is added, so other
        // manifest settings survive.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("mqw_cloud_game", "1");
        AppConfig.initialize(app);
        host = new CloudHost(app).start();
    }

    @After
    public void leave() {
        host.stop();
    }

    @Test
    public void gameCallsGoToTheHost() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager sdk = SdkManager.getInstance();
        sdk.init(game, new InitSdkListener() {
            @Override public void onSuccess() { events.add("init"); }
            @Override public void onFailed(String s) { events.add("init failed"); }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override public void onSuccess(UserInfo u) { events.add("login " + u.getUserName() + " " + u.getUserId()); }
            @Override public void onFailed(String s) { events.add("login failed"); }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override public void onSuccess() { events.add("logout"); }
            @Override public void onFailed(String s) { events.add("logout failed"); }
        });
        sdk.login(game);
        // Two entries mean init and login have both answered; the login entry carries the host's
        // account name and id.
        awaitEvents(2);
        assertEquals("login cloud1 1", events.get(1));

        RoleInfo role = new RoleInfo();
        role.setGameRoleName("Hero");
        sdk.setGameRoleInfo(game, role, "enterServer");
        // cp-1 is never marked paid, so its pay answers with the UNPAID failure. cp-2 is marked
        // paid before paying, so its listener gets success.
        pay(sdk, game, "cp-1");
        host.markPaid("cp-2");
        pay(sdk, game, "cp-2");
        // The role name sent with enterServer reaches the host under key c.
        assertEquals("Hero", host.lastRole().getString("c"));
        assertEquals("pay UNPAID", events.get(2));
        assertEquals("pay ok Gems paid", events.get(3));

        // The float came up with the login, without a platform token; a tap asks the host, which
        // shows its account.
        TestSupport.tap(FloatWindowManager.instance.floatView);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("cloud1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The host owns the player's screens: customer service asks the platform for nothing.
        server.PlatformServer platform = new server.PlatformServer(0).start();
        SdkRuntime.baseUrl = platform.url();
        SdkRuntime.serverUrl = "";
        ApiRequester.getInstance(game).getCustomerServiceList(); // the platform would answer
        JSONObject asked = platform.lastRequest("/api/service/list");
        sdk.openCustomerService(game);
        Thread.sleep(500);
        assertSame(asked, platform.lastRequest("/api/service/list"));
        platform.stop();

        sdk.logout(game);
        // Logout is the fifth entry and leaves the float window detached.
        awaitEvents(5);
        assertEquals("logout", events.get(4));
        assertFalse(FloatWindowManager.attached);
    }

    /** A host's login session: the third-party account, phone and extra each under its own key. */
    @Test
    public void sessionFieldsAreReadUnderTheirOwnKeys() throws Exception {
        MessageInfo message = new MessageInfo();
        // Keys d, e and f hold the third account, phone and extra; the other session keys must not
        // end up in these three getters.
        message.fromJson(new JSONObject("{type:1,data:{session:{a:'t',b:'1',c:'cloud1',d:'tap-9',e:'13800000000',f:'x'}}}"));
        SessionInfo s = message.getSession();
        assertEquals("tap-9|13800000000|x", s.getThirdAccount() + "|" + s.getPhone() + "|" + s.getExtra());
    }

    private void pay(SdkManager sdk, Activity game, String cpOrderId) throws Exception {
        // Waits for one entry more than the list now holds, so each call returns only after its
        // own listener has answered, which keeps the indexes above in step.
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsName("Gems");
        sdk.pay(game, order, new RoleInfo(), new PayResultListener() {
            @Override public void onSuccess(String msg) { events.add("pay ok " + msg); }
            @Override public void onFailed(String msg) { events.add("pay " + msg); }
        });
        awaitEvents(events.size() + 1);
    }

    private void awaitEvents(final int count) throws Exception {
        // Uses at least rather than equality, so an extra late entry cannot stall the wait.
        TestSupport.await(() -> events.size() >= count);
    }
}
