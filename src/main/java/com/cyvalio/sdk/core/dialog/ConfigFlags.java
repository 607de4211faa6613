/*
 * A singleton bridge that trades JSON-encoded MessageInfo broadcasts with the cloud host. Outgoing
 * calls go through send. The receiver parses incoming messages and hands them to onMessage, which
 * dispatches by type to the stored listeners or shows UI on the last activity. init must run
 * before any other call that sends, because it sets the application context that send uses and
 * registers the receiver. login and logout only store their listeners, and the pay listener is
 * cleared after one result.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.widget.Toast;

import com.cyvalio.sdk.core.analytics.PayProcessor;
import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums2.MessageType;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.protocol.DialogInfo;
import com.cyvalio.sdk.core.protocol.MessageInfo;
import com.cyvalio.sdk.core.protocol.OrderData;
import com.cyvalio.sdk.core.protocol.ResultInfo;
import com.cyvalio.sdk.core.protocol.RoleData;
import com.cyvalio.sdk.core.protocol.SessionInfo;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of the new-flow and confirm-pay switches, and the cloud-game bridge.
 *
 * In cloud-game mode (AppConfig.cloudGameEnabled) login and payment belong to the cloud host, a
 * separate program. The bridge sends it MessageInfo JSON as a broadcast with action
 * {@link #ACTION_TO_HOST} (extra {@link MessageInfo#KEY_MESSAGE}) and takes the host's messages,
 * in the same form, from broadcasts with action {@link #ACTION_TO_GAME}.
 */
public class ConfigFlags {

    public static final String ACTION_TO_HOST = "com.cyvalio.sdk.cloud.TO_HOST";
    public static final String ACTION_TO_GAME = "com.cyvalio.sdk.cloud.TO_GAME";

    /** PayActivity hands the order to PayConfirmDialog instead of loading the pay list. */
    public static boolean confirmMode = false;
    /** Login goes through LoginManager2 (when loginEnabled too) instead of LoginManager. */
    public static boolean useNewFlow = false;
    public static boolean loginEnabled = false;

    private static ConfigFlags instance;

    /**
     * The application context, set once by the first init. It keeps the receiver registered for
     * the process and is the context send broadcasts on.
     */
    private Context context;
    /**
     * Replaced by every init, login check and open call; onMessage shows dialogs and toasts on it
     * and passes it to FloatWindowManager.
     */
    private Activity activity;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    /**
     * Holds the listener of one pending payment; a later pay replaces it.
     */
    private PayResultListener payListener;

    public static synchronized ConfigFlags getInstance() {
        if (instance == null) {
            instance = new ConfigFlags();
        }
        return instance;
    }

    /**
     * Starts listening to the host (once) and tells it the game has started.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // The null check keeps the receiver from being registered a second time when init is
        // called again.
        if (context == null) {
            context = activity.getApplicationContext();
            IntentFilter filter = new IntentFilter(ACTION_TO_GAME);
            // From API 33 the exported flag is passed, because the broadcasts come from the host,
            // which is a separate program.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        // The init message carries no order and no role.
        send(MessageType.init, null, null);
    }

    /** The host shows its login; its answer is a login_result message. */
    public void checkPermissionAndLogin(Activity activity) {
        this.activity = activity;
        send(MessageType.login, null, null);
    }

    /** The float was tapped: the host shows its panel, or answers with a dialog to show. */
    public void open(Activity activity) {
        this.activity = activity;
        send(MessageType.show_dialog, null, null);
    }

    /**
     * Only stores the listener; checkPermissionAndLogin is what asks the host to log in.
     */
    public void login(LoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * Only stores the listener; clearSession is what asks the host to log out.
     */
    public void logout(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public void pay(OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener listener) {
        this.payListener = listener;
        // For a payment, RoleData is given an empty action.
        send(MessageType.pay, new OrderData(orderInfo), new RoleData(roleInfo, ""));
    }

    public void reportRoleInfo(Activity activity, RoleInfo roleInfo, String action) {
        // The caller's action is passed on unchanged inside RoleData.
        send(MessageType.role, null, new RoleData(roleInfo, action));
    }

    /** Asks the host to log out; its logout message reaches the logout listener. */
    public void clearSession(Activity activity) {
        send(MessageType.logout, null, null);
    }

    /**
     * The same value as in sub-SDK mode, taken from PayProcessor.
     */
    public ChannelType getPayConfig() {
        return PayProcessor.getInstance().getPayConfig();
    }

    private void send(MessageType type, OrderData order, RoleData role) {
        MessageInfo message = new MessageInfo();
        message.setType(type);
        message.setOrder(order);
        message.setRole(role);
        Intent intent = new Intent(ACTION_TO_HOST);
        // The whole message travels as one JSON string extra under KEY_MESSAGE.
        intent.putExtra(MessageInfo.KEY_MESSAGE, message.toJson().toString());
        context.sendBroadcast(intent);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                MessageInfo message = new MessageInfo();
                // If the JSON cannot be parsed, the JSONException is caught and the message is
                // dropped.
                message.fromJson(new JSONObject(intent.getStringExtra(MessageInfo.KEY_MESSAGE)));
                onMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    void onMessage(MessageInfo message) {
        // A message without a type is ignored.
        if (message.getType() == null) {
            return;
        }
        ResultInfo result = message.getResult();
        DialogInfo dialog = message.getDialog();
        switch (message.getType()) {
            case login_result:
                if (loginListener == null) {
                    break;
                }
                // A result with a non-zero code is a failed login; otherwise the session is the user.
                if (result != null && result.getCode() != 0) {
                    loginListener.onFailed(result.getMessage());
                } else {
                    SessionInfo session = message.getSession();
                    // As after a platform login, the float comes up before the game hears of it.
                    FloatWindowManager.getInstance(activity).attachIfReady();
                    // The session gives the id, account and token; the last two UserInfo arguments
                    // are filled with an empty string and 0.
                    loginListener.onSuccess(new UserInfo(session.getUserId(), session.getUserAccount(), session.getToken(), "", 0));
                }
                break;
            case pay_result:
                if (payListener == null) {
                    break;
                }
                // Success here needs a result with code 0. A missing result counts as a failure
                // with an empty message, unlike login, where a missing result counts as success.
                if (result != null && result.getCode() == 0) {
                    payListener.onSuccess(result.getMessage());
                } else {
                    payListener.onFailed(result == null ? "" : result.getMessage());
                }
                // Cleared so that one payment gets exactly one answer; a later pay_result with no
                // pending pay is ignored.
                payListener = null;
                break;
            case logout:
                // The float is detached only when a logout listener is set; without one, this
                // message has no effect.
                if (logoutListener != null) {
                    FloatWindowManager.getInstance(activity).detachFromWindow();
                    logoutListener.onSuccess();
                }
                break;
            case show_dialog:
                // The host's message text is parsed as HTML, and the button only closes the
                // dialog.
                new AlertDialog.Builder(activity).setTitle(dialog.title)
                        .setMessage(Html.fromHtml(dialog.message))
                        .setPositiveButton(dialog.buttonText, null).show();
                break;
            case toast_message:
                Toast.makeText(activity, dialog.getContent(), Toast.LENGTH_SHORT).show();
                break;
            case jump_download:
                // The content is parsed as a URI and opened with ACTION_VIEW.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.getContent())));
                break;
            // Any other type is ignored.
            default:
                break;
        }
    }
}
