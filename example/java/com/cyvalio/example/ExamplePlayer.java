/*
 * Drives the example game end to end under Robolectric against a local PlatformServer. It points
 * SdkRuntime.baseUrl at the server, clicks through the SDK's permission notice, login and register
 * dialogs, and waits for the role report that follows login. It then buys twice through buy(),
 * which walks the shop button, PayActivity and WebViewActivity. The first page runs while its
 * order is unpaid and is answered with a NoticeDialog; the second runs after markPaid. The fields
 * carry the server, the game and the newest pay screen into buy and into the await lambdas, and
 * finally stops the server whatever fails.
 */
package com.cyvalio.example;

import static com.cyvalio.sdk.TestSupport.await;
import static com.cyvalio.sdk.TestSupport.click;
import static com.cyvalio.sdk.TestSupport.runPage;
import static com.cyvalio.sdk.TestSupport.started;
import static com.cyvalio.sdk.TestSupport.type;

import android.app.Dialog;

import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.config.SdkRuntime;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.PlatformServer;

/**
 * Runs the example game under Robolectric against the platform server stand-in and plays the player:
 * registers through the login dialog, then buys twice; the first order stays unpaid, the second this
 * run marks paid on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExamplePlayer {

    /**
     * Kept in a field so the await lambdas can read it and the finally block can stop it.
     */
    private PlatformServer server;
    private GameActivity game;
    /**
     * Replaced by each buy() call with the newest pay screen; the final await checks that screen
     * is finishing.
     */
    private PayActivity pay;

    @Test
    public void play() throws Exception {
        // The server must be running, and baseUrl set, before the activity is built, because
        // setup() runs onCreate and the SDK's init and login start from there.
        server = new PlatformServer(0).start();
        SdkRuntime.baseUrl = server.url(); // the server setting (meta-data com.cyvalio.server_url)
        try {
            // setup() runs create, start and resume, so GameActivity.onCreate has already called
            // SdkManager.init by the time this returns.
            ActivityController<GameActivity> run = Robolectric.buildActivity(GameActivity.class).setup();
            game = run.get();
            // Polls until the latest dialog is a Dialog2, then clicks its positive button by view
            // name.
            await(() -> ShadowDialog.getLatestDialog() instanceof Dialog2); // the permission notice
            click(ShadowDialog.getLatestDialog(), "mqaw_alert_positive");
            // The login and register dialogs are read from fields of the single LoginManager
            // instance rather than found through the window.
            Dialog login = LoginManager.obtainInstance().loginDialog;
            System.out.println("[player] login dialog shown: " + login.isShowing());
            click(login, "mqaw_txt_register_now");
            Dialog reg = LoginManager.obtainInstance().registerDialog;
            type(reg, "mqaw_register_username", "player_one");
            type(reg, "mqaw_register_password", "secret1");
            click(reg, "mqaw_regist_agreement_check");
            click(reg, "mqaw_register");
            // The role report comes from the game's LoginListener calling enterServer, so its
            // arrival shows that registration and login both completed.
            await(() -> server.lastRequest("/api/game/role") != null);
            System.out.println("[server] role report: " + server.lastRequest("/api/game/role").getJSONObject("GameRoleInfo"));

            WebViewActivity page = buy();
            System.out.println("[player] order " + server.lastOrderId() + " left unpaid");
            // Runs the first pay page while its order is still unpaid; the next steps wait for the
            // NoticeDialog that follows and confirm it.
            runPage(page.webView, "");
            await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
            click(((NoticeDialog) ShadowDialog.getLatestDialog()).getEnsureView());
            page = buy();
            System.out.println("[player] order " + server.lastOrderId() + " marked paid on the stand-in");
            // Marked after the order id is known and before runPage, so the second page runs
            // against a paid order.
            server.markPaid(server.lastOrderId());
            runPage(page.webView, "");
            // the pay screen closes once the game has its result; the SDK then reports it to the server
            await(() -> pay.isFinishing() && "0".equals(server.lastRequest("/api/pay/charge/result")
                    .getJSONObject("ChargeReturnInfo").optString("c")));
            // Taking the controller through pause, stop and destroy runs GameActivity's lifecycle
            // overrides, including onDestroy's call to SdkManager.onDestroy.
            run.pause().stop().destroy(); // the player leaves: the SDK tells the server the game quit
            await(() -> server.lastRequest("/api/game/quit") != null);
        } finally {
            // Runs in finally so a failed await does not leave the server running.
            server.stop();
        }
    }

    /** The game's shop button, then the SDK's pay screen: its pay button opens the pay page. */
    private WebViewActivity buy() throws Exception {
        click(game.shop);
        // The pay screen is built by hand from the Intent that started(game, PayActivity.class)
        // returns, and it is stored in pay for play's final await.
        pay = Robolectric.buildActivity(PayActivity.class, started(game, PayActivity.class)).setup().get();
        // Waits until chargeLists is set before pressing the pay button.
        await(() -> pay.chargeLists != null);
        click(pay, "mqaw_pay_type_paybtn");
        // Built the same way from the Intent the pay screen started, and returned so play can run
        // its page.
        return Robolectric.buildActivity(WebViewActivity.class, started(pay, WebViewActivity.class)).setup().get();
    }
}
