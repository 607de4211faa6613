/*
 * Drives the SDK's float window, heartbeat, red dots, real-name prompt and server tips end to end
 * under Robolectric. Each test gets a fresh PlatformServer and a plain Activity that plays the
 * game. Tests reach the SDK only through the game's own calls (register, login, onPause/onResume,
 * logout) and then inspect static singletons such as FloatWindowManager.instance, DialogManager
 * and ReddotStore, so the order of steps in each test matters. The helpers login, pauseResume and
 * nextGameActivity wrap the recurring lifecycle steps. Heartbeats and event uploads land some time
 * after the call that starts them, so the tests poll with TestSupport.await.
 */
package com.cyvalio.sdk.core.overlay;

import static com.cyvalio.sdk.TestSupport.click;
import static com.cyvalio.sdk.TestSupport.tap;
import static com.cyvalio.sdk.TestSupport.text;
import static com.cyvalio.sdk.TestSupport.type;
import static com.cyvalio.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.ChangePasswordDialog;
import com.cyvalio.sdk.core.account.MyManageView;
import com.cyvalio.sdk.core.account.PhoneBindDialog;
import com.cyvalio.sdk.core.account.SettingManageView;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialog2.AccountLoginDialog;
import com.cyvalio.sdk.core.dialog2.RealNameDialog;
import com.cyvalio.sdk.core.floatview.FloatView;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.ui.ReddotStore;
import com.cyvalio.sdk.core.ui.UpdateChecker;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.managementCenter.GameSliderBarActivityV2;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.view.GuideTipsDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.PlatformServer;

