/*
 * Gives the Robolectric job tests shared tools. resetSdk waits out background jobs and then puts
 * every SDK static back to its starting value. startServer adds a new PlatformServer whose url
 * becomes SdkRuntime.baseUrl. The remaining helpers drive screens by resource id name, as a user's
 * taps and typing would. Each step that can post work to the main looper ends with idle() or runs
 * inside await(), so callbacks, dialogs and toasts can be checked as soon as the call returns. The
 * usual order is resetSdk or startServer, then initSdk, then openLogin or register, because those
 * read LoginManager's dialogs that the login flow fills in.
 */
package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialog2.AccountLoginDialog;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.js.JsCallback;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.order.OrderSyncManager;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.RequestJsonBuilder;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.ui.GuideTipManager;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.HttpClient;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.v2.view.QGEditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.PlatformServer;

/** Shared by the job tests: a fresh SDK against the server stand-in, and a person's hands on its screens. */
public final class TestSupport {

    /**
     * Holds only static helpers, so no instance is made.
     */
    private TestSupport() {
    }

    /**
     * Robolectric keeps statics from one test of a class to the next: this puts the SDK's back as a
     * freshly started game has them (after the Application's start, which every test runs again).
     */
    public static void resetSdk() {
        // Waiting comes first: a job still running from the last test could otherwise set a
        // singleton after it has been nulled below.
        awaitJobs();
        SdkFacade.instance = null;
        LoginManager.instance = null;
        // These two flags start true, not false, so a reset does not simply zero every field.
        LoginManager.autoLoginEnabled = true;
        LoginManager.accountSelected = true;
        LoginManager.roleInfo = null;
        FloatWindowManager.instance = null;
        FloatWindowManager.attached = false;
        FloatWindowManager.hasUserName = false;
        DialogManager.instance = null;
        GuideTipManager.instance = null;
        ResourceManager.instance = null;
        ApiRequester.instance = null;
        ApiRequester.appContext = null;
        RequestJsonBuilder.instance = null;
        HttpClient.instance = null;
        ThirdPartyLogin.instance = null;
        OrderSyncManager.instance = null;
        // 60 * 1000 is 60000 ms; a test that shortened the interval is undone here.
        OrderSyncManager.retryIntervalMs = 60 * 1000;
        EventDispatcher.adapters.clear();
        SessionStore.clearCache(null);
        SdkRuntime.serverUrl = "";
        // INLAND is the default region, which openLogin relies on to skip the chooser step.
        GlobalConfig.region = Region.INLAND;
        GlobalConfig.appCredentials.clear();
        GlobalConfig.sdkInitialized = false;
        GlobalConfig.floatSwitchEnabled = true;
        GlobalConfig.onlineCheckInterval = 0;
        GlobalConfig.oneKeyReady = false;
        GlobalConfig.oneKeyLoading = false;
        AppConfig.appId = "";
        AppConfig.tapAppId = "";
        AppConfig.cloudGameEnabled = false;
        AppConfig.ready = false;
        ConfigFlags.confirmMode = false;
    }

    /**
     * SDK jobs of the test before that still run (the login page's init again after five seconds,
     * say) end first, and what they post runs now: none of them writes into the next test's SDK.
     */
    private static void awaitJobs() {
        // EXECUTOR is a private static of AsyncTask2, read through reflection; the wait ends once
        // no pool thread is running a task.
        ThreadPoolExecutor jobs = ReflectionHelpers.getStaticField(AsyncTask2.class, "EXECUTOR");
        try {
            await(() -> jobs.getActiveCount() == 0);
        } catch (Exception e) {
            // Wrapping the checked exception lets resetSdk declare no throws, so @Before methods
            // and startServer can call it plainly.
            throw new AssertionError(e);
        }
        // A final idle runs whatever those jobs posted to the main looper before any static is
        // reset.
        idle();
    }

