/*
 * Tests the SDK's foundation under Robolectric. It covers start-up config and the server base read
 * from manifest meta-data, and JSON POSTs through HttpClient against a local HttpServer. It checks
 * that parsing an init reply stores values that SdkRuntime, GlobalConfig and BaseInfoStore later
 * return. It also covers the ordering, update and delete rules of AccountDbHelper, the input and
 * ID-card checks, version comparison and the network name. Much of this state lives in static
 * fields, so every test starts from TestSupport.resetSdk() to keep one test's URLs, flags and
 * credentials out of the next.
 */
package com.cyvalio.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.config.AppInfo;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.config2.XuiEnv;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.LoginReply;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.AccountDbHelper.AccountRecord;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.request.IdCardValidator;
import com.cyvalio.sdk.core.request.InputValidator;
import com.cyvalio.sdk.core.ui2.CommonUtils;
import com.cyvalio.sdk.core.ui2.HttpClient;
import com.cyvalio.sdk.core.ui2.JsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** The SDK's start and the rules every job rests on: transport, init-reply config, saved accounts, input checks. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * Runs before each test, because fields such as AppConfig.initialized and
     * GlobalConfig.appCredentials are static and would otherwise carry over between tests in the
     * same JVM.
     */
    @Before
    public void reset() {
        TestSupport.resetSdk();
    }

    @Test
    public void startSetsUpConfigAndReadsTheServerSetting() {
        // No start call appears in the test body, so start-up must already have run when
        // Robolectric created the application: XuiEnv holds it as context and AppConfig is already
        // initialised.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, XuiEnv.getContext());
        assertTrue(AppConfig.initialized);
        assertEquals("1.1.2", AppInfo.sdkVersion);

        // Writes the server setting into the package's meta-data through the shadow
        // PackageManager. onCreate is then called again so start-up re-reads it, and each API path
        // is built on that base, e.g. base + "/api/game/login".
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString(SdkRuntime.META_SERVER_URL, "http://127.0.0.1:8123");
        ((SdkApplication) app).onCreate();
        assertEquals("http://127.0.0.1:8123/api/game/login", SdkRuntime.ApiUrl.GAME_LOGIN.getUrl());
    }

    @Test
    public void httpClientPostsJsonAndGivesReplyOrNull() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below with
        // getAddress().getPort(); a backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole request body as a single token.
                String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                byte[] reply = (ex.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8);
                // Any query string turns the reply into status 500. This lets one handler test
                // both the success path and the non-200 path that must give null.
                ex.sendResponseHeaders(ex.getRequestURI().getQuery() == null ? 200 : 500, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        HttpClient client = HttpClient.getInstance(RuntimeEnvironment.getApplication());
        try {
            // The echo proves that the method was POST and that a UTF-8 body with non-ASCII
            // characters arrived unchanged.
            assertEquals("POST {\"a\":\"账号\"}", client.post(url, "{\"a\":\"账号\"}"));
            // postBinary goes through the same endpoint; the object it returns carries the reply
            // text in getName().
            assertEquals("POST {}", client.postBinary(url, "{}").getName());
            assertNull(client.post(url + "?fail", "{}"));
        } finally {
            server.stop(0);
        }
        // With the server stopped the connection fails, and post reports that as null instead of
        // throwing.
        assertNull(client.post(url, "{}"));
    }

    @Test
    public void initReplyValuesAreTheOnesReadLater() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Set before fromJson, because parsing the reply stores its values as a side effect, and
        // two of them are read back below through this same context.
        ApiRequester.appContext = ctx;
        // Mapping as the asserts show it: Result.a becomes reply.code and GameLoginResp.s the new
        // server base. ac becomes the online-check interval, aa the cash type and ad the ad
        // switch. Each am entry keys credentials by a, with b as app id and c as app key.
        LoginReply reply = JsonUtil.fromJson(LoginReply.class, "{\"Result\":{\"a\":0},\"GameLoginResp\":{"
                + "\"s\":\"http://127.0.0.1:8124\",\"ac\":30000,\"aa\":\"1\",\"ad\":1,"
                + "\"am\":[{\"a\":\"4\",\"b\":\"oneKeyId\",\"c\":\"oneKeyKey\"},{\"a\":\"5\",\"b\":\"wxId\",\"c\":\"wxKey\"}]}}");

        assertEquals(0, reply.code);
        // The base from field s replaces the one from start-up, so every later URL moves with it,
        // e.g. base + "/api/user/login".
        assertEquals("http://127.0.0.1:8124/api/user/login", SdkRuntime.ApiUrl.USER_LOGIN.getUrl());
        assertEquals("oneKeyId", GlobalConfig.appCredentials.get("4").getAppId());
        assertEquals("wxKey", GlobalConfig.appCredentials.get("5").getAppKey());
        assertEquals(30000, GlobalConfig.onlineCheckInterval);
        assertEquals("1", BaseInfoStore.getCashType(ctx));
        assertEquals(1, BaseInfoStore.getAdSwitch(ctx));
    }

    @Test
    public void savedAccountsAreKeptNewestFirstAndRemoved() {
        AccountDbHelper db = new AccountDbHelper(RuntimeEnvironment.getApplication());
        db.insert(account("player01", "u1", 1000));
        db.insert(account("player02", "u2", 3000));
        db.insert(account("player03", "u3", 2000));
        // A second insert under an existing account name is refused with -1, even though uid and
        // time differ, so the first player01 row stays.
        assertEquals(-1, db.insert(account("player01", "u9", 4000)));

        AccountRecord again = account("player01", "u1", 5000);
        again.password = "newpass1";
        // A returning account is found by exists and then written with update rather than insert.
        assertTrue(db.exists(again));
        db.update(again);
        // The update raises player01's time to 5000, above player02 (3000) and player03 (2000).
        // Because the list is ordered newest first by lastLoginTime, player01 moves to the front.
        assertEquals("player01 player02 player03", names(db.getAccounts()));
        // findRecord looks the row up by uid and shows that update replaced the stored password.
        assertEquals("newpass1", db.findRecord("u1").password);

        assertTrue(db.deleteAccount("player02"));
        // Deleting a name that is already gone returns false rather than throwing.
        assertFalse(db.deleteAccount("player02"));
        assertEquals("player01 player03", names(db.getAccounts()));
        assertNull(db.findRecord("u2"));
    }

    @Test
    public void inputAndIdCardChecksAcceptAndRefuse() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The fourth argument is only read for MOBILE, where it holds the verify code; the other
        // cases pass null.
        assertEquals(InputValidator.VALID, InputValidator.checkAccount(LoginType.SDK, "player_01", ctx, null));
        assertEquals(ctx.getString(com.cyvalio.sdk.R.string.mqaw_check_account_invalid),
                InputValidator.checkAccount(LoginType.SDK, "ab-c", ctx, null));
        // TAP_TAP ids are not format-checked, so even text with a space is accepted.
        assertEquals(InputValidator.VALID, InputValidator.checkAccount(LoginType.TAP_TAP, "any id", ctx, null));
        // For MOBILE a six-digit code is accepted, a code containing a letter is refused, and a
        // number that does not start with 1 is refused.
        assertEquals(InputValidator.VALID, InputValidator.checkAccount(LoginType.MOBILE, "13800000000", ctx, "123456"));
        assertFalse(InputValidator.VALID.equals(InputValidator.checkAccount(LoginType.MOBILE, "13800000000", ctx, "12a")));
        assertFalse(InputValidator.VALID.equals(InputValidator.checkAccount(LoginType.MOBILE, "23800000000", ctx, null)));
        // An address without a dot in its domain is refused for EMAIL.
        assertFalse(InputValidator.VALID.equals(InputValidator.checkAccount(LoginType.EMAIL, "a@b", ctx, null)));
        assertEquals(InputValidator.VALID, InputValidator.checkPassword(LoginType.SDK, "secret01", ctx));
        assertFalse(InputValidator.VALID.equals(InputValidator.checkPassword(LoginType.SDK, "sec et01", ctx)));
        // Both an inner space and an empty password are refused for SDK logins.
        assertFalse(InputValidator.VALID.equals(InputValidator.checkPassword(LoginType.SDK, "", ctx)));

        // The check character may be a lowercase x here.
        assertEquals(IdCardValidator.VALID, new IdCardValidator("11010519491231002x").validate());
        // A leap-day birth date is accepted, while the same day in a non-leap year is refused as a
        // birth date. Changing only the final character fails the check code, and a 16-character
        // number fails the format check.
        assertEquals(IdCardValidator.VALID, new IdCardValidator("110105200002290013").validate());
        assertEquals(IdCardValidator.INVALID_BIRTH_DATE, new IdCardValidator("110105200102290010").validate());
        assertEquals(IdCardValidator.INVALID_CHECK_CODE, new IdCardValidator("110105194912310021").validate());
        assertEquals(IdCardValidator.INVALID_FORMAT, new IdCardValidator("1101051949123100").validate());
    }

    @Test
    public void versionMeetsTheMinimumOnlyWhenNotOlder() {
        // Parts are compared in order. At 2.1.0 against 2.0.5 the second part (1 > 0) decides, so
        // the third (0 < 5) is never reached. At 1.9.9 against 2.0.0 the first part (1 < 2)
        // decides.
        assertTrue(AppConfig.isVersionAtLeast("2.1.0", "2.0.5"));
        assertFalse(AppConfig.isVersionAtLeast("1.9.9", "2.0.0"));
    }

    @Test
    public void networkNameIsNullWithoutPermissionOrNetwork() {
        // This test grants no network permission, unlike AccountCentreJobsTest's setUp, so null is
        // expected.
        assertNull(CommonUtils.getNetworkName(RuntimeEnvironment.getApplication()));
    }

    /**
     * Fills only name, uid and login time; password stays at its default until a test sets it.
     */
    private static AccountRecord account(String name, String uid, long time) {
        AccountRecord r = new AccountRecord();
        r.account = name;
        r.uid = uid;
        r.lastLoginTime = time;
        return r;
    }

    /**
     * Joins account names with single spaces in list order, so a whole ordering is checked with
     * one string compare.
     */
    private static String names(List<AccountRecord> list) {
        StringBuilder sb = new StringBuilder();
        for (AccountRecord r : list) {
            sb.append(sb.length() == 0 ? "" : " ").append(r.account);
        }
        return sb.toString();
    }
}
