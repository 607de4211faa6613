/*
 * Drives the SDK's payment flow end to end under Robolectric against a local PlatformServer, which
 * is started fresh before every test and answers a doOneKeyGame request first. Most tests call
 * SdkManager.pay through the pay helper and follow each screen the SDK starts: the channel list in
 * PayActivity, then the pay page in WebViewActivity. They act on screens and dialogs as a user
 * would, then wait on two outcomes: the listener's answer in result, and the report the SDK posts
 * to /api/pay/charge/result. Other tests work on the order store, the sync loop and the report
 * thread directly. Several tests set static SDK fields first: confirm mode, sub-SDK use, the
 * channel module and the retry interval.
 */
package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvalio.sdk.TestSupport.click;
import static com.cyvalio.sdk.TestSupport.text;
import static com.cyvalio.sdk.TestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDiskIOException;
import android.webkit.WebSettings;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.network.ApiClient;
import com.cyvalio.sdk.core.order.OrderDatabase;
import com.cyvalio.sdk.core.order.OrderPollingThread;
import com.cyvalio.sdk.core.order.OrderSyncManager;
import com.cyvalio.sdk.core.pay.ChargeReturnInfo;
import com.cyvalio.sdk.core.pay.PayManager;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.response.ApiResponse;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.PayResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * One slot for the pay outcome, written by listener: "ok" on success, "failed:" plus the
     * message on failure, and null while none has arrived. Tests that pay more than once set it
     * back to null first, so awaitResult waits for the new outcome instead of seeing the old one.
     */
    private final String[] result = new String[1];
    private PlatformServer server;
    private Activity game;

    /**
     * Every pay call in this class is given this listener, so an outcome from any path (web page,
     * store billing or channel module) lands in result.
     */
    private final PayResultListener listener = new PayResultListener() {
        @Override public void onSuccess(String msg) { result[0] = "ok"; }
        @Override public void onFailed(String msg) { result[0] = "failed:" + msg; }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-key game request must answer code 0 before any pay flow runs, so a setup that
        // fails shows up here rather than as a stalled pay later.
        assertEquals(0, new ApiRequester(game).doOneKeyGame(null).code);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every order is goods g1, named "60 gems" (the name the pay screen must show), CP order cp1,
     * count 1 and callback info cb. Only the amount varies, 6 or 30 in these tests.
     */
    private static OrderInfo order(double amount) {
        OrderInfo o = new OrderInfo();
        o.setGoodsID("g1");
        o.setGoodsName("60 gems");
        o.setCpOrderID("cp1");
        o.setCount(1);
        o.setAmount(amount);
        o.setCallBackInfo("cb");
        return o;
    }

    /** SdkManager.pay, then the pay screen it starts. */
    private PayActivity pay(double amount) {
        SdkManager.getInstance().pay(game, order(amount), TestSupport.role("r1"), listener);
        // The intent is read at once, with no waiting, unlike next, which polls; reading it also
        // consumes it.
        Intent i = shadowOf(game).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so whatever PayActivity
        // does when it opens begins here, whether that is loading the channel list or passing
        // straight on to a default channel.
        return Robolectric.buildActivity(PayActivity.class, i).setup().get();
    }

    private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        Intent[] i = new Intent[1];
        // Polls, since the SDK may start the next screen later than the click or pay call that
        // leads to it. Each intent read here is consumed, so a second call waits for a later
        // start.
        TestSupport.await(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails at once if the SDK started a different screen from the one the test expects.
        assertEquals(type.getName(), i[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, i[0]).setup().get();
    }

    private void awaitResult() throws Exception {
        TestSupport.await(() -> result[0] != null);
    }

    /** Waits for the report of the pay outcome: ChargeReturnInfo key c (status) or d (result) with that value. */
    private void awaitReport(String key, String value) throws Exception {
        TestSupport.await(() -> {
            JSONObject r = server.lastRequest("/api/pay/charge/result");
            // Only the latest report counts. A test that awaits a second outcome must therefore
            // expect a value different from the first, or it could pass on the old report.
            return r != null && value.equals(r.optJSONObject("ChargeReturnInfo").optString(key));
        });
    }

    private static void awaitList(PayActivity payScreen) throws Exception {
        // chargeLists stays null until the pay screen has its channel list; tests wait on it
        // before reading the list or tapping.
        TestSupport.await(() -> payScreen.chargeLists != null);
    }

    /** Waits until the report thread has taken any interrupt and sleeps before its next try. */
    private static void awaitSleeping(Thread t) throws Exception {
        // Both checks are needed. Right after interrupt() the thread can still be in TIMED_WAITING
        // with its flag set, and checking the state alone would let the next interrupt land before
        // the first one was taken.
        TestSupport.await(() -> !t.isInterrupted() && t.getState() == Thread.State.TIMED_WAITING);
    }

    /** What the pay page's own script does: it loads and calls window.jsBridge.callback with its answer. */
    private static void runPage(WebViewActivity web) throws Exception {
        TestSupport.runPage(web.webView, "");
    }

    @Test
    public void payListOffersChannelsAndAPaidOrderReachesOnSuccess() throws Exception {
        PayActivity payScreen = pay(6);
        awaitList(payScreen);
        // The server offers two channels by default, one row each in this list.
        assertEquals(2, ((ListView) view(payScreen, "mqaw_typeLV")).getAdapter().getCount());
        assertEquals("60 gems", text(payScreen, "mqaw_pay_productNameTV"));
        click(payScreen, "mqaw_pay_type_paybtn");
        WebViewActivity web = (WebViewActivity) next(payScreen, WebViewActivity.class);
        String orderId = server.lastOrderId();
        // The pay page is loaded with the new order's id at the end of its URL, and that order is
        // already in the local store before it is paid.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("order=" + orderId));
        assertNotNull(new OrderDatabase(game).getOrderById(orderId));
        server.markPaid(orderId);
        // A link to another site (here the same page under another host name) is followed in the view.
        String page = shadowOf(web.webView).getLastLoadedUrl();
        // Same page under another host: the test expects that page's answer to be ignored, so
        // result stays null although the order is paid.
        web.webView.loadUrl(page.replace("127.0.0.1", "localhost"));
        runPage(web);
        assertNull("a page of another site ends no payment", result[0]);
        // Back on the original host, the same answer ends the pay with onSuccess, and the report
        // carries status 0.
        web.webView.loadUrl(page);
        runPage(web);
        awaitResult();
        assertEquals("ok", result[0]);
        awaitReport("c", "0");
    }

    @Test
    public void unpaidOrCancelledOrderReachesOnFailed() throws Exception {
        PayActivity payScreen = pay(6);
        awaitList(payScreen);
        click(payScreen, "mqaw_pay_type_paybtn");
        // The order is never marked paid, so the page's answer leads to a report with status -1.
        runPage((WebViewActivity) next(payScreen, WebViewActivity.class));
        awaitReport("c", "-1");
        // The listener is told only after the user confirms the notice dialog.
        assertNull(result[0]);
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getEnsureView().performClick();
        assertTrue(result[0].startsWith("failed:"));

        result[0] = null;
        // With a default channel, pay goes straight to the web page, so next is called on the
        // PayActivity that pay returns. The page's payType is that channel's a, 11.
        server.addDefaultPayChannel(new JSONObject("{a:11,e:'bank'}"));
        WebViewActivity gateway = (WebViewActivity) next(pay(6), WebViewActivity.class);
        assertEquals(11, gateway.payType);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, gateway.webView.getSettings().getMixedContentMode());
        // Closing the page counts as a cancelled pay: failed to the listener and result cancel in
        // the report.
        click(gateway, "mqaw_close_black");
        awaitResult();
        assertTrue(result[0].startsWith("failed:"));
        awaitReport("d", "cancel");

        // cancelling the page's loading dialog is cancelling the pay too
        result[0] = null;
        ((WebViewActivity) next(pay(6), WebViewActivity.class)).loadingDialog.cancel();
        // The pay above also opened the page at once, because the bank default channel added
        // earlier is still in place.
        awaitResult();
        assertTrue(result[0].startsWith("failed:"));
    }

    @Test
    public void defaultChannelStartsAtOnceWithItsOwnParams() throws Exception {
        server.addDefaultPayChannel(new JSONObject("{a:10,e:'card'}"));
        PayActivity payScreen = pay(6);
        WebViewActivity web = (WebViewActivity) next(payScreen, WebViewActivity.class);
        // view gives null here: with a default channel the list of channels is never shown.
        assertNull(view(payScreen, "mqaw_typeLV"));
        JSONObject charge = server.lastRequest("/api/pay/charge");
        // The charge request carries the channel's a, 10, as PayRequest g, and an empty AppParams
        // b.
        assertEquals(10, charge.getJSONObject("PayRequest").getInt("g"));
        assertEquals("", charge.getJSONObject("AppParams").getString("b"));
        server.markPaid(server.lastOrderId());
        runPage(web);
        awaitResult();
        assertEquals("ok", result[0]);
    }

    @Test
    public void storeBillingAnswersThroughItsBillingService() throws Exception {
        server.addDefaultPayChannel(new JSONObject("{a:42,e:'store'}"));
        // The store channel opens no page. With nothing marked paid, the failure report comes
        // first, and the listener answers only after the notice dialog is confirmed.
        pay(6);
        awaitReport("c", "-1");
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getEnsureView().performClick();
        assertTrue(result[0].startsWith("failed:"));

        result[0] = null;
        // Marks channel 42 paid with the value GPA.1. It is reset to null in finally, so the paid
        // state is gone even when awaitResult throws.
        ApiClient.setPaid(42, "GPA.1");
        try {
            pay(6);
            awaitResult();
        } finally {
            ApiClient.setPaid(42, null);
        }
        assertEquals("ok", result[0]);
        awaitReport("c", "0");
    }

    /** The channel module of the sub-SDK and confirm modes: its billing answers unpaid unless the test says paid. */
    private final boolean[] channelPaid = new boolean[1];

    private void installChannel() {
        // Puts a dynamic proxy on ThirdPartyLogin in place of the channel module. Only pay does
        // anything: it answers at once through the PayCallback in argument 8, and on success the
        // ApiResponse carries argument 7. Any other method returns false if its return type is
        // boolean, and null otherwise.
        ThirdPartyLogin.getInstance().tapSdk = (ChannelTapSdk) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ChannelTapSdk.class}, new InvocationHandler() {
                    @Override public Object invoke(Object p, Method m, Object[] a) {
                        if (m.getName().equals("pay")) {
                            PayCallback cb = (PayCallback) a[8];
                            if (channelPaid[0]) cb.onSuccess(new ApiResponse(0, "paid", "", (String) a[7]));
                            else cb.onFailed(new ApiResponse(1, "UNPAID", "", ""));
                        }
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @Test
    public void confirmModePaysThroughTheChannel() throws Exception {
        installChannel();
        // In confirm mode a notice dialog comes before the channel is asked; confirming it sends
        // the pay through the proxy installed above.
        ConfigFlags.confirmMode = true;
        pay(6);
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getEnsureView().performClick();
        awaitResult();
        assertTrue(result[0].startsWith("failed:"));
        // On this path the report status is the word failed or success, not -1 or 0 as on the web
        // page path.
        awaitReport("c", "failed");

        result[0] = null;
        channelPaid[0] = true;
        pay(6);
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getEnsureView().performClick();
        awaitResult();
        assertEquals("ok", result[0]);
        awaitReport("c", "success");
    }

    @Test
    public void subSdkPayGoesThroughTheChannel() throws Exception {
        installChannel();
        channelPaid[0] = true;
        // With the sub-SDK on, pay opens no screen and goes straight to the channel module. That
        // is why SdkManager is called directly instead of through the pay helper.
        SdkFacade.getInstance().useSubSdk = true;
        SdkManager.getInstance().pay(game, order(6), TestSupport.role("r1"), listener);
        awaitResult();
        assertEquals("ok", result[0]);
        awaitReport("c", "success");
        // The reported order id is the one the server issued, so the order is placed on the server
        // before the channel is asked.
        assertEquals(server.lastOrderId(), server.lastRequest("/api/pay/charge/result").getJSONObject("ChargeReturnInfo").getString("a"));
    }

    @Test
    public void orderSyncFromInitKeepsOrdersUntilDelivered() throws Exception {
        PayActivity payScreen = pay(6);
        awaitList(payScreen);
        click(payScreen, "mqaw_pay_type_paybtn");
        next(payScreen, WebViewActivity.class);
        String orderId = server.lastOrderId();
        OrderDatabase db = new OrderDatabase(game);
        // X1 exists only in the local store; the server has never issued it.
        OrderDatabase.OrderRecord stranger = new OrderDatabase.OrderRecord();
        stranger.orderId = "X1";
        db.insertOrder(stranger);

        // Cleared so that init cannot reuse a sync manager left over from an earlier test.
        OrderSyncManager.instance = null;
        SdkManager.getInstance().init(game, new InitSdkListener() {
            @Override public void onSuccess() { }
            @Override public void onFailed(String msg) { }
        });
        // The sync after init drops the unknown X1 but keeps the real order, which is still at
        // status 0 because it is unpaid.
        TestSupport.await(() -> db.getOrderById("X1") == null);
        assertEquals(0, db.getOrderById(orderId).status);

        server.markPaid(orderId);
        // Once the server has the order as paid, one sync pass moves it to status 3. After that it
        // is no longer among the valid orders to sync.
        OrderSyncManager.getInstance(game).syncOrders(db.getValidOrders(OrderSyncManager.getSyncInterval()));
        assertEquals(3, db.getOrderById(orderId).status);
        assertTrue(db.getValidOrders(OrderSyncManager.getSyncInterval()).isEmpty());
    }

    /** A pass whose database write fails (its order stays) is followed by the next one. */
    @Test
    public void orderSyncGoesOnAfterAPassFails() throws Exception {
        int[] deletes = new int[1];
        // A sync manager of its own, not the shared instance. Its order store throws a disk I/O
        // error on the first delete and works normally on later ones.
        OrderSyncManager sync = new OrderSyncManager(game);
        sync.orderDb = new OrderDatabase(game) {
            @Override public boolean deleteOrder(String orderId) {
                if (deletes[0]++ == 0) throw new SQLiteDiskIOException("disk I/O error");
                return super.deleteOrder(orderId);
            }
        };
        OrderDatabase.OrderRecord stranger = new OrderDatabase.OrderRecord();
        stranger.orderId = "X1";
        sync.orderDb.insertOrder(stranger);
        // A short retry interval lets the loop come back within the await. The test passes only if
        // the loop survives the failed pass and a later pass deletes X1.
        OrderSyncManager.retryIntervalMs = 50;
        sync.startSyncLoop();
        TestSupport.await(() -> sync.orderDb.getOrderById("X1") == null);
        // Set back to 60 000 ms for the tests that follow.
        OrderSyncManager.retryIntervalMs = 60 * 1000;
    }

    /** The order is not placed (no network), the pay screen stays: the coupon is still taken off once. */
    @Test
    public void couponIsTakenOffOnceWhenPayIsTappedAgain() throws Exception {
        PayActivity payScreen = pay(30);
        awaitList(payScreen);
        // Stopping the server here makes placing the order fail while the pay screen stays open.
        server.stop();
        click(payScreen, "mqaw_pay_type_paybtn");
        // Confirms the dialog shown after tapping pay, as in the coupon test below.
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        TestSupport.await(() -> !PayManager.getInstance().loadingDialog.isShowing());
        ListView rows = (ListView) view(payScreen, "mqaw_typeLV");
        view(rows.getAdapter().getView(0, null, rows), "mqaw_pay_type_Layout").performClick();
        // Worked number: 30 less the preselected coupon's 5 is 25.0. Had the failed attempt taken
        // the coupon off a second time, the button would read 20.0.
        assertEquals("确认支付:￥25.0", text(payScreen, "mqaw_pay_type_paybtn"));
    }

    @Test
    public void couponLowersThePriceAndAFreeOrderGoesToBalance() throws Exception {
        // Adds coupon c3, worth the whole 30, next to the server's own coupons. The coupon label
        // starting with its name, free, shows it is the one preselected.
        server.addCoupon(new JSONObject("{a:'c3',b:'free',c:30,d:'30',h:'',i:30}"));
        PayActivity payScreen = pay(30);
        awaitList(payScreen);
        assertTrue(((TextView) view(payScreen, "mqaw_pay_coupon_amount")).getText().toString().startsWith("free"));
        click(payScreen, "mqaw_pay_view_coupon_layout");
        Dialog coupons = ShadowDialog.getLatestDialog();
        ListView list = (ListView) view(coupons, "mqaw_pay_coupon_list");
        // Row 1 of the coupon list is c2, the coupon the charge request carries below, which
        // brings 30 down to 25.0.
        list.performItemClick(null, 1, 1);
        assertEquals("确认支付:￥25.0", ((TextView) view(payScreen, "mqaw_pay_type_paybtn")).getText().toString());
        click(payScreen, "mqaw_pay_type_paybtn");
        Dialog tip = ShadowDialog.getLatestDialog();
        // Tapping pay brings up a tip that mentions coupons (优惠券), and the test confirms it before
        // the page opens.
        assertTrue(((TextView) view(tip, "mqaw_alert_content")).getText().toString().contains("优惠券"));
        click(tip, "mqaw_alert_positive");
        WebViewActivity web = (WebViewActivity) next(payScreen, WebViewActivity.class);
        assertEquals("c2", server.lastRequest("/api/pay/charge").getJSONObject("ActivityCoupon").getString("a"));
        // The page the web view loads is fetched from the server and must show the discounted
        // 25.00.
        assertTrue(TestSupport.fetch(shadowOf(web.webView).getLastLoadedUrl()).contains("25.00"));

        // A second pay of 30 with nothing tapped: the test expects channel 20 and coupon c3 in the
        // charge, not the c2 used before.
        payScreen = pay(30);
        awaitList(payScreen);
        click(payScreen, "mqaw_pay_type_paybtn");
        next(payScreen, WebViewActivity.class);
        JSONObject charge = server.lastRequest("/api/pay/charge");
        assertEquals(20, charge.getJSONObject("PayRequest").getInt("g"));
        assertEquals("c3", charge.getJSONObject("ActivityCoupon").getString("a"));
    }

    @Test
    public void chosenChannelIsPreselectedNextTime() throws Exception {
        PayActivity payScreen = pay(6);
        awaitList(payScreen);
        ListView rows = (ListView) view(payScreen, "mqaw_typeLV");
        // Row 1 of the list is channel 22.
        view(rows.getAdapter().getView(1, null, rows), "mqaw_pay_type_Layout").performClick();
        click(payScreen, "mqaw_pay_type_paybtn");
        next(payScreen, WebViewActivity.class);
        assertEquals(22, server.lastRequest("/api/pay/charge").getJSONObject("PayRequest").getInt("g"));

        // No row is tapped on this pay, yet channel 22 is sent again, because the channel chosen
        // last time is preselected.
        payScreen = pay(6);
        awaitList(payScreen);
        click(payScreen, "mqaw_pay_type_paybtn");
        next(payScreen, WebViewActivity.class);
        assertEquals(22, server.lastRequest("/api/pay/charge").getJSONObject("PayRequest").getInt("g"));
    }

    @Test
    public void failedReportIsSentOnceMoreThenDropped() throws Exception {
        ChargeReturnInfo info = new ChargeReturnInfo();
        // The server does not know this order id, so every report attempt fails.
        info.setOrderId("nope");
        Thread t = new OrderPollingThread(game, new PayRequest(), info);
        t.start();
        // First wait: the thread has sent once, failed, and is sleeping before its retry;
        // interrupt cuts that sleep short.
        awaitSleeping(t);
        t.interrupt();
        // Second wait: the retry has failed too. The next interrupt ends this sleep, and the
        // thread must then stop within 5 seconds instead of trying again.
        awaitSleeping(t);
        t.interrupt();
        t.join(5000);
        assertFalse(t.isAlive());
    }
}
