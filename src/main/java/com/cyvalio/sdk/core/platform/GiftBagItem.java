/*
 * Represents one item of a gift bag as a flat JSON object with seven single-letter keys. toJson
 * and fromJson share these keys, so an item written by one is read back by the other. Six fields
 * are strings and the quantity is an int.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagItem implements JsonModel{

    public final String keyGiftBagId = "a"; //礼包id
    public final String keyItemId = "b"; //道具id
    public final String keyItemName = "c"; //道具名
    public final String keyItemDesc = "d"; //道具描述
    public final String keyItemBonus = "e"; //道具返利比例
    public final String keyItemQuantity = "f"; //道具返利个数
    public final String keyItemExtra = "g"; //道具扩展字段

    public String giftBagId; //礼包id
    public String itemId; //道具id
    public String itemName; //道具名
    public String itemDesc; //道具描述
    /**
     * Stored and sent as a string, unlike itemQuantity, so a caller that needs a number must parse
     * it.
     */
    public String itemBonus; //道具返利比例
    public int itemQuantity; //道具返利个数
    public String itemExtra; //道具扩展字段

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(keyGiftBagId,giftBagId);
            obj.put(keyItemId,itemId);
            obj.put(keyItemName,itemName);
            obj.put(keyItemDesc,itemDesc);
            obj.put(keyItemBonus,itemBonus);
            // The quantity is written even when it is 0, while null string fields are dropped by
            // put, so this key is always in the output.
            obj.put(keyItemQuantity,itemQuantity);
            obj.put(keyItemExtra,itemExtra);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        try {
            // An absent or JSON-null key becomes null. A type mismatch throws and leaves this
            // field and all later fields as they were.
            giftBagId = object.isNull(keyGiftBagId)? null:object.getString(keyGiftBagId);
            itemId = object.isNull(keyItemId)? null:object.getString(keyItemId);
            itemName = object.isNull(keyItemName)? null:object.getString(keyItemName);
            itemDesc = object.isNull(keyItemDesc)? null:object.getString(keyItemDesc);
            itemBonus = object.isNull(keyItemBonus)? null:object.getString(keyItemBonus);
            // A missing quantity reads as 0, which can't be told apart from an explicit 0.
            itemQuantity = object.isNull(keyItemQuantity)?0:object.getInt(keyItemQuantity);
            itemExtra = object.isNull(keyItemExtra)? null:object.getString(keyItemExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "GiftBagItem";
    }

    public String getGiftBagId() {
        return giftBagId;
    }

    public String getItemBonus() {
        return itemBonus;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public String getItemExtra() {
        return itemExtra;
    }

    @Override
    public String toString() {
        return "GiftBagItem{" +
                "giftBagId='" + giftBagId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", itemBonus='" + itemBonus + '\'' +
                '}';
    }
}
