/*
 * Calls ApiRequester methods directly against PlatformServer, then checks the SDK's parsed result
 * objects and, through lastRequest, what the server received. Each test registers its own account,
 * so tests share no accounts or orders. SessionStore, read on the same application context as the
 * requester, carries the login token from one call to the next.
 */
package com.cyvalio.sdk.core.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.message.OnlineTimeRequest;
import com.cyvalio.sdk.core.message.UserLoginRequest;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.pay.ChargeQueryResult;
import com.cyvalio.sdk.core.pay.PayOrder;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.pay.SyncOrderItem;
import com.cyvalio.sdk.core.platform.NoticeCache;
import com.cyvalio.sdk.core.platform.NoticeInfo;
import com.cyvalio.sdk.core.platform.NoticeRequest;
import com.cyvalio.sdk.core.response.UserLoginPacket;
import com.cyvalio.sdk.core.ui2.JsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import server.PlatformServer;

/** The SDK's own requests against the platform server stand-in, read through the SDK's result types. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterServerTest {

    private PlatformServer server;
    private ApiRequester requester;
    private Context context;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        // The requester and SessionStore use the same application context, so the token the login
        // stores is visible both to later calls and to the assertions.
        requester = new ApiRequester(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserLoginPacket login(String account, String password) {
        // A plain SDK account login with empty strings for the two unused fields, false for both
        // flags and null for the last two arguments.
        return requester.doUserLogin(new UserLoginRequest(account, password, LoginType.SDK, "", "",
                ChannelType.SDK, false, false), null, null);
    }

    @Test
    public void registeredAccountLogsInAndItsTokenIsKeptForLaterCalls() {
        // Code 0 is success for register and login alike.
        assertEquals(0, requester.doUserRegister("player01", "secret01", "", null).code);
        UserLoginPacket packet = login("player01", "secret01");

        assertEquals(0, packet.code);
        // Both the reply's sign and the stored token must be 32 characters long.
        assertEquals(32, packet.response.sign.length());
        assertEquals("player01", SessionStore.getUserName(context));
        assertEquals(32, SessionStore.getToken(context).length());
        // later calls carry the kept session, and the server takes it
        assertEquals(0, requester.getGiftBagBalance().code);
        // The body of the later call carries the stored token under Session.c.
        assertEquals(SessionStore.getToken(context), server.lastRequest("/api/gift/balance").optJSONObject("Session").optString("c"));
    }

    @Test
    public void refusedLoginsComeBackAsFailureWithTheServersMessage() {
        assertEquals(0, requester.doUserRegister("player02", "secret02", "", null).code);

        UserLoginPacket wrongPassword = login("player02", "nope1234");
        UserLoginPacket unknown = login("nobody99", "secret02");

        // A refused login comes back with code 1 and an error message instead of throwing.
        assertEquals(1, wrongPassword.code);
        // The messages are the server's own text, passed through unchanged.
        assertEquals("密码错误", wrongPassword.message);
        assertEquals("账号不存在", unknown.message);
        assertEquals("该账号已被注册", requester.doUserRegister("player02", "other999", "", null).message);
    }

    @Test
    public void orderReadsUnpaidUntilMarkedPaid() {
        requester.doUserRegister("player03", "secret03", "", null);
        PayRequest pay = new PayRequest();
        pay.setGoodsId("gem60");
        pay.setAmount(6);
        // getChargeOrderNumber returns raw JSON, which JsonUtil turns into a PayOrder to get the
        // order id.
        PayOrder order = JsonUtil.fromJson(PayOrder.class, requester.getChargeOrderNumber(pay, null, null, null));
        SyncOrderItem item = new SyncOrderItem();
        // The query sets only the order id; status and amount in the reply come from the server.
        item.setOrderId(order.getOrderId());
        ChargeQueryResult query = new ChargeQueryResult();
        query.setOrders(new ArrayList<SyncOrderItem>());
        query.getOrders().add(item);

        SyncOrderItem before = requester.queryChargeResult(query).getOrders().get(0);
        server.markPaid(order.getOrderId());
        SyncOrderItem after = requester.queryChargeResult(query).getOrders().get(0);

        // Status 0 before markPaid and 3 after, with the amount of 6 set on the request read back
        // as 6.0.
        assertEquals(0, before.getStatus());
        assertEquals(3, after.getStatus());
        assertEquals(6.0, after.getAmount(), 0);
    }

    @Test
    public void noticeAndRedDotListsGoOutAsArraysAndReadBackWhole() throws Exception {
        requester.doUserRegister("player04", "secret04", "", null);
        NoticeCache seen = new NoticeCache();
        seen.content = "维护公告";
        seen.noticeId = 7;
        NoticeRequest request = new NoticeRequest();
        // One notice the client has already seen goes out with the request.
        request.noticeCaches = Collections.singletonList(seen);
        // Index 1 is the second notice in the reply.
        NoticeInfo notice = requester.getNoticeList(request).getNotices().get(1);
        // The cached notices go out as a JSON array whose entries hold the content under a and the
        // id under b.
        assertEquals("[{\"a\":\"维护公告\",\"b\":7}]", server.lastRequest("/api/notice/list").getJSONObject("NoticeReq").get("a").toString());
        NoticeInfo copy = new NoticeInfo();
        // A toJson/fromJson round trip has to keep the level and the timestamp.
        copy.fromJson(notice.toJson());
        assertEquals(2, copy.getLevel());
        assertEquals(1700000100L, copy.getTimestamp());

        // the red dots of one heartbeat go back with the next
        OnlineTimeRequest beat = new OnlineTimeRequest();
        // The red dots in the first beat's reply become the payload of the second beat.
        beat.reddot = requester.uploadOnlineTime(new OnlineTimeRequest()).gameCenter.getReddot();
        requester.uploadOnlineTime(beat);
        JSONObject sent = server.lastRequest("/online").getJSONObject("OnlineTime").getJSONObject("d");
        // The second entry of the returned list names "phone", showing the list goes back whole
        // and in order.
        assertEquals("phone", sent.getJSONArray("c").getJSONObject(1).getString("a"));
    }
}
