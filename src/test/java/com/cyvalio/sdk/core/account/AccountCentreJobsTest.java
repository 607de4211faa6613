/*
 * Drives the account-centre and customer-service flows end to end under Robolectric, against a
 * local PlatformServer started fresh for each test. Most tests log in with init followed by
 * registration, then open ManagementCenterActivity on a chosen page, or from the intent the SDK
 * itself started. They then work dialogs through TestSupport's type/click helpers. Server replies
 * arrive asynchronously, so results are polled with await or awaitToast; verify codes are read
 * back with server.lastCode and request bodies with server.lastRequest. The last test runs the
 * list adapters directly to check that a recycled row holds nothing from the previous item.
 */
package com.cyvalio.sdk.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvalio.sdk.TestSupport.awaitToast;
import static com.cyvalio.sdk.TestSupport.click;
import static com.cyvalio.sdk.TestSupport.started;
import static com.cyvalio.sdk.TestSupport.str;
import static com.cyvalio.sdk.TestSupport.text;
import static com.cyvalio.sdk.TestSupport.toast;
import static com.cyvalio.sdk.TestSupport.type;
import static com.cyvalio.sdk.TestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.dialog2.BindResultView;
import com.cyvalio.sdk.core.dialog2.RuleDialog;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.login.LoginManager2;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.platform.GiftBagItem;
import com.cyvalio.sdk.core.platform.GiftBagReceiveRequest;
import com.cyvalio.sdk.core.platform.NoticeInfo;
import com.cyvalio.sdk.core.request.AccountDbHelper;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui.ReddotStore;
import com.cyvalio.sdk.core.ui.UpdateChecker;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.PlatformServer;

