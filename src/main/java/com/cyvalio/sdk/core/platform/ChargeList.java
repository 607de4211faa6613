/*
 * Maps one payment option from a compact JSON object with single-letter keys into typed fields,
 * and builds a list of CardInfo entries from its nested array. Unlike the response classes here,
 * fromJson reads the given object directly instead of unwrapping it by getTypeName, so the caller
 * must pass the entry itself. Each parsed card is logged under a tag built from the payment id and
 * name.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.core.pay.CardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeList implements JsonModel{
    public final String keyPaymentId = "a";
    public final String keyPaymentName = "b";
    public final String keyHelpInfo = "c";
    public final String keyType = "d";
    public final String keyFeeCode = "e";
    public final String keyExtraInfo = "h";
    public final String keyTelecomPays = "i";
    public final String keyFeeDesc = "j";
    public final String keyRatio = "k";
    public final String keyAmount = "l";
    public final String keyFeeNote = "m";
    public int paymentId;
    public String paymentName;
    public String helpInfo;
    public int type;
    public String feeCode;
    public String extraInfo;

    /**
     * Holds the raw array from the last parse, alongside telecomPays, which holds the parsed form.
     */
    public JSONArray telecomPaysJson = null;
    /**
     * Only fromJson fills this list, and it appends without clearing, so parsing into the same
     * instance twice repeats the entries.
     */
    public ArrayList<CardInfo> telecomPays = new ArrayList<CardInfo>();

    public String feeDesc = "";
    public double ratio;
    public double amount;

    public String feeNote;

    public double getAmount() {
        return amount;
    }

    public double getRatio() {
        return ratio;
    }

    public String getFeeNote() {
        return feeNote;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public int getType() {
        return type;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 计费说明文案
     */
    public String getFeeDesc() {
        return feeDesc;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            // isNull is true for an absent key or a JSON null, and those cases fall back to 0 or
            // null. A present value is read strictly, and a type mismatch throws, which skips
            // every later field.
            paymentId = object.isNull(keyPaymentId) ? 0 : object.getInt(keyPaymentId);
            paymentName = object.isNull(keyPaymentName) ? null : object.getString(keyPaymentName);
            helpInfo = object.isNull(keyHelpInfo) ? null : object.getString(keyHelpInfo);
            type = object.isNull(keyType) ? 0 : object.getInt(keyType);
            feeCode = object.isNull(keyFeeCode) ? null : object.getString(keyFeeCode);
            extraInfo = object.isNull(keyExtraInfo) ? null : object.getString(keyExtraInfo);
            // These four use opt with defaults instead. An absent or unreadable value gives "" or
            // 0 rather than throwing; for example, no "k" leaves ratio at 0.0.
            feeDesc = object.optString(keyFeeDesc, "");
            ratio = object.optDouble(keyRatio, 0);
            amount = object.optDouble(keyAmount, 0);
            feeNote = object.optString(keyFeeNote, "");
            // optJSONArray returns null when "i" is absent or is not an array, and telecomPays
            // stays unchanged in that case and for an empty array.
            telecomPaysJson = object.optJSONArray(keyTelecomPays);
            if (telecomPaysJson != null && telecomPaysJson.length() > 0) {
                int total = telecomPaysJson.length();
                for (int i = 0; i < total; i++) {
                    CardInfo passwordParams = new CardInfo();
                    // getJSONObject throws if an element isn't an object, which ends the loop and
                    // leaves the earlier cards in the list.
                    JSONObject object1 = telecomPaysJson.getJSONObject(i);
                    passwordParams.fromJson(object1);
                    telecomPays.add(passwordParams);

                    // paymentId and paymentName are assigned above, so the tag matches this entry:
                    // id 5 with name "Card" gives "5-Card", and a missing name gives "5-null".
                    Logger2.logTagged(paymentId + "-" + paymentName, passwordParams.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setHelpInfo(String helpInfo) {
        this.helpInfo = helpInfo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFeeNote(String feeNote) {
        this.feeNote = feeNote;
    }

    @Override
    public String getTypeName() {
        return "chargeLists";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }


    @Override
    public String toString() {
        return "(" +
                "paymentId=" + paymentId +
                ", paymentName=" + paymentName +
                ", helpInfo=" + helpInfo +
                ", type=" + type +
                ", feeCode=" + feeCode +
                "," + "telecomPays=" + telecomPays.toString() +
                ")";
    }
}
