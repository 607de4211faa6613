/*
 * Shows a single shop button and wires the game's side of the SDK. onCreate registers the login
 * and logout listeners and then calls init, whose success starts login. A successful login fills
 * the shared role field through enterServer and reports it with setGameRoleInfo. The shop button
 * builds an order whose callback info is that role's id and passes both to pay. Every lifecycle
 * callback, along with onNewIntent and onActivityResult, is forwarded to SdkManager, so the SDK
 * sees the same activity events as the game.
 */
package com.cyvalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

/** The example game: the host's part of the SDK, and no more. */
public class GameActivity extends Activity {

    /**
     * A single role object shared by enterServer and buy; buy reads its game role id, so it
     * depends on enterServer having filled the role first.
     */
    private final RoleInfo role = new RoleInfo();
    /**
     * Package-private; ExamplePlayer clicks it directly.
     */
    Button shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shop = new Button(this);
        shop.setText("60 钻石 ￥6");
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        setContentView(shop);
        // Both listeners are set before init, so the login that init's success starts already has
        // its callback.
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                say("login: userId=" + user.getUserId() + " userName=" + user.getUserName() + " token="
                        + user.getToken() + " sessionId=" + user.getSessionId() + " loginType=" + user.getLoginType());
                enterServer(user);
            }

            @Override
            public void onFailed(String msg) {
                say("login failed: " + msg);
            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                say("logout");
                // After a logout the game asks the SDK to log in again, which brings the player
                // back to the login flow.
                SdkManager.getInstance().login(GameActivity.this);
            }

            @Override
            public void onFailed(String msg) {
                say("logout failed: " + msg);
            }
        });
        SdkManager.getInstance().init(this, new InitSdkListener() {
            @Override
            public void onSuccess() {
                say("init: success");
                // Login is requested only after init succeeds; on failure the game just logs the
                // message and stays on its shop screen.
                SdkManager.getInstance().login(GameActivity.this);
            }

            @Override
            public void onFailed(String msg) {
                say("init failed: " + msg);
            }
        });
    }

    /** The player's role enters the game's server 1. */
    private void enterServer(UserInfo user) {
        role.setServerID("1");
        role.setServerName("一区");
        // The role id is built from the SDK user id, so user 42 becomes role-42.
        role.setGameRoleID("role-" + user.getUserId());
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("1");
        role.setVipLevel("0");
        role.setRolePower("100");
        // The report is tagged with the event name enterServer.
        SdkManager.getInstance().setGameRoleInfo(this, role, "enterServer");
    }

    private void buy() {
        OrderInfo order = new OrderInfo();
        order.setGoodsID("gems60");
        order.setGoodsName("60 钻石");
        order.setCount(1);
        order.setAmount(6);
        // Built from the clock, so each click gives the game order a new id, such as cp-123 for
        // time 123.
        order.setCpOrderID("cp-" + System.currentTimeMillis());
        // The callback info is the role id that enterServer set.
        order.setCallBackInfo(role.getGameRoleID());
        SdkManager.getInstance().pay(this, order, role, new PayResultListener() {
            @Override
            public void onSuccess(String msg) {
                say("pay success: " + msg);
            }

            @Override
            public void onFailed(String msg) {
                say("pay failed: " + msg);
            }
        });
    }

    /**
     * All game output goes to stdout with a [game] prefix, alongside the test's [player] and
     * [server] lines.
     */
    private static void say(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK hears about destroy before super.onDestroy runs, while every other callback
        // calls super first.
        SdkManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
