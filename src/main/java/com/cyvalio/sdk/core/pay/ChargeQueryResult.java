/*
 * Carries one sync round. The caller sets the unfinished orders and toJson sends them as array a;
 * fromJson then replaces them with the server's per-order answers and reads the next intervals.
 * The interval fields start from OrderSyncManager's values at construction, so a reply without b
 * or c hands those same values back.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.order.OrderSyncManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Order sync (section "ChargeQuery"): the local unfinished orders going out, and coming back the
 * server's answer per order plus the next sync window and poll interval in ms. An interval the
 * reply leaves out keeps its current value.
 */
public class ChargeQueryResult implements JsonModel {

    public ArrayList<SyncOrderItem> orders;
    /**
     * Read once, when the instance is created; later changes in OrderSyncManager do not reach an
     * existing result.
     */
    public long syncInterval = OrderSyncManager.getSyncInterval();
    public long retryInterval = OrderSyncManager.getRetryInterval();

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        if (orders != null) {
            // With a null orders list the loop is skipped and an empty array is still sent under
            // a.
            for (SyncOrderItem item : orders) {
                array.put(item.toJson());
            }
        }
        try {
            json.put("a", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        // The answer sits under the section's own name. A reply without it leaves the orders and
        // intervals untouched.
        JSONObject query = json == null ? null : json.optJSONObject(getTypeName());
        if (query == null) {
            return;
        }
        JSONArray array = query.optJSONArray("a");
        if (array != null) {
            // A new list replaces the outgoing one, so after parsing, orders holds the server's
            // items, not the ones sent.
            orders = new ArrayList<SyncOrderItem>();
            for (int i = 0; i < array.length(); i++) {
                SyncOrderItem item = new SyncOrderItem();
                // A non-object element gives null here and the item keeps its defaults, so the
                // list stays as long as the array.
                item.fromJson(array.optJSONObject(i));
                orders.add(item);
            }
        }
        // Example: a reply with b 60000 and no c sets syncInterval to 60000 and leaves
        // retryInterval as it was.
        syncInterval = query.optLong("b", syncInterval);
        retryInterval = query.optLong("c", retryInterval);
    }

    @Override
    public String getTypeName() {
        return "ChargeQuery";
    }

    public void setOrders(ArrayList<SyncOrderItem> orders) {
        this.orders = orders;
    }

    public ArrayList<SyncOrderItem> getOrders() {
        return orders;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    public long getRetryInterval() {
        return retryInterval;
    }
}
