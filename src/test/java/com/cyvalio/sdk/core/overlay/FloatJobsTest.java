package com.cyvalio.sdk.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.ChangePasswordDialog;
import com.cyvalio.sdk.core.account.SettingManageView;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.DeviceInfo2;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.managementCenter.GameSliderBarActivityV2;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import com.cyvalio.sdk.core.account.MyManageView;
import com.cyvalio.sdk.core.account.PhoneBindDialog;
import com.cyvalio.sdk.core.dialog2.AccountLoginDialog;
import com.cyvalio.sdk.core.dialog2.RealNameDialog;
import com.cyvalio.sdk.core.floatview.FloatView;
import com.cyvalio.sdk.core.ui.ConfigStore;
import com.cyvalio.sdk.core.ui.UpdateChecker;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.view.GuideTipsDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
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

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.PlatformServer;

/** O1 float window, O2 heartbeat and red dots, O3 server tips: from the game's calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {

    private final String[] result = new String[1];
    private PlatformServer server;
    private ActivityController<Activity> gameController;
    private Activity game;

    @Before
    public void setUp() {
        server = new PlatformServer(0).start();
        SdkRuntime.baseUrl = server.url();
        SdkRuntime.serverUrl = "";
        SdkFacade.instance = null;
        LoginManager.instance = null;
        DialogManager.instance = null;
        FloatWindowManager.instance = null;
        FloatWindowManager.attached = false;
        FloatWindowManager.hasUserName = false;
        DeviceInfo2.clearCache(null);
        ApiRequester.instance = null;
        ApiRequester.appContext = null;
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
    }

    @After
    public void tearDown() {
        server.stop();
        GlobalConfig.floatSwitchEnabled = true;
        GlobalConfig.onlineCheckInterval = 0;
        AppConfig.ready = false;
    }

    @Test
    public void floatAfterLoginAndOnResumeUnlessSwitchedOff() throws Exception {
        login("float_one");
        FloatWindowManager manager = FloatWindowManager.instance;
        assertTrue(manager.floatView.isAttachedToWindow());
        // No menu configured: a tap opens the account centre on the page the ad switch picks.
        tap(manager.floatView);
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(ManagementCenterActivity.GIFT_BAG_VIEW_ID, centre.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, 0));

        pauseResume();
        assertTrue(manager.floatView.isAttachedToWindow());

        // The settings page switches the float off; the game's next resume leaves it off.
        ManagementCenterActivity mc = Robolectric.buildActivity(ManagementCenterActivity.class, centre
                .putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID)).setup().get();
        click(mc.findViewById(ResUtil.getId(mc, "mqaw_mc_setting_layout")));
        ((SettingManageView) ShadowDialog.getLatestDialog()).floatSwitchView.setSwitchChecked(false);
        pauseResume();
        assertFalse(manager.floatView.isAttachedToWindow());
    }

    @Test
    public void menuOnlyWhenConfiguredLongEnough() throws Exception {
        login("float_two");
        // The value the init reply stores under "d": two characters are not enough for a menu.
        BaseInfoStore.putPref(game, "d", "ab");
        FloatWindowManager manager = nextGameActivity();
        assertEquals(0, manager.getItemCount());
        BaseInfoStore.putPref(game, "d", "float_two");
        manager = nextGameActivity();
        tap(manager.floatView);
        assertTrue(manager.menuView.isAttachedToWindow());
        click(manager.menuView.getChildAt(0));
        assertFalse(manager.menuView.isAttachedToWindow());
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID, centre.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, 0));
        tap(manager.floatView);
        click(manager.menuView.getChildAt(1));
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof ChangePasswordDialog && change.isShowing());
        assertEquals("float_two", ((TextView) change.findViewById(ResUtil.getId(game, "mqaw_change_pwd_account"))).getText().toString());
    }

    @Test
    public void heartbeatRedDotsAndRealNameThenTheReadyUsersSideBar() throws Exception {
        final Operator operator = new Operator(server.url());
        SdkRuntime.baseUrl = operator.url();
        init();
        assertEquals(60000, GlobalConfig.onlineCheckInterval);
        // A fresh polling loop at a short interval: the test does not wait a minute per beat.
        GlobalConfig.onlineCheckInterval = 100;
        UpdateChecker.instance = null;
        UpdateChecker.started = false;
        operator.realNameDemand = 2;
        login("float_beat");
        final String user = DeviceInfo2.getUserId(game);
        TestSupport.await(new Callable<Boolean>() {
            @Override public Boolean call() { return operator.beats(user) > 1 && DialogManager.getInstance().current != null; }
        });
        // Modules kept for the user and sent back with the next beat; the page that reads one shows its badge.
        assertEquals("1", ConfigStore.getInstance().getItemConfig("phone").moduleTitle);
        assertTrue(server.lastRequest("/online").getJSONObject("OnlineTime").getJSONObject("d").getString("c").contains("phone"));
        ManagementCenterActivity mc = Robolectric.buildActivity(ManagementCenterActivity.class, new Intent()
                .putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID)).setup().get();
        MyManageView page = (MyManageView) ((ViewGroup) mc.findViewById(ResUtil.getId(mc, "mqaw_m_content"))).getChildAt(0);
        assertTrue(ReflectionHelpers.getField(page, "accountBadge") != null);
        // The real-name demand: the prompt, whose button opens the real-name form.
        operator.realNameDemand = 0;
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        RealNameDialog form = (RealNameDialog) DialogManager.getInstance().current.dialog;
        form.realNameEdit.setText("张三");
        form.idCodeEdit.setText("11010519491231002X");
        click(form.submitButton);
        TestSupport.await(new Callable<Boolean>() {
            @Override public Boolean call() { return "1".equals(DeviceInfo2.getRealNameStatus(game)); }
        });

        SdkManager.getInstance().logout(game);
        int beats = operator.beats(user);
        Thread.sleep(500);
        assertEquals(beats, operator.beats(user));

        // Signed in again the real-named user is ready: the float carries the guide mark and opens the side bar.
        result[0] = null;
        SdkManager.getInstance().login(game);
        AccountLoginDialog login = LoginManager.obtainInstance().loginDialog;
        click(login, "mqaw_account_login");
        if (!login.getAgreementCheck().isChecked()) {
            click(login, "mqaw_login_agreement_check");
        }
        ((TextView) login.findViewById(ResUtil.getId(game, "mqaw_ed_account"))).setText("float_beat");
        ((TextView) login.findViewById(ResUtil.getId(game, "mqaw_ed_password"))).setText("secret1");
        click(login, "mqaw_btn_login");
        awaitResult();
        assertTrue(AppConfig.ready);
        FloatView floatView = FloatWindowManager.instance.floatView;
        assertTrue((Boolean) ReflectionHelpers.getField(floatView, "highlighted"));
        tap(floatView);
        Intent bar = shadowOf(game).getNextStartedActivity();
        assertEquals(GameSliderBarActivityV2.class.getName(), bar.getComponent().getClassName());
        assertEquals(ResUtil.getResId(game, "R.anim.mqaw_slide_bar_in_bottom"), shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        GameSliderBarActivityV2 side = Robolectric.buildActivity(GameSliderBarActivityV2.class, bar).setup().get();
        assertTrue(side.findViewById(ResUtil.getId(side, "mqaw_m_content")).isShown());
        operator.stop();
    }

    @Test
    public void serverTipsFromLoginReplyRunAndReportClicks() throws Exception {
        Operator operator = new Operator(server.url());
        SdkRuntime.baseUrl = operator.url();
        operator.tips = new JSONArray()
                .put(new JSONObject("{a:3,c:'Phone',d:'Bind your phone',e:'Bind',f:'Later',g:'tip-1',h:1,i:101}"))
                .put(new JSONObject("{a:2,c:'Nothing to show',e:'OK',i:2,b:'https://example.com/x'}"))
                .put(new JSONObject("{a:1,b:'" + server.url() + "/page/agreement'}"))
                .put(new JSONObject("{a:3,d:'News',e:'Read',i:1,b:'" + server.url() + "/page/privacy'}"))
                .put(new JSONObject("{a:3,d:'Site',e:'Open',i:2,b:'https://example.com/news'}"))
                .put(new JSONObject("{a:3,d:'Link your account',e:'Link',i:103}"));
        login("float_tips");
        Dialog tip = DialogManager.getInstance().current.dialog;
        assertEquals("Bind your phone", ((TextView) tip.findViewById(ResUtil.getId(game, "mqaw_alert_content"))).getText().toString());
        click(tip, "mqaw_alert_positive");
        assertTrue(showing(PhoneBindDialog.class));
        TestSupport.await(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                JSONObject event = server.lastRequest("/api/event/upload");
                return event != null && "tip-1".equals(event.getJSONObject("UploadEvent").optString("g"));
            }
        });
        assertEquals("ok", server.lastRequest("/api/event/upload").getJSONObject("UploadEvent").getString("m"));
        // Type 2 is skipped: next come the page tip, then dialogs opening a web page, the browser, third-party binding.
        GuideTipsDialog page = (GuideTipsDialog) DialogManager.getInstance().current.dialog;
        assertEquals(server.url() + "/page/agreement", shadowOf(page.webview).getLastLoadedUrl());
        click(page, "mqaw_iv_close");
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/privacy", web.getStringExtra(WebViewActivity.extraUrl));
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(game).getNextStartedActivity().getData());
        click(DialogManager.getInstance().current.dialog, "mqaw_alert_positive");
        Intent bindThird = shadowOf(game).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.BIND_THIRD_VIEW_ID, bindThird.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, 0));
        assertTrue(DialogManager.getInstance().pending.isEmpty() && DialogManager.getInstance().current == null);
        operator.stop();
    }

    private void pauseResume() {
        SdkManager.getInstance().onPause(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatWindowManager.instance.floatView.isAttachedToWindow());
        SdkManager.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's activity goes (pause, destroy) and a new one resumes. */
    private FloatWindowManager nextGameActivity() {
        SdkManager.getInstance().onPause(game);
        gameController.destroy();
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        SdkManager.getInstance().onResume(game);
        assertTrue(FloatWindowManager.attached);
        return FloatWindowManager.instance;
    }

    private void init() throws Exception {
        SdkManager.getInstance().init(game, new InitSdkListener() {
            @Override public void onSuccess() { result[0] = "init"; }
            @Override public void onFailed(String s) { result[0] = s; }
        });
        awaitResult();
        assertEquals("init", result[0]);
    }

    /** init (unless done), then login() and the register screen of the login dialog. */
    private void login(String name) throws Exception {
        if (result[0] == null) {
            init();
        }
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override public void onSuccess(UserInfo info) { result[0] = "ok"; }
            @Override public void onFailed(String s) { result[0] = s; }
        });
        result[0] = null;
        SdkManager.getInstance().login(game);
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        click(LoginManager.obtainInstance().loginDialog, "mqaw_txt_register_now");
        Dialog reg = LoginManager.obtainInstance().registerDialog;
        ((TextView) reg.findViewById(ResUtil.getId(game, "mqaw_register_username"))).setText(name);
        ((TextView) reg.findViewById(ResUtil.getId(game, "mqaw_register_password"))).setText("secret1");
        click(reg, "mqaw_regist_agreement_check");
        click(reg, "mqaw_register");
        awaitResult();
        assertEquals("ok", result[0]);
        shadowOf(game).getNextStartedActivity();
    }

    private static boolean showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void awaitResult() throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            @Override public Boolean call() { return result[0] != null; }
        });
    }

    private void click(Dialog dialog, String id) {
        click(dialog.findViewById(ResUtil.getId(game, id)));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stands between the SDK and the server stand-in and adds what the platform's operators would:
     * tips on the next sign-in reply, a real-name demand on heartbeats. Keeps whose heartbeats came.
     */
    static class Operator implements HttpHandler {
        final String target;
        final HttpServer http;
        volatile JSONArray tips;
        volatile int realNameDemand;
        final List<String> beats = new ArrayList<String>();

        Operator(String target) throws IOException {
            this.target = target;
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", this);
            http.start();
        }

        String url() {
            return "http://127.0.0.1:" + http.getAddress().getPort();
        }

        int beats(String user) {
            synchronized (beats) {
                return Collections.frequency(beats, user);
            }
        }

        void stop() {
            http.stop(0);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            HttpURLConnection call = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
            call.setDoOutput(true);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            call.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            String reply = new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                    .replace(target.replace("/", "\\/"), url()).replace(target, url());
            try {
                JSONObject json = new JSONObject(reply);
                if (tips != null && json.has("UserRegResp")) {
                    json.getJSONObject("UserRegResp").put("h", tips);
                    tips = null;
                }
                if ("/online".equals(exchange.getRequestURI().getPath())) {
                    synchronized (beats) {
                        beats.add(new JSONObject(body).getJSONObject("Session").optString("a"));
                    }
                    json.getJSONObject("Result").put("c", realNameDemand).put("d", "<p>Real name required</p>");
                }
                reply = json.toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        }
    }
}