/** O1 float window, O2 heartbeat and red dots, O3 server tips: from the game's calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown; lastRequest(path) returns the latest body
     * the SDK posted to that path, or null if none has arrived yet.
     */
    private PlatformServer server;
    /**
     * Kept so nextGameActivity can destroy the current game activity and build a replacement; game
     * always holds this controller's current activity.
     */
    private ActivityController<Activity> gameController;
    private Activity game;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // setup() takes the activity through create, start and resume, so it is live before any
        // SDK call uses it.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void floatAfterLoginAndOnResumeUnlessSwitchedOff() throws Exception {
        // Registering a new account logs it in, and the float window comes up without any onResume
        // call.
        login("float_one");
        FloatWindowManager manager = FloatWindowManager.instance;
        assertTrue(manager.floatView.isAttachedToWindow());
        // No menu configured: a tap opens the account centre on the page the ad switch picks.
        tap(manager.floatView);
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison instead of passing silently.
        assertEquals(ManagementCenterActivity.GIFT_BAG_VIEW_ID, centre.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, 0));

        // pauseResume already checks that pause detaches the float, so this only shows that resume
        // brings it back.
        pauseResume();
        assertTrue(manager.floatView.isAttachedToWindow());

        // The settings page switches the float off; the game's next resume leaves it off.
        ManagementCenterActivity mc = Robolectric.buildActivity(ManagementCenterActivity.class, centre
                .putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID)).setup().get();
        // This click opens the settings dialog, and the next line flips its switch directly.
        click(mc, "mqaw_mc_setting_layout");
        ((SettingManageView) ShadowDialog.getLatestDialog()).floatSwitchView.setSwitchChecked(false);
        pauseResume();
        // With the switch off, the resume inside pauseResume leaves the float detached, and the
        // float stays hidden until the switch is turned back on.
        assertFalse(manager.floatView.isAttachedToWindow());
    }

    @Test
    public void menuOnlyWhenConfiguredLongEnough() throws Exception {
        login("float_two");
        // The value the init reply stores under "d": two characters are not enough for a menu.
        BaseInfoStore.putPref(game, "d", "ab");
        // A new game activity has to resume before the manager reflects the changed pref, so the
        // same activity is not reused.
        FloatWindowManager manager = nextGameActivity();
        assertEquals(0, manager.getItemCount());
        // "float_two" has nine characters, against two for "ab", which is enough to build a menu.
        BaseInfoStore.putPref(game, "d", "float_two");
        manager = nextGameActivity();
        tap(manager.floatView);
        // With a menu configured, a tap shows the menu view instead of starting the account
        // centre.
        assertTrue(manager.menuView.isAttachedToWindow());
        click(manager.menuView.getChildAt(0));
        // Picking an item closes the menu before its action runs.
        assertFalse(manager.menuView.isAttachedToWindow());
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID, centre.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, 0));
        tap(manager.floatView);
        click(manager.menuView.getChildAt(1));
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof ChangePasswordDialog && change.isShowing());
        // The password dialog opened from the menu shows the logged-in account's name.
        assertEquals("float_two", text(change, "mqaw_change_pwd_account"));
    }

    @Test
    public void heartbeatRedDotsAndRealNameThenTheReadyUsersSideBar() throws Exception {
        TestSupport.initSdk(game);
        // After init the polling interval is 60000 ms, one beat a minute.
        assertEquals(60000, GlobalConfig.onlineCheckInterval);
        // A fresh polling loop at a short interval: the test does not wait a minute per beat.
        GlobalConfig.onlineCheckInterval = 100;
        // Clearing the checker's static instance and started flag makes the login below start a
        // new loop that uses the 100 ms interval.
        UpdateChecker.instance = null;
        UpdateChecker.started = false;
        login("float_beat");
        // Modules kept for the user and sent back with the next beat; the page that reads one shows its badge.
        TestSupport.await(() -> modulesSentBack().contains("phone"));
        assertEquals("1", ReddotStore.getInstance().getModule("phone").moduleTitle);
        ManagementCenterActivity mc = Robolectric.buildActivity(ManagementCenterActivity.class, new Intent()
                .putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID)).setup().get();
        MyManageView page = (MyManageView) ((ViewGroup) view(mc, "mqaw_m_content")).getChildAt(0);
        // The badge field is read by reflection; being non-null shows the page built its badge
        // from the stored module.
        assertTrue(ReflectionHelpers.getField(page, "accountBadge") != null);
        // The real-name demand: the prompt, whose button opens the real-name form.
        server.demandRealName(2, "<p>Real name required</p>");
        // The prompt appears on a later beat, so the test waits until DialogManager holds a
        // current dialog.
        TestSupport.await(() -> DialogManager.getInstance().current != null);
        // The prompt's positive button replaces it with the real-name form as the current dialog.
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        RealNameDialog form = (RealNameDialog) DialogManager.getInstance().current.dialog;
        form.realNameEdit.setText("张三");
        form.idCodeEdit.setText("11010519491231002X");
        click(form.submitButton);
        // The submission finishes asynchronously; the stored status becomes "1" once the server
        // accepts it.
        TestSupport.await(() -> "1".equals(SessionStore.getRealNameStatus(game)));

        // Logged out, the beats stop.
        SdkManager.getInstance().logout(game);
        // Beats are compared by object identity: a request arriving after this point is a new
        // object even if its content is the same.
        JSONObject beat = server.lastRequest("/online");
        // 500 ms covers about five beats at the 100 ms interval, so a running loop would surely
        // have posted again.
        Thread.sleep(500);
        JSONObject later = server.lastRequest("/online");
        // Only one extra beat is allowed, and it is re-checked over a second 500 ms window.
        if (later != beat) { // a beat already under way at the logout; none comes after it
            beat = later;
            Thread.sleep(500);
            later = server.lastRequest("/online");
        }
        assertSame(beat, later);

        // Signed in again the real-named user is ready: the float carries the guide mark and opens the side bar.
        final boolean[] in = new boolean[1];
        AccountLoginDialog login = TestSupport.openLogin(game, new LoginListener() {
            @Override public void onSuccess(UserInfo info) { in[0] = true; }
            @Override public void onFailed(String s) { }
        });
        // Switches the login dialog to its account-and-password form.
        click(login, "mqaw_account_login");
        // The agreement box is clicked only when unchecked, because clicking a checked box would
        // clear it again.
        if (!login.getAgreementCheck().isChecked()) {
            click(login, "mqaw_login_agreement_check");
        }
        type(login, "mqaw_ed_account", "float_beat");
        type(login, "mqaw_ed_password", "secret1");
        click(login, "mqaw_btn_login");
        TestSupport.await(() -> in[0]);
        // The real-name status from before the logout carries over, so this login leaves the SDK
        // in the ready state.
        assertTrue(AppConfig.ready);
        FloatView floatView = FloatWindowManager.instance.floatView;
        // The private highlighted field is read by reflection; true is the guide mark on the
        // float.
        assertTrue((Boolean) ReflectionHelpers.getField(floatView, "highlighted"));
        tap(floatView);
        Intent bar = shadowOf(game).getNextStartedActivity();
        assertEquals(GameSliderBarActivityV2.class.getName(), bar.getComponent().getClassName());
        // The side bar must be started with the slide-in-from-bottom enter animation.
        assertEquals(ResUtil.getResId(game, "R.anim.mqaw_slide_bar_in_bottom"), shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        GameSliderBarActivityV2 side = Robolectric.buildActivity(GameSliderBarActivityV2.class, bar).setup().get();
        assertTrue(view(side, "mqaw_m_content").isShown());
    }

    @Test
    public void serverTipsFromLoginReplyRunAndReportClicks() throws Exception {
        // This tip is first in the queue: its d text is asserted as the dialog content, its i
        // value 101 leads to the phone-binding dialog, and its g value comes back in the click
        // event.
        server.addTip(new JSONObject("{a:3,c:'Phone',d:'Bind your phone',e:'Bind',f:'Later',g:'tip-1',h:1,i:101}"));
        // Type 2 never reaches the screen, so the next current dialog is the type 1 page tip.
        server.addTip(new JSONObject("{a:2,c:'Nothing to show',e:'OK',i:2,b:'https://example.com/x'}"));
        server.addTip(new JSONObject("{a:1,b:'" + server.url() + "/page/agreement'}"));
        server.addTip(new JSONObject("{a:3,d:'News',e:'Read',i:1,b:'" + server.url() + "/page/privacy'}"));
        server.addTip(new JSONObject("{a:3,d:'Site',e:'Open',i:2,b:'https://example.com/news'}"));
        server.addTip(new JSONObject("{a:3,d:'Link your account',e:'Link',i:103}"));
        login("float_tips");
        // The login reply delivers the tips, so the first one is already current when login
        // returns.
        Dialog tip = DialogManager.getInstance().current.dialog;
        assertEquals("Bind your phone", text(tip, "mqaw_alert_content"));
        click(tip, "mqaw_alert_positive");
        assertTrue(showing(PhoneBindDialog.class));
        // The click event is uploaded asynchronously; the wait matches on the g value to avoid
        // picking up an older upload.
        TestSupport.await(() -> {
            JSONObject event = server.lastRequest("/api/event/upload");
            return event != null && "tip-1".equals(event.getJSONObject("UploadEvent").optString("g"));
        });
        assertEquals("ok", server.lastRequest("/api/event/upload").getJSONObject("UploadEvent").getString("m"));
        // Type 2 is skipped: next come the page tip, then dialogs opening a web page, the browser, third-party binding.
        GuideTipsDialog page = (GuideTipsDialog) DialogManager.getInstance().current.dialog;
        // The page tip loads its b URL into the dialog's WebView.
        assertEquals(server.url() + "/page/agreement", shadowOf(page.webview).getLastLoadedUrl());
        // Closing each tip dialog makes the next queued one current, which the following clicks
        // rely on.
        click(page, "mqaw_iv_close");
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/privacy", web.getStringExtra(WebViewActivity.extraUrl));
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        // A tip with i value 2 hands its b URL to an outside viewer as the data of an intent, not
        // to WebViewActivity.
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(game).getNextStartedActivity().getData());
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        Intent bindThird = shadowOf(game).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.BIND_THIRD_VIEW_ID, bindThird.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, 0));
        // After the last tip nothing is pending or showing, so exactly five tips reached the
        // screen and the type 2 tip was never queued.
        assertTrue(DialogManager.getInstance().pending.isEmpty() && DialogManager.getInstance().current == null);
    }

    /** The red-dot modules the last heartbeat sent back ("" before any). */
    private String modulesSentBack() {
        // Before any beat lastRequest returns null, and the chain ends in "" instead of throwing.
        JSONObject beat = server.lastRequest("/online");
        JSONObject reddot = beat == null ? null : beat.optJSONObject("OnlineTime").optJSONObject("d");
        return reddot == null ? "" : reddot.optString("c");
    }

    private void pauseResume() {
        SdkManager.getInstance().onPause(game);
        // idle() runs the queued main-looper work, so the detach is visible before the check.
        TestSupport.idle();
        // Pause always detaches the float, whatever the settings switch says.
        assertFalse(FloatWindowManager.instance.floatView.isAttachedToWindow());
        SdkManager.getInstance().onResume(game);
        TestSupport.idle();
    }

    /** The game's activity goes (pause, destroy) and a new one resumes. */
    private FloatWindowManager nextGameActivity() {
        // The old activity is paused before it is destroyed, the way a real game switches
        // activities.
        SdkManager.getInstance().onPause(game);
        gameController.destroy();
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        SdkManager.getInstance().onResume(game);
        // The static attached flag confirms the resume attached the float to the new activity.
        assertTrue(FloatWindowManager.attached);
        return FloatWindowManager.instance;
    }

    /** init (unless done), then a new account registered on the login dialog. */
    private void login(String name) throws Exception {
        // GlobalConfig.sdkInitialized is static, so a test that already ran initSdk (as the
        // heartbeat test does) keeps its settings.
        if (!GlobalConfig.sdkInitialized) {
            TestSupport.initSdk(game);
        }
        TestSupport.register(game, name);
        // Takes the activity started during registration off the queue, so the test's later
        // getNextStartedActivity calls see only the starts they cause.
        shadowOf(game).getNextStartedActivity();
    }

    private static boolean showing(Class<? extends Dialog> type) {
        // Only dialogs that are still showing count; ones shown earlier and since dismissed are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
