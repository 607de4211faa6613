/*
 * Drives init, privacy consent and every login path against a local PlatformServer that is
 * restarted for each test. Listeners write a single answer into result[0]. Helpers open the login
 * dialog, type into and click views by resource name, and wait until that slot fills, so each
 * helper clears the slot first. Tap guards in AppUtils and LoginManager are reset by hand before
 * clicks that would otherwise be dropped. Tests that stop the server start a new one so tearDown
 * still has one to stop.
 */
package com.cyvalio.sdk.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvalio.sdk.TestSupport.awaitToast;
import static com.cyvalio.sdk.TestSupport.click;
import static com.cyvalio.sdk.TestSupport.str;
import static com.cyvalio.sdk.TestSupport.text;
import static com.cyvalio.sdk.TestSupport.toast;
import static com.cyvalio.sdk.TestSupport.type;
import static com.cyvalio.sdk.TestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.dialog2.AccountLoginDialog;
import com.cyvalio.sdk.core.dialog2.LimitLoginDialog;
import com.cyvalio.sdk.core.dialog2.OneKeyLoginDialog;
import com.cyvalio.sdk.core.dialog2.RealNameDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.onekey.OneKeyResponse;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.OneKeyManager;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;

import server.PlatformServer;

/** Init, privacy and every login screen, driven through SdkManager and the screens' own controls. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A one-slot array lets the anonymous listeners assign to it; null means no answer yet, which
     * is what awaitResult polls for.
     */
    private final String[] result = new String[1];
    private PlatformServer server;
    private Activity act;

    private final LoginListener loginListener = new LoginListener() {
        // The "ok:" prefix is three characters long, which is why tests use substring(3) to
        // recover the user name.
        @Override public void onSuccess(UserInfo info) { result[0] = "ok:" + info.getUserName(); }
        @Override public void onFailed(String s) { result[0] = "failed:" + s; }
    };

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- driving the screens ----

    private void awaitResult() throws Exception {
        // Ends on any answer, success or failure. Callers clear the slot beforehand, or an older
        // answer would satisfy the wait at once.
        TestSupport.await(() -> result[0] != null);
    }

    /** Clicks a code button; returns the new code the server sent to the contact. */
    private String askCode(Dialog d, String button, final String contact) throws Exception {
        // The contact's previous code is read first, so the wait ends only on a code sent by this
        // click, not on one left from an earlier request to the same contact.
        final String before = server.lastCode(contact);
        // Reset before the click so the code button accepts it, and again afterwards so a confirm
        // or login click within the same second is not dropped.
        passTapGuard();
        click(d, button);
        TestSupport.await(() -> server.lastCode(contact) != null && !server.lastCode(contact).equals(before));
        passTapGuard();
        return server.lastCode(contact);
    }

    /** The code and confirm buttons take one tap a second (AppUtils.canClick): as if a second had passed. */
    private static void passTapGuard() {
        // Writes the static field by reflection. Zero lies far enough in the past that the next
        // canClick check passes.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
    }

    private void initSdk() throws Exception {
        TestSupport.initSdk(act);
    }

    private AccountLoginDialog openLogin() {
        // Cleared so that awaitResult waits for this login's own answer.
        result[0] = null;
        return TestSupport.openLogin(act, loginListener);
    }

    private void logout() {
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override public void onSuccess() { result[0] = "logout"; }
            @Override public void onFailed(String s) { result[0] = "logout failed"; }
        });
        SdkManager.getInstance().logout(act);
        // Logout answers synchronously, since it is asserted at once, and leaves the stored user
        // id empty.
        assertEquals("logout", result[0]);
        assertEquals("", SessionStore.getUserId(act));
    }

    private String passwordLogin(String name, String password) throws Exception {
        AccountLoginDialog d = openLogin();
        // Switches to the account and password form. The agreement box toggles on each click, so
        // it is clicked only while unchecked.
        click(d, "mqaw_account_login");
        type(d, "mqaw_ed_account", name);
        type(d, "mqaw_ed_password", password);
        if (!d.getAgreementCheck().isChecked()) {
            click(d, "mqaw_login_agreement_check");
        }
        pressLogin(d);
        return result[0];
    }

    private void pressLogin(AccountLoginDialog d) throws Exception {
        // LoginManager keeps a guard of its own, separate from the AppUtils one that passTapGuard
        // resets.
        LoginManager.obtainInstance().lastClickTime = 0; // past the double-tap guard
        click(d, "mqaw_btn_login");
        awaitResult();
    }

    /** The phone form, the inland default while no account is saved. */
    private String phoneLogin(String phone, String codeTyped) throws Exception {
        AccountLoginDialog d = openLogin();
        type(d, "mqaw_ed_phone", phone);
        // Clicked unconditionally, which relies on the phone form opening with the box unticked.
        click(d, "mqaw_login_agreement_check");
        String code = askCode(d, "mqaw_btn_get_identifying_code", phone);
        // With null the helper types the code the server actually sent; any other value is typed
        // as given, which the phone test uses to send a wrong code.
        type(d, "mqaw_ed_identifying_code", codeTyped == null ? code : codeTyped);
        pressLogin(d);
        return result[0];
    }

    private String emailLogin(String email) throws Exception {
        AccountLoginDialog d = openLogin();
        type(d, "mqaw_login_ed_email", email);
        // Unlike the phone form, no agreement click precedes this login.
        type(d, "mqaw_ed_email_identifying_code", askCode(d, "mqaw_email_btn_get_identifying_code", email));
        pressLogin(d);
        return result[0];
    }

    /** Find password from the login dialog; ends on the dialog's "reset" notice, confirmed. */
    private void findPassword(Dialog f, String contact, String password) throws Exception {
        // The phone and email find-password dialogs share these view names, so one helper fills
        // either.
        type(f, "mqaw_ed_phone", contact);
        type(f, "mqaw_ed_identifying_code", askCode(f, "mqaw_btn_get_identifying_code", contact));
        type(f, "mqaw_ed_password", password);
        click(f, "mqaw_btn_confirm");
        // The reset answers with a Dialog2 notice, and confirming it returns to the login dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof Dialog2);
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        assertTrue(LoginManager.obtainInstance().loginDialog.isShowing());
    }

    // ---- G1, G2 ----

    @Test
    public void initSucceedsAndStoresTheServerSettings() throws Exception {
        initSdk();
        assertTrue(GlobalConfig.sdkInitialized);
        // BaseInfoStore keeps the server's settings: cash type "1" and the privacy page URL under
        // the server's own address.
        assertEquals("1", BaseInfoStore.getCashType(act));
        assertEquals(server.url() + "/page/privacy", BaseInfoStore.getExtraInfo(act));
    }

    @Test
    public void initFailsWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped, the init request fails and the listener gets the
        // SDK_INIT_FAILED code.
        server.stop();
        SdkManager.getInstance().init(act, new InitSdkListener() {
            @Override public void onSuccess() { result[0] = "init"; }
            @Override public void onFailed(String s) { result[0] = s; }
        });
        awaitResult();
        assertEquals("SDK_INIT_FAILED", result[0]);
        // A new server on a free port gives tearDown a running server to stop.
        server = new PlatformServer(0).start();
    }

    @Test
    public void initFailsWhenTheServerRefusesWithoutAMessage() throws Exception {
        // A bare JDK HTTP server answers every path with a Result object that has no message
        // field; init must still fail with the generic code.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"Result\":{\"a\":1}}".getBytes("UTF-8"));
            ex.close();
        });
        refusing.start();
        SdkRuntime.baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort();
        SdkManager.getInstance().init(act, new InitSdkListener() {
            @Override public void onSuccess() { result[0] = "init"; }
            @Override public void onFailed(String s) { result[0] = s; }
        });
        awaitResult();
        // Stopped before asserting, so a failing check does not leave the server running.
        refusing.stop(0);
        assertEquals("SDK_INIT_FAILED", result[0]);
    }

    @Test
    public void initSendsAStyledAppNameAsItsText() throws Exception {
        // The label is styled markup, and the login request's DevBase field q must carry only its
        // plain text.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.nonLocalizedLabel =
                Html.fromHtml("<b>勇者</b>传说", Html.FROM_HTML_MODE_LEGACY);
        initSdk();
        assertEquals("勇者传说", server.lastRequest("/api/game/login").getJSONObject("DevBase").getString("q"));
    }

    @Test
    public void privacyDialogAgreeOrRefuse() {
        PrivacyListener l = new PrivacyListener() {
            @Override public void onAgree() { result[0] = "agree"; }
            @Override public void onExit() { result[0] = "exit"; }
        };
        SdkManager.getInstance().agreePrivacy(act, l);
        // Refusing answers onExit and leaves consent unrecorded.
        click(ShadowDialog.getLatestDialog(), "mqaw_refuse_agreement");
        assertEquals("exit", result[0]);
        assertFalse(BaseInfoStore.isSessionValid(act));

        SdkManager.getInstance().agreePrivacy(act, l);
        click(ShadowDialog.getLatestDialog(), "mqaw_accept_agreement");
        assertEquals("agree", result[0]);
        // agreed: the next call answers at once, with no dialog
        result[0] = null;
        // Once consent is given, the next call answers agree at once; the latest dialog is still
        // the same object, so no new dialog appeared.
        Dialog shown = ShadowDialog.getLatestDialog();
        SdkManager.getInstance().agreePrivacy(act, l);
        assertEquals("agree", result[0]);
        assertTrue(shown == ShadowDialog.getLatestDialog());
    }

    @Test
    public void userAgreePrivateRecordsOnlyConsent() {
        // Only consent is recorded; no dialog or listener takes part.
        SdkManager.getInstance().userAgreePrivate(act, false);
        assertFalse(BaseInfoStore.isSessionValid(act));
        SdkManager.getInstance().userAgreePrivate(act, true);
        assertTrue(BaseInfoStore.isSessionValid(act));
    }

    // ---- G3-G5, U1, U6 ----

    @Test
    public void registerLogoutAndPasswordLogin() throws Exception {
        initSdk();
        // TestSupport.register leaves the new user's id and token in SessionStore.
        UserInfo user = TestSupport.register(act, "player_one");
        assertEquals("player_one", user.getUserName());
        assertEquals(SessionStore.getUserId(act), user.getUserId());
        assertEquals(SessionStore.getToken(act), user.getToken());
        logout();
        // A wrong password fails with the server's message, and the right one logs in under the
        // same name.
        assertEquals("failed:密码错误", passwordLogin("player_one", "wrong12"));
        assertEquals("ok:player_one", passwordLogin("player_one", "secret1"));
    }

    @Test
    public void loginChecksAgreementAndInputBeforeSending() throws Exception {
        initSdk();
        AccountLoginDialog d = openLogin();
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof Dialog2); // the permission notice
        click(d, "mqaw_account_login");
        // The checks run in order: agreement, then empty account, then empty password. Each shows
        // a toast, and no request is sent.
        click(d, "mqaw_btn_login");
        assertEquals(str("mqaw_priavateagreement_tip"), toast());
        click(d, "mqaw_login_agreement_check");
        click(d, "mqaw_btn_login");
        assertEquals(str("mqaw_check_account_empty"), toast());
        type(d, "mqaw_ed_account", "player_one");
        // Reset so the third tap is not swallowed by the guard after the second.
        LoginManager.obtainInstance().lastClickTime = 0;
        click(d, "mqaw_btn_login");
        assertEquals(str("mqaw_check_password_empty"), toast());
        // No login request reached the server and no listener answered.
        assertNull(server.lastRequest("/api/user/login"));
        assertNull(result[0]);
    }

    @Test
    public void registerRefusesUntickedAgreementAndTakenName() throws Exception {
        initSdk();
        TestSupport.register(act, "player_two");
        logout();
        click(openLogin(), "mqaw_txt_register_now");
        Dialog reg = LoginManager.obtainInstance().registerDialog;
        type(reg, "mqaw_register_username", "player_two");
        type(reg, "mqaw_register_password", "secret2");
        // With the box unticked only the agreement toast shows; once it is ticked, the server's
        // taken-name toast follows and the listener stays silent.
        click(reg, "mqaw_register");
        assertEquals(str("mqaw_priavateagreement_tip"), toast());
        click(reg, "mqaw_regist_agreement_check");
        click(reg, "mqaw_register");
        awaitToast("该账号已被注册");
        assertNull(result[0]);
    }

    @Test
    public void closingTheOverseasChooserReportsCancel() throws Exception {
        // The HONG_KONG region brings up the quick-login chooser, and closing it answers the
        // listener with the cancel string.
        GlobalConfig.region = Region.HONG_KONG;
        initSdk();
        SdkManager.getInstance().setLoginListener(loginListener);
        SdkManager.getInstance().login(act);
        click(LoginManager.obtainInstance().quickLoginDialog, "mqaw_close_black");
        assertEquals("failed:" + str("mqaw_login_cancle"), result[0]);
    }

    @Test
    public void inlandLoginSwitchToAnUnsavedNameThenClose() throws Exception {
        initSdk();
        TestSupport.register(act, "player_six");
        logout();
        AccountLoginDialog d = openLogin();
        LoginManager.autoLoginEnabled = true; // as at the game's start
        LoginManager.accountSelected = true;
        // Loading a name with no saved account keeps the login dialog up rather than logging in.
        LoginManager.obtainInstance().loadAccounts(false, "player_gone");
        assertTrue(d.isShowing());
        // close offers the chooser, whose own close cancels the login
        click(d, "mqaw_close_black");
        click(LoginManager.obtainInstance().quickLoginDialog, "mqaw_close_black");
        assertEquals("failed:" + str("mqaw_login_cancle"), result[0]);
    }

    @Test
    public void loginManager2KeepsTheAccountAndAnswersANetworkFailure() throws Exception {
        initSdk();
        LoginManager2.getInstance().setLoginListener(loginListener);
        // A TAP_TAP login saves the open id as the account name of the new user id.
        LoginManager2.getInstance().login(act, "tap-open-2", LoginType.TAP_TAP, "tap-token", null);
        awaitResult();
        assertTrue(result[0].startsWith("ok:u"));
        assertEquals("tap-open-2", new AccountDbHelper(act).findRecord(SessionStore.getUserId(act)).account);
        // With the server stopped, the same login answers with the network-error string; a new
        // server is started afterwards for tearDown.
        server.stop();
        result[0] = null;
        LoginManager2.getInstance().login(act, "tap-open-2", LoginType.TAP_TAP, "tap-token", null);
        awaitResult();
        assertEquals("failed:" + str("mqaw_netwrok_error"), result[0]);
        server = new PlatformServer(0).start();
    }

    // ---- U2, U3, U8 ----

    @Test
    public void phoneCodeLogin() throws Exception {
        initSdk();
        // A wrong code is sent first and rejected. Then the code the server sent logs in a new
        // user whose name starts with u.
        assertEquals("failed:验证码错误或已过期", phoneLogin("13800000001", "000001"));
        assertTrue(phoneLogin("13800000001", null).startsWith("ok:u"));
    }

    @Test
    public void findPasswordByPhone() throws Exception {
        initSdk();
        // substring(3) drops the "ok:" prefix, keeping the generated name for the later password
        // login.
        String name = phoneLogin("13800000002", null).substring(3);
        logout();
        click(openLogin(), "mqaw_txt_find_password");
        // Inland the find-password screen is emailDialog; overseas, as in the next test, it is
        // hkDialog.
        findPassword(LoginManager.obtainInstance().emailDialog, "13800000002", "newpass1");
        assertEquals("ok:" + name, passwordLogin(name, "newpass1"));
    }

    @Test
    public void emailCodeLoginAndFindPasswordOverseas() throws Exception {
        GlobalConfig.region = Region.HONG_KONG;
        initSdk();
        // The email login creates the account whose password is then reset and used to log in
        // again.
        String name = emailLogin("me@example.com").substring(3);
        logout();
        click(openLogin(), "mqaw_txt_find_password");
        findPassword(LoginManager.obtainInstance().hkDialog, "me@example.com", "newpass2");
        assertEquals("ok:" + name, passwordLogin(name, "newpass2"));
    }

    // ---- U4, U5, U7 ----

    @Test
    public void savedAccountPickedFromTheListLogsInAutomatically() throws Exception {
        initSdk();
        TestSupport.register(act, "player_three");
        logout();
        AccountLoginDialog d = openLogin();
        // With one saved account, the account field opens prefilled with its name.
        assertEquals("player_three", text(d, "mqaw_ed_account"));
        click(d, "mqaw_more_account");
        // Clicking the first row starts auto-login, and idling the main looper four seconds lets
        // its countdown run out so the login is sent.
        d.accountList.getAdapter().getView(0, null, d.accountList).performClick();
        assertTrue(LoginManager.obtainInstance().autoLoginDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitResult();
        assertEquals("ok:player_three", result[0]);
    }

    @Test
    public void autoLoginAtStartCanBeSwitchedToAnotherAccount() throws Exception {
        initSdk();
        TestSupport.register(act, "player_five");
        LoginManager.autoLoginEnabled = true; // the game starts again
        LoginManager.accountSelected = true;
        SdkManager.getInstance().setLoginListener(loginListener);
        SdkManager.getInstance().login(act);
        Dialog auto = LoginManager.obtainInstance().autoLoginDialog;
        assertTrue(auto.isShowing());
        // After 2.5 s the countdown has not finished. A switch tap then stops it: a further second
        // brings no login answer, only the login dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        click(auto, "mqaw_switch_account"); // in the last second of the countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LoginManager.obtainInstance().loginDialog.isShowing());
        assertNull(result[0]);
    }

    @Test
    public void quickPlayCreatesAGuestAndShowsItsPassword() throws Exception {
        initSdk();
        AccountLoginDialog d = openLogin();
        click(d, "mqaw_login_agreement_check");
        // Try-play creates a guest whose name starts with g and saves it, with its password, as
        // the first account.
        click(d, "mqaw_try_play");
        awaitResult();
        assertTrue(result[0].startsWith("ok:g"));
        AccountDbHelper.AccountRecord saved = new AccountDbHelper(act).getAccounts().get(0);
        assertEquals(result[0].substring(3), saved.account);
        click(ShadowDialog.getLatestDialog(), "mqaw_btn_sure"); // the tip, then the account card
        // The account card is a OneKeyLoginDialog whose password view shows the saved guest's
        // password.
        OneKeyLoginDialog card = (OneKeyLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(card, "mqaw_show_password").contains(saved.password));
    }

    @Test
    public void carrierOneKeyLogin() throws Exception {
        initSdk();
        openLogin();
        // with no saved account the carrier's page opens over the phone form
        AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the carrier page logs in with c set to 8 in the request's UserLogin object.
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitResult();
        assertTrue(result[0].startsWith("ok:u"));
        assertEquals(8, server.lastRequest("/api/user/login").getJSONObject("UserLogin").getInt("c"));
    }

    @Test
    public void carrierPageDeclinedLeavesThePhoneForm() throws Exception {
        initSdk();
        AccountLoginDialog d = openLogin();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertNull(result[0]);
        assertNull(server.lastRequest("/api/user/login"));
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, view(d, "mqaw_layout_phoneLogin").getVisibility());
    }

    @Test
    public void carrierFailuresReachTheCaller() throws Exception {
        initSdk();
        AppCredentials noKey = new AppCredentials(); // the server names the carrier app without its key
        // The credentials for "4" hold only fields a and b. Both the set-up path and the
        // verification path fail, and each hands the caller the same code synchronously.
        noKey.fromJson(new JSONObject("{\"a\":\"4\",\"b\":\"flyverify-app\"}"));
        GlobalConfig.appCredentials.put("4", noKey);
        OneKeyCallback caller = new OneKeyCallback() {
            @Override public void onSuccess(OneKeyResponse r) { result[0] = "ok"; }
            @Override public void onFailed(String s) { result[0] = "failed:" + s; }
        };
        OneKeyManager.getInstance().loginWithOneKey(act, "一键登录", caller);
        assertEquals("failed:6119001", result[0]); // the carrier SDK's set-up
        result[0] = null;
        OneKeyManager.getInstance().startOneKeyLogin(act, "一键登录", caller);
        assertEquals("failed:6119001", result[0]); // its verification
    }

    // ---- U9 ----

    @Test
    public void tapTapLogin() throws Exception {
        // the game's manifest names its TapTap client
        Bundle meta = new Bundle();
        meta.putString("tap_appid", "tap-client");
        meta.putString("tap_appkey", "tap-token");
        // The bundle replaces all meta-data and carries no server URL, so AppConfig is re-read and
        // baseUrl is set to the test server directly.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = meta;
        AppConfig.initialize(act.getApplication());
        SdkRuntime.baseUrl = server.url();
        initSdk();
        AccountLoginDialog d = openLogin();
        click(d, "mqaw_login_agreement_check");
        click(d, "mqaw_taptap_login");
        awaitResult();
        assertTrue(result[0].startsWith("ok:u"));
        // A TapTap login is sent with 16 in the AccountInfo field a.
        assertEquals(16, server.lastRequest("/api/user/login").getJSONObject("AccountInfo").getInt("a"));
        // the TapTap set-up answers its caller
        ThirdPartyLogin.getInstance().initThirdParty(act, new ResultCallback() {
            @Override public void onSuccess(String s) { result[0] = "set up"; }
            @Override public void onFailed(String s) { result[0] = s; }
        });
        assertEquals("set up", result[0]);
    }

    @Test
    public void douyinLoginIsTheSameAccountAgainOnlyOnTheSameDevice() throws Exception {
        AppConfig.appId = "dy-game"; // the game's assets/config.json: the ByteDance SDK starts with init
        initSdk();
        String first = douyinLogin();
        assertTrue(first.startsWith("ok:u"));
        JSONObject sent = server.lastRequest("/api/user/login");
        // A douyin login sends 19 as c and a non-empty device value under h. The same device logs
        // back into the same account.
        assertEquals(19, sent.getJSONObject("UserLogin").getInt("c"));
        assertFalse(sent.getJSONObject("AccountInfo").getString("h").isEmpty());
        logout();
        assertEquals(first, douyinLogin());
        logout();
        // Changing ANDROID_ID in the secure settings makes the next douyin login land on a
        // different account.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        assertNotEquals(first, douyinLogin());
    }

    private String douyinLogin() throws Exception {
        AccountLoginDialog d = openLogin();
        // After a logout the box may still be ticked, so it is clicked only while unchecked.
        if (!d.getAgreementCheck().isChecked()) {
            click(d, "mqaw_login_agreement_check");
        }
        click(d, "mqaw_douyin_login");
        awaitResult();
        return result[0];
    }

    @Test
    public void douyinUnavailableFailsTheLogin() throws Exception {
        GBCommonSDK.initialized = false; // the game starts without the ByteDance SDK
        initSdk();
        // With the flag cleared, the douyin button fails the login with a message instead of
        // signing in.
        assertEquals("failed:授权功能不可用", douyinLogin());
    }

    // ---- U10-U12 ----

    @Test
    public void agreementPagesTickAndUntickTheBox() throws Exception {
        initSdk();
        AccountLoginDialog d = openLogin();
        // Each agreement link opens a web page under the server's address; accepting ticks the
        // login box and refusing unticks it.
        click(d, "mqaw_login_agreement_user");
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals(server.url() + "/page/agreement", shadowOf((WebView) view(page, "mqaw_webview")).getLastLoadedUrl());
        click(page, "mqaw_accept_agreement");
        assertTrue(d.getAgreementCheck().isChecked());
        click(d, "mqaw_login_agreement_privace");
        page = ShadowDialog.getLatestDialog();
        assertEquals(server.url() + "/page/privacy", shadowOf((WebView) view(page, "mqaw_webview")).getLastLoadedUrl());
        click(page, "mqaw_refuse_agreement");
        assertFalse(d.getAgreementCheck().isChecked());
    }

    @Test
    public void realNameDemandedAtSignInIsVerifiedBeforeTheLoginAnswers() throws Exception {
        initSdk();
        // The server demands real-name at sign-in with status 2 and an HTML notice. Registration
        // then stops at a Dialog2, and its positive button opens the real-name form.
        server.demandOnSignIn(2, "<p>请完成实名认证</p>");
        click(openLogin(), "mqaw_txt_register_now");
        Dialog reg = LoginManager.obtainInstance().registerDialog;
        type(reg, "mqaw_register_username", "player_four");
        type(reg, "mqaw_register_password", "secret1");
        click(reg, "mqaw_regist_agreement_check");
        click(reg, "mqaw_register");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof Dialog2);
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        Dialog rn = ShadowDialog.getLatestDialog();
        type(rn, "mqaw_ed_real_name", "张三");
        type(rn, "mqaw_ed_identifying_code", "110105194912310021");
        // The first ID draws a toast and no answer. The second, differing only in its last
        // character, is accepted, and only then does the login answer.
        click(rn, "mqaw_btn_submit");
        assertEquals("身份证校检码无效，请输入正确身份证号码", toast());
        assertNull(result[0]);
        type(rn, "mqaw_ed_identifying_code", "11010519491231002X");
        click(rn, "mqaw_btn_submit");
        awaitResult();
        assertEquals("ok:player_four", result[0]);
        // realNameInfo answers synchronously with the name and ID just verified.
        SdkManager.getInstance().realNameInfo(act, new RealNameInfoListener() {
            @Override public void onSuccess(RealNameInfo info) { result[0] = info.getRealName() + "/" + info.getIdNumber(); }
        });
        assertEquals("张三/11010519491231002X", result[0]);
    }

    @Test
    public void playLimitAtAChannelSignInOffersRealName() throws Exception {
        // Status 2 shows the limit dialog with the server's message. Its real-name button closes
        // it and opens a RealNameDialog, which closes after its success toast.
        LimitLoginDialog limit = channelSignInWithLimit(2);
        assertEquals("未成年人每日限玩1小时", text(limit, "mqaw_youke_dialog_content"));
        click(limit, "mqaw_limit_realname_bt");
        assertFalse(limit.isShowing());
        Dialog rn = ShadowDialog.getLatestDialog();
        assertTrue(rn instanceof RealNameDialog);
        type(rn, "mqaw_ed_real_name", "韩一舟");
        type(rn, "mqaw_ed_identifying_code", "510107200101013780");
        click(rn, "mqaw_btn_submit");
        awaitToast("实名认证成功");
        assertFalse(rn.isShowing());
    }

    @Test
    public void exitOnAChannelPlayLimitLeaves() throws Exception {
        // Pressing exit on the status 1 limit closes the dialog and clears loginInProgress.
        LimitLoginDialog limit = channelSignInWithLimit(1);
        click(limit, "mqaw_limit_exit_bt");
        assertFalse(limit.isShowing());
        assertFalse(LoginManager.obtainInstance().loginInProgress);
    }

    @Test
    public void channelSignInKeepsTheAccountAndAnswersANetworkFailure() throws Exception {
        channelBuild();
        initSdk();
        // In a channel build, setLoginListener alone starts the sign-in, so awaitResult follows it
        // with no login call; exactly one account gets saved.
        SdkManager.getInstance().setLoginListener(loginListener);
        awaitResult();
        assertTrue(result[0].startsWith("ok:u"));
        assertEquals(1, new AccountDbHelper(act).getAccounts().size());
        // With the server down, registering the listener again answers with the network error; a
        // new server is started for tearDown.
        server.stop();
        result[0] = null;
        SdkManager.getInstance().setLoginListener(loginListener);
        awaitResult();
        assertEquals("failed:" + str("mqaw_netwrok_error"), result[0]);
        server = new PlatformServer(0).start();
    }

    /** A channel build: sub-SDK mode with the TapTap channel module. */
    private void channelBuild() {
        Bundle meta = new Bundle();
        // The bundle replaces all meta-data: sub-SDK mode on and a tap app id.
        meta.putString(AppUtils.META_SUB_SDK, "true");
        meta.putString("tap_appid", "tap-client");
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = meta;
    }

    /** A channel build whose sign-in answers with that play limit. */
    private LimitLoginDialog channelSignInWithLimit(int status) throws Exception {
        channelBuild();
        initSdk();
        // The demand is set after init but before setLoginListener, because setting the listener
        // is what starts the sign-in in this mode.
        server.demandOnSignIn(status, "未成年人每日限玩1小时");
        SdkManager.getInstance().setLoginListener(loginListener);
        awaitResult();
        // Once the listener has answered, the limit dialog is the latest one shown.
        return (LimitLoginDialog) ShadowDialog.getLatestDialog();
    }
}
