// Stand-in for the cloud-game host, the separate program that owns login and payment when the game
// runs in cloud-game mode (manifest meta-data mqw_cloud_game = "1"). It takes the SDK's MessageInfo
// JSON from broadcasts com.cyvalio.sdk.cloud.TO_HOST and answers in the same form on
// com.cyvalio.sdk.cloud.TO_GAME. Each login signs in a new host account (fresh id and token); a
// payment is answered UNPAID unless a test has marked that cp order paid with markPaid.
package cloudhost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.enums2.MessageType;
import com.cyvalio.sdk.core.protocol.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class CloudHost {

    private final Context context;
    private final Set<String> paidOrders = new HashSet<String>();
    private int lastUserId;
    private String userId;
    private String account;
    private JSONObject lastRole;

    public CloudHost(Context context) {
        this.context = context.getApplicationContext();
    }

    public CloudHost start() {
        IntentFilter filter = new IntentFilter(ConfigFlags.ACTION_TO_HOST);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return this;
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }

    public void markPaid(String cpOrderId) {
        paidOrders.add(cpOrderId);
    }

    /** The role the game last reported, as sent (keys a..g), or null. */
    public JSONObject lastRole() {
        return lastRole;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                onMessage(new JSONObject(intent.getStringExtra(MessageInfo.KEY_MESSAGE)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    private void onMessage(JSONObject message) throws JSONException {
        MessageType type = MessageType.fromCode(message.optInt(MessageInfo.KEY_TYPE));
        JSONObject data = message.optJSONObject(MessageInfo.KEY_DATA);
        JSONObject reply = new JSONObject();
        if (type == MessageType.login) {
            userId = String.valueOf(++lastUserId);
            account = "cloud" + userId;
            reply.put(MessageInfo.KEY_SESSION, new JSONObject().put("a", UUID.randomUUID().toString())
                    .put("b", userId).put("c", account));
            send(MessageType.login_result, reply.put(MessageInfo.KEY_RESULT, result(0, "")));
        } else if (type == MessageType.logout) {
            userId = null;
            account = null;
            send(MessageType.logout, reply.put(MessageInfo.KEY_RESULT, result(0, "")));
        } else if (type == MessageType.pay) {
            JSONObject order = data.optJSONObject(MessageInfo.KEY_ORDER);
            if (userId == null) {
                reply.put(MessageInfo.KEY_RESULT, result(1, "not logged in"));
            } else if (paidOrders.contains(order.optString("c"))) {
                reply.put(MessageInfo.KEY_RESULT, result(0, order.optString("b") + " paid"));
            } else {
                reply.put(MessageInfo.KEY_RESULT, result(1, "UNPAID"));
            }
            send(MessageType.pay_result, reply);
        } else if (type == MessageType.role) {
            lastRole = data.optJSONObject(MessageInfo.KEY_ROLE_DATA);
        } else if (type == MessageType.show_dialog) {
            if (userId == null) {
                reply.put(MessageInfo.KEY_DIALOG, new JSONObject().put("a", "not logged in"));
                send(MessageType.toast_message, reply);
            } else {
                reply.put(MessageInfo.KEY_DIALOG, new JSONObject().put("b", account)
                        .put("c", "ID " + userId).put("d", "OK"));
                send(MessageType.show_dialog, reply);
            }
        }
    }

    private static JSONObject result(int code, String message) throws JSONException {
        return new JSONObject().put("a", code).put("b", message);
    }

    private void send(MessageType type, JSONObject data) throws JSONException {
        JSONObject message = new JSONObject().put(MessageInfo.KEY_TYPE, type.getCode()).put(MessageInfo.KEY_DATA, data);
        Intent intent = new Intent(ConfigFlags.ACTION_TO_GAME);
        intent.putExtra(MessageInfo.KEY_MESSAGE, message.toString());
        context.sendBroadcast(intent);
    }
}