    /** A fresh SDK (resetSdk) whose server setting names a new platform server stand-in. */
    public static PlatformServer startServer() {
        resetSdk();
        // baseUrl is not among the fields resetSdk clears, so each startServer overwrites the
        // previous test's value from the new server's url().
        PlatformServer server = new PlatformServer(0).start();
        SdkRuntime.baseUrl = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time. Each pass idles the main looper before checking, then
        // sleeps 20 ms so background threads can progress, which gives roughly 500 passes before
        // the failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // Boolean.TRUE.equals treats a null answer as "not yet" instead of throwing on
            // unboxing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SdkManager.init; fails unless it answers success. */
    public static void initSdk(Activity game) throws Exception {
        // A one-element array, because the anonymous listener can only write to effectively final
        // locals. Null means no answer yet, so a failure message ends the wait just as success
        // does, and the assert then shows that message.
        final String[] answer = new String[1];
        SdkManager.getInstance().init(game, new InitSdkListener() {
            @Override public void onSuccess() { answer[0] = "init"; }
            @Override public void onFailed(String s) { answer[0] = s; }
        });
        await(() -> answer[0] != null);
        assertEquals("init", answer[0]);
    }

    /** setLoginListener + login(): past the permission notice (and overseas the chooser) to the login dialog. */
    public static AccountLoginDialog openLogin(Activity game, LoginListener listener) {
        SdkManager.getInstance().setLoginListener(listener);
        SdkManager.getInstance().login(game);
        // A showing Dialog2 is taken to be the permission notice, and its positive button moves
        // on. When none is showing, this step is skipped.
        if (ShadowDialog.getLatestDialog() instanceof Dialog2 && ShadowDialog.getLatestDialog().isShowing()) {
            click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        }
        // Outside INLAND a quick-login chooser comes first, and its account layout leads to the
        // account login dialog.
        if (GlobalConfig.region != Region.INLAND) {
            click(LoginManager.obtainInstance().quickLoginDialog, "mqaw_login_account_layout");
        }
        AccountLoginDialog d = LoginManager.obtainInstance().loginDialog;
        // Fails here if any step above left the login dialog unshown.
        assertTrue(d.isShowing());
        return d;
    }

    /** openLogin, then a new account with password "secret1" on the register screen; the user login answers. */
    public static UserInfo register(Activity game, String name) throws Exception {
        final Object[] answer = new Object[1];
        // The listener is registered through openLogin, then the register-now link on the returned
        // dialog is pressed.
        click(openLogin(game, new LoginListener() {
            @Override public void onSuccess(UserInfo info) { answer[0] = info; }
            @Override public void onFailed(String s) { answer[0] = s; }
        }), "mqaw_txt_register_now");
        Dialog reg = LoginManager.obtainInstance().registerDialog;
        type(reg, "mqaw_register_username", name);
        type(reg, "mqaw_register_password", "secret1");
        // The agreement box is ticked before register is pressed.
        click(reg, "mqaw_regist_agreement_check");
        click(reg, "mqaw_register");
        await(() -> answer[0] != null);
        // If the listener received a failure string, that string becomes the assert message.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof UserInfo);
        return (UserInfo) answer[0];
    }

    /** The view with that id name in a dialog, an activity or a view. */
    public static View view(Object host, String id) {
        // The id is looked up by name on the application context, so host only decides where
        // findViewById searches. Any host that is neither a Dialog nor an Activity is cast to
        // View.
        int rid = ResUtil.getId(RuntimeEnvironment.getApplication(), id);
        return host instanceof Dialog ? ((Dialog) host).findViewById(rid)
                : host instanceof Activity ? ((Activity) host).findViewById(rid) : ((View) host).findViewById(rid);
    }

    public static String text(Object host, String id) {
        return ((TextView) view(host, id)).getText().toString();
    }

    public static void type(Object host, String id, String text) {
        View v = view(host, id);
        // QGEditText is set through its own setText; any other view must be a TextView.
        if (v instanceof QGEditText) {
            ((QGEditText) v).setText(text);
        } else {
            ((TextView) v).setText(text);
        }
    }

    public static void click(Object host, String id) {
        click(view(host, id));
    }

    public static void click(View view) {
        // performClick runs the listener synchronously, and idle then runs whatever the listener
        // posted.
        view.performClick();
        idle();
    }

    /** A finger's tap (down, up), as the float takes it. */
    public static void tap(View view) {
        // Down and up share one timestamp at point (1, 1), so no time or distance passes between
        // them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The text of the last toast, the SDK's own layout or a plain one. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast built on the SDK's layout has an mqaw_toast_game view holding its text.
        // Otherwise, or when there is no toast, ShadowToast's text of the latest toast is
        // returned.
        View v = t == null || t.getView() == null ? null : view(t.getView(), "mqaw_toast_game");
        return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void awaitToast(String text) throws Exception {
        // The expected text is the receiver, so a null from toast() just keeps the wait going.
        await(() -> text.equals(toast()));
    }

    /** A string resource by name. */
    public static String str(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // ResUtil maps the resource name to its id before the lookup.
        return app.getString(ResUtil.getStringId(app, name));
    }

    /** The next activity of that class the screen starts (others it starts are passed over). */
    public static Intent started(Activity from, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are dropped. The loop stops at the first match, which leaves later intents queued
            // for the next call.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents with no explicit component never match.
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        // The \A delimiter makes next() return the whole stream as one token; an empty body makes
        // next() throw NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    /** What a server page loaded in the SDK's web view does (with that query added): its script calls jsBridge back. */
    public static void runPage(WebView webView, String query) throws Exception {
        ShadowWebView web = shadowOf(webView);
        // The page is fetched over HTTP from the url the web view last loaded, with query appended
        // as given, so query must begin with the ? or & that url needs.
        String html = fetch(web.getLastLoadedUrl() + query);
        // Expects a single jsBridge.callback call with a single-quoted argument. The greedy (.*)
        // stops at the last ') before </script> on that line.
        Matcher m = Pattern.compile("<script>window\\.jsBridge\\.callback\\('(.*)'\\)</script>").matcher(html);
        // The script is not run in Robolectric's web view. Instead, the captured argument is
        // unescaped (any backslash before a character is dropped, e.g. \' becomes ') and handed
        // straight to the jsBridge object the SDK registered.
        assertTrue(html, m.find());
        ((JsCallback) web.getJavascriptInterface("jsBridge")).callback(m.group(1).replaceAll("\\\\(.)", "$1"));
        idle();
    }

    /** The game's role 勇者 (level 12, VIP 3, power 880) on server s9 九区. */
    public static RoleInfo role(String id) {
        // Only the id varies between calls; every other field is fixed.
        RoleInfo role = new RoleInfo();
        role.setGameRoleID(id);
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("12");
        role.setServerID("s9");
        role.setServerName("九区");
        role.setVipLevel("3");
        role.setRolePower("880");
        return role;
    }
}