/** The account centre and customer service jobs, from the game's call or the screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreJobsTest {

    /**
     * A one-slot array, so the anonymous logout listener can record a value that the test reads
     * after the click.
     */
    private final String[] result = new String[1];
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() {
        // Started per test and stopped in tearDown, which JUnit runs even when the test fails.
        server = TestSupport.startServer();
        // A bare Activity plays the game's screen that launches SDK pages; setup() takes it
        // through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // a normal permission: granted with the install on a device
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** init, then a new account registered on the login dialog. */
    private void login(String name) throws Exception {
        TestSupport.initSdk(game);
        TestSupport.register(game, name);
    }

    private ManagementCenterActivity open(int viewId) {
        // MC_VIEW_ID selects the page the centre shows first, e.g. BIND_PHONE_VIEW_ID or
        // GIFT_BAG_VIEW_ID.
        return open(new Intent(game, ManagementCenterActivity.class).putExtra(ManagementCenterActivity.MC_VIEW_ID, viewId));
    }

    private static ManagementCenterActivity open(Intent intent) {
        // setup() runs the full lifecycle, so the content view is populated when this returns.
        return Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
    }

    private static View content(Activity a) {
        // The centre shows its current page as the first child of mqaw_m_content; tests check its
        // type to know which page is showing.
        return ((ViewGroup) view(a, "mqaw_m_content")).getChildAt(0);
    }

    private static String rightText(View row) {
        // Reads a row's value text, taken to be its third child, such as the masked phone or the
        // user id.
        return ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString();
    }

    /** Asks for a code with the dialog's button and types the code the server issued. */
    private void code(Dialog d, String prefix, String contact) throws Exception {
        // The previous code is kept so the wait below ends only on a newly issued code, not on one
        // left by an earlier request for the same contact.
        String before = server.lastCode(contact);
        type(d, prefix + "_num", contact);
        click(d, prefix + "_identify_button");
        // The code request runs asynchronously, so the server is polled until it records the fresh
        // code.
        TestSupport.await(() -> server.lastCode(contact) != null && !server.lastCode(contact).equals(before));
        type(d, prefix + "_identify", server.lastCode(contact));
    }

    /** The authorisation page, once the user enters an Alipay account there. */
    private void authorise(Activity from) throws Exception {
        // Builds the page from the intent that `from` started. It then runs the page with an
        // account parameter, which the SDK afterwards reports through SessionStore.getVerifyInfo.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started(from, WebViewActivity.class)).setup().get();
        TestSupport.runPage(web.webView, "&account=13900000009");
    }

    @Test
    public void managementCenterTabsAndNotices() throws Exception {
        login("acct_tabs");
        SdkManager.getInstance().openUserManagementCenter(game);
        // openUserManagementCenter only starts the activity, so the test builds it from the
        // recorded intent.
        ManagementCenterActivity mc = open(started(game, ManagementCenterActivity.class));
        assertTrue(content(mc) instanceof MyManageView);
        // my, gift bag (init "ad" 1), activity gift bags and notices (login menu switches)
        assertEquals(4, mc.mEasyIndicator.getChildCount());
        // Indicator child 1 is the gift-bag tab and child 3 the notices tab.
        mc.mEasyIndicator.getChildAt(1).performClick();
        assertTrue(content(mc) instanceof GiftBagView);
        mc.mEasyIndicator.getChildAt(3).performClick();
        ListView list = (ListView) view(content(mc), "mqaw_notice_list_view");
        // Notices load from the server, so the adapter exists only after the reply arrives.
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void myPageBadgesCouponsAndSettings() throws Exception {
        login("acct_badges");
        UpdateChecker.getInstance().checkUpdate(game);
        // idle() runs the queued main-looper work from the update check, so ReddotStore holds the
        // coupon badge before the assert.
        TestSupport.idle();
        assertEquals("1", ReddotStore.getInstance().getModule("coupon").moduleTitle);
        ManagementCenterActivity mc = open(ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID);
        click(mc, "mqaw_mc_mbag_layout");
        // the tap clears the coupon badge
        assertEquals("0", ReddotStore.getInstance().getModule("coupon").moduleTitle);
        ViewGroup coupons = (ViewGroup) view(content(mc), "mqaw_coupon_list");
        // Coupons load asynchronously; the server supplies two.
        TestSupport.await(() -> coupons.getChildCount() == 2);
        assertEquals("满6减1", text(coupons.getChildAt(0), "mqaw_item_coupon_name"));
        // Back returns to the "my" page before the next row is tapped.
        mc.onBackPressed();
        click(mc, "mqaw_mc_user_account_layout");
        assertEquals(SessionStore.getUserId(game), rightText(view(mc, "mqaw_mc_user_id_layout")));
        mc.onBackPressed();
        click(mc, "mqaw_mc_setting_layout");
        // The settings page opens as a dialog, so it is taken from ShadowDialog rather than from
        // the content area.
        SettingManageView settings = (SettingManageView) ShadowDialog.getLatestDialog();
        ((ViewGroup) settings.floatSwitchView).getChildAt(4).performClick();
        assertFalse(GlobalConfig.floatSwitchEnabled);
        // switch account: the session ends and the centre closes
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override public void onSuccess() { result[0] = "logout"; }
            @Override public void onFailed(String s) { }
        });
        click(mc, "mqaw_mc_switch_layout");
        // The switch asks for confirmation; the positive button triggers the logout that fills
        // result[0].
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        assertEquals("logout", result[0]);
        assertTrue(mc.isFinishing());
    }

    @Test
    public void customerServiceEntries() throws Exception {
        // No login happens first, so this path works without a session; the dialog appears
        // asynchronously.
        SdkManager.getInstance().openCustomerService(game);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CustomerServiceDialog);
        ListView list = ((CustomerServiceDialog) ShadowDialog.getLatestDialog()).listView;
        assertEquals(4, list.getAdapter().getCount());
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            // Rows are built through the adapter rather than the laid-out list, so each can be
            // clicked directly.
            rows[i] = view(list.getAdapter().getView(i, null, list), "mqaw_mc_customer_service_info_layout");
        }
        rows[0].performClick();
        // idle() lets the clipboard write from the first row's click finish before it is read.
        TestSupport.idle();
        assertEquals("800012345", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        rows[1].performClick();
        // The second row dials through a tel: intent.
        assertEquals("tel:4000012345", shadowOf(game).getNextStartedActivity().getDataString());
        rows[2].performClick();
        // The third row opens the page inside the SDK's web view.
        assertEquals("https://example.com/service", started(game, WebViewActivity.class).getStringExtra(WebViewActivity.extraUrl));
        rows[3].performClick();
        // The fourth row hands its link to an outside browser with ACTION_VIEW.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/community", browser.getDataString());
    }

    @Test
    public void changePassword() throws Exception {
        login("acct_pwd");
        ManagementCenterActivity mc = open(ManagementCenterActivity.BIND_PHONE_VIEW_ID);
        click(mc, "mqaw_mc_modify_layout");
        // The change-password dialog is held on the account page as modifyDialog.
        Dialog d = ((AccountManageView) content(mc)).modifyDialog;
        type(d, "mqaw_change_pwd_old", "wrong12");
        type(d, "mqaw_change_pwd_new", "secret2");
        type(d, "mqaw_change_pwd_confirm", "secret3");
        click(d, "mqaw_change_pwd_submit");
        // The mismatch is caught locally: the toast is already present without waiting, so no
        // request was needed.
        assertEquals(str("mqaw_change_pwd_not_same"), toast());
        type(d, "mqaw_change_pwd_confirm", "secret2");
        click(d, "mqaw_change_pwd_submit");
        // A wrong old password is only detected by the server, so its message is awaited.
        awaitToast("原密码错误");
        type(d, "mqaw_change_pwd_old", "secret1");
        click(d, "mqaw_change_pwd_submit");
        // On success the dialog closes.
        TestSupport.await(() -> !d.isShowing());
        // old password in b, new one in c
        assertEquals("secret1", server.lastRequest("/api/user/modifypwd").getJSONObject("UpdatePwd").getString("b"));
        assertEquals("secret2", server.lastRequest("/api/user/modifypwd").getJSONObject("UpdatePwd").getString("c"));
        // the saved account's next login sends the new password
        assertEquals("secret2", new AccountDbHelper(game).findRecord(SessionStore.getUserId(game)).password);
    }

    @Test
    public void bindPhoneFromGameThenUnbind() throws Exception {
        login("acct_phone");
        int[] bound = new int[2];
        // The callback records code and type; type is 1 after a bind and 2 after an unbind.
        SdkFacade.getInstance().openBindPhone(game, (code, type) -> { bound[0] = code; bound[1] = type; });
        ManagementCenterActivity mc = open(started(game, ManagementCenterActivity.class));
        AccountManageView am = (AccountManageView) content(mc);
        click(mc, "mqaw_mc_bind_layout");
        code(am.bindDialog, "mqaw_phone_bind", "13800000001");
        click(am.bindDialog, "mqaw_phone_bind_submit");
        TestSupport.await(() -> am.unbindView.getVisibility() == View.VISIBLE);
        // The bound phone is shown masked, keeping the first three and last four digits.
        assertEquals("138****0001", rightText(am.unbindView));
        assertEquals(1, bound[1]);
        click(mc, "mqaw_mc_unbind_layout");
        code(am.unbindDialog, "mqaw_phone_unbind", "13800000001");
        click(am.unbindDialog, "mqaw_phone_unbind_submit");
        TestSupport.await(() -> am.bindView.getVisibility() == View.VISIBLE);
        // After unbinding, the stored phone is an empty string rather than null.
        assertEquals("", SessionStore.getPhone(game));
        assertEquals(2, bound[1]);
    }

    @Test
    public void bindPhoneByCarrierOneKey() throws Exception {
        login("acct_onekey");
        ManagementCenterActivity mc = open(ManagementCenterActivity.BIND_PHONE_VIEW_ID);
        click(mc, "mqaw_mc_bind_layout");
        // the carrier's authorisation page opens over the bind dialog
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until a full 11-digit phone is stored from the carrier reply.
        TestSupport.await(() -> SessionStore.getPhone(game).length() == 11);
        // BindInfo.e is sent as 8 on this one-key path.
        assertEquals(8, server.lastRequest("/api/user/bind").getJSONObject("BindInfo").getInt("e"));
    }

    @Test
    public void bindPhoneRefusals() throws Exception {
        login("acct_refused");
        ManagementCenterActivity mc = open(ManagementCenterActivity.BIND_PHONE_VIEW_ID);
        click(mc, "mqaw_mc_bind_layout");
        Dialog d = ((AccountManageView) content(mc)).bindDialog;
        // An empty phone is refused locally before any request.
        click(d, "mqaw_phone_bind_submit");
        assertEquals(str("mqaw_check_phone_empty"), toast());
        code(d, "mqaw_phone_bind", "13800000003");
        String good = server.lastCode("13800000003");
        // Picks a wrong code that differs from the issued one, whatever the server issued.
        type(d, "mqaw_phone_bind_identify", good.equals("000000") ? "000001" : "000000");
        click(d, "mqaw_phone_bind_submit");
        awaitToast("验证码错误或已过期");
        type(d, "mqaw_phone_bind_identify", good);
        click(d, "mqaw_phone_bind_submit");
        TestSupport.await(() -> "13800000003".equals(SessionStore.getPhone(game)));
        // another account asks for the same phone
        ApiRequester.getInstance(game).doUserRegister("acct_other", "secret1", "0", null);
        click(d, "mqaw_phone_bind_identify_button");
        // The refusal comes already at the code request, before any submit.
        awaitToast("该号码已绑定其他账号");
        // logged out: the account check stops the bind before it is sent
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override public void onSuccess() { }
            @Override public void onFailed(String s) { }
        });
        // Logout clears the session, so the next submit is refused locally with the empty-account
        // message.
        SdkManager.getInstance().logout(game);
        click(d, "mqaw_phone_bind_submit");
        assertEquals(str("mqaw_check_account_empty"), toast());
    }

    @Test
    public void realNameFromAccountPage() throws Exception {
        login("acct_real");
        ManagementCenterActivity mc = open(ManagementCenterActivity.BIND_PHONE_VIEW_ID);
        click(mc, "mqaw_mc_real_name_layout");
        Dialog d = ShadowDialog.getLatestDialog();
        View form = d.findViewById(android.R.id.content);
        type(form, "mqaw_ed_real_name", "张三");
        // An uppercase X check character is accepted here; on success the stored real-name status
        // becomes "1".
        type(form, "mqaw_ed_identifying_code", "11010519491231002X");
        click(form, "mqaw_btn_submit");
        TestSupport.await(() -> !d.isShowing());
        assertEquals("1", SessionStore.getRealNameStatus(game));
    }

    @Test
    public void overseasEmailBindUnbindAndDestroy() throws Exception {
        login("acct_mail");
        // The region is set after login but before the centre opens, since the page reads it when
        // built. Its phone bind row is hidden and the email rows are used instead.
        GlobalConfig.region = Region.HONG_KONG;
        ManagementCenterActivity mc = open(ManagementCenterActivity.BIND_PHONE_VIEW_ID);
        AccountManageView am = (AccountManageView) content(mc);
        assertEquals(View.GONE, am.bindView.getVisibility());
        click(mc, "mqaw_mc_bind_email_layout");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, am.bindEmailDialog.emailInput.getEt().getInputType());
        // The email dialogs reuse the phone dialogs' view ids, so the same prefixes apply.
        code(am.bindEmailDialog, "mqaw_phone_bind", "player@example.com");
        click(am.bindEmailDialog, "mqaw_phone_bind_submit");
        TestSupport.await(() -> am.unbindEmailView.getVisibility() == View.VISIBLE);
        assertEquals("player@example.com", SessionStore.getEmail(game));
        click(mc, "mqaw_mc_unbind_email_layout");
        code(am.unbindEmailDialog, "mqaw_phone_unbind", "player@example.com");
        click(am.unbindEmailDialog, "mqaw_phone_unbind_submit");
        TestSupport.await(() -> am.bindEmailView.getVisibility() == View.VISIBLE);
        click(mc, "mqaw_mc_destroy_account_layout");
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        // Destroying the account closes the centre once the server confirms, and clears the stored
        // token to an empty string.
        TestSupport.await(mc::isFinishing);
        assertEquals("账号已注销", toast());
        assertEquals("", SessionStore.getToken(game));
    }

    @Test
    public void thirdPartyBindListsAndUnbinds() throws Exception {
        login("acct_third");
        // the link a Google sign-in leaves, made through the SDK's bind call
        AccountInfo google = new AccountInfo(5, "g-open-1", "谷歌玩家", "g-token", "", "", "", "");
        // Type 5 with open id and token creates the link the server then lists; code 0 means it
        // was accepted.
        assertEquals(0, ApiRequester.getInstance(game).bindUnbindPhone(SessionStore.getUserName(game), "g-open-1", "g-token", 1, 5, google).code);
        // Starts the centre on the third-party bind page; the test builds it from the recorded
        // intent.
        ManagementCenterActivity.openBindThirdFromButton(game);
        ManagementCenterActivity mc = open(started(game, ManagementCenterActivity.class));
        ThirdPartyBindView third = (ThirdPartyBindView) content(mc);
        // The linked nickname is loaded asynchronously into the bind item's value text.
        TestSupport.await(() -> "谷歌玩家".equals(rightText(third.googleBindItem)));
        // no Facebook module in this build: the sign-in screen says so
        click(mc, "mqaw_mc_bind_facebook_layout");
        Robolectric.buildActivity(SignInActivity.class, started(mc, SignInActivity.class)).setup();
        assertEquals("Not Supported", toast());
        click(mc, "mqaw_mc_bind_google_layout");
        // Confirming the unbind leads to the result page, after which the server lists no linked
        // accounts.
        click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
        TestSupport.await(() -> content(mc) instanceof BindResultView);
        assertTrue(ApiRequester.getInstance(game).getThirdInfo().userInfos.isEmpty());
    }

    @Test
    public void giftBagBalanceExchangeAndRebateCentre() throws Exception {
        login("acct_gift");
        ApiRequester api = ApiRequester.getInstance(game);
        api.requestVerifyCode(SessionStore.getUserName(game), "13800000002", AccountAction.BIND, LoginType.MOBILE, null);
        // Binds a phone directly through the API, using the code the server just issued.
        assertEquals(0, api.bindUnbindPhone(SessionStore.getUserName(game), "13800000002", server.lastCode("13800000002"), 1, 2, null).code);
        SdkManager.getInstance().setGameRoleInfo(game, TestSupport.role("r1"), "enterServer");
        // Role info is saved asynchronously; the rebate page later shows its name, server and
        // level.
        TestSupport.await(() -> LoginManager.roleInfo != null);
        ManagementCenterActivity mc = open(ManagementCenterActivity.GIFT_BAG_VIEW_ID);
        GiftBagView gift = (GiftBagView) content(mc);
        // Balance and exchange value load asynchronously.
        TestSupport.await(() -> "12.50".equals(gift.redBagValueView.getText().toString()));
        assertEquals("10 元", gift.redBagExchangeValue.getText().toString());
        // no Alipay account yet: the exchange first binds one
        click(mc, "mqaw_exchange_red_bag");
        authorise(mc);
        assertEquals("13900000009", SessionStore.getVerifyInfo(game));
        click(mc, "mqaw_exchange_red_bag");
        ExchangeDialog exchange = (ExchangeDialog) ShadowDialog.getLatestDialog();
        // With a balance of 12.50 the larger amounts are not selectable.
        assertFalse(exchange.fiftyRadio.isClickable());
        click(exchange.contentView, "mqaw_dialog_exchange_ten");
        click(exchange.contentView, "mqaw_dialog_exchange_ensure");
        // Exchanging 10 from 12.50 leaves 2.50.
        TestSupport.await(() -> "2.50".equals(gift.redBagValueView.getText().toString()));
        click(mc, "mqaw_rebate_tip");
        RebateCenterView rebate = (RebateCenterView) content(mc);
        assertEquals("勇者", text(rebate, "mqaw_rebate_info_role_name"));
        assertEquals("九区 12级", text(rebate, "mqaw_rebate_info_server_name_level"));
        ListView list = rebate.rebateListView;
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The first rebate row can be claimed, and the server answers with a success message.
        view(list.getAdapter().getView(0, null, list), "mqaw_item_rebate_btn").performClick();
        awaitToast("领取成功！");
        click(rebate, "mqaw_rebate_activity_rule");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        // a balance of 100 or more can take every amount
        GlobalConfig.redBagBalance = 100;
        click(gift, "mqaw_exchange_red_bag");
        exchange = (ExchangeDialog) ShadowDialog.getLatestDialog();
        // At a balance of 100 the largest amount and the confirm button both become clickable.
        assertTrue(exchange.hundredRadio.isClickable() && exchange.ensureView.isClickable());
        // the page under another controller takes a tap on the rebate row
        GiftBagView other = new GiftBagView(mc, new LoginManager2());
        TestSupport.tap(other.rebateTipLayout);
        click(other.rebateTipLayout);
    }

    @Test
    public void activityGiftBagsAndCodes() throws Exception {
        login("acct_codes");
        ManagementCenterActivity mc = open(ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);
        ViewGroup gifts = (ViewGroup) view(mc, "mqaw_activity_gift_bag_list");
        // Gift bags load asynchronously; the server supplies two.
        TestSupport.await(() -> gifts.getChildCount() == 2);
        View second = gifts.getChildAt(1);
        // Taken before the claim, so the test can show that only the claimed row changes.
        String secondButton = text(second, "mqaw_item_gift_bag_btn");
        click(gifts.getChildAt(0), "mqaw_item_gift_bag_btn");
        awaitToast("领取成功！");
        // the claim answers on its own row
        assertEquals(secondButton, text(second, "mqaw_item_gift_bag_btn"));
        // A claimed bag's button turns into a copy button, and tapping it puts the code on the
        // clipboard.
        TestSupport.await(() -> "复制".equals(text(gifts.getChildAt(0), "mqaw_item_gift_bag_btn")));
        click(gifts.getChildAt(0), "mqaw_item_gift_bag_btn");
        assertEquals("NEWBIE2024", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // the second bag needs a verified real name
        click(gifts.getChildAt(1), "mqaw_item_gift_bag_btn");
        awaitToast("请先完成实名认证");
    }

    /** A list's row reused for the next item (as a ListView hands it back) shows that item alone. */
    @Test
    public void recycledRowsShowTheirOwnItem() {
        ListView parent = new ListView(game);
        ActivityCoupon used = new ActivityCoupon();
        used.status = "1";
        ActivityCoupon valid = new ActivityCoupon();
        valid.status = "0";
        CouponListAdapter coupons = new CouponListAdapter(game, Arrays.asList(used, valid), null);
        // The row made for item 0 is passed back as convertView for item 1, as a ListView recycles
        // rows.
        View row = coupons.getView(1, coupons.getView(0, null, parent), parent);
        // A valid coupon's row must have no status image left from the used one, and must share a
        // fresh row's text colour.
        assertNull(((ImageView) view(row, "mqaw_item_coupon_status_img")).getDrawable());
        assertEquals(((TextView) view(coupons.getView(1, null, parent), "mqaw_item_coupon_name")).getCurrentTextColor(),
                ((TextView) view(row, "mqaw_item_coupon_name")).getCurrentTextColor());
        NoticeInfo notice = new NoticeInfo();
        notice.subtitle = "停服维护";
        notice.body = "本周三停服维护";
        NoticeAdapter notices = new NoticeAdapter(game, Arrays.asList(notice, new NoticeInfo()));
        row = notices.getView(1, notices.getView(0, null, parent), parent);
        assertEquals("", text(row, "mqaw_item_notice_name"));
        // performClick returns false when no click listener is set, so the empty notice's row kept
        // no handler from the first notice.
        assertFalse(view(row, "mqaw_item_notice_layout").performClick());
        GiftBagItem claimable = new GiftBagItem();
        claimable.itemQuantity = 1;
        GiftBagItem claimed = new GiftBagItem();
        claimed.itemQuantity = 2;
        RebateListAdapter rebates = new RebateListAdapter(game, Arrays.asList(claimable, claimed), null);
        row = rebates.getView(1, rebates.getView(0, null, parent), parent);
        // The second rebate item's button keeps no click listener from the claimable first row.
        assertFalse(view(row, "mqaw_item_rebate_btn").performClick());
        GiftBagReceiveRequest gift = new GiftBagReceiveRequest();
        gift.name = "新手礼包";
        gift.shortDesc = "新手必备";
        gift.requireType = "无";
        gift.detail = "元宝×50";
        gift.status = "1";
        GiftBagListAdapter gifts = new GiftBagListAdapter(game, null, Arrays.asList(gift, new GiftBagReceiveRequest()));
        row = gifts.getView(1, gifts.getView(0, null, parent), parent);
        // An empty gift record shows empty name, description and requirement; no text is carried
        // over from the first gift.
        assertEquals("", text(row, "mqaw_item_gift_bag_name") + text(row, "mqaw_item_gift_bag_short_desc")
                + text(row, "mqaw_item_gift_bag_require_type"));
        assertFalse(view(row, "mqaw_item_gift_bag_name").performClick());
        // Neither the name nor the button of the empty gift row keeps a click listener.
        assertFalse(view(row, "mqaw_item_gift_bag_btn").performClick());
    }
}
