/*
 * Extends the OrderData section. toJson starts from the parent's object with keys a to f and adds
 * the payment keys g to k, so both sets go out as one flat object under "PayRequest".
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.protocol.OrderData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order part of the pay requests (pay list, charge order, charge result): the goods fields of
 * OrderData (keys a-f) plus how it is paid.
 */
public class PayRequest extends OrderData {

    /**
     * These keys continue after the parent's a to f. Reusing one of those letters would overwrite
     * a goods field.
     */
    public static final String KEY_PAY_TYPE = "g";
    public static final String KEY_CHARGE_TYPE = "h";
    public static final String KEY_CHANNEL_TYPE = "i";
    public static final String KEY_VOUCHER_ID = "j";
    public static final String KEY_TOTAL_AMOUNT = "k";

    /** 支付方式 */
    public int payType;
    /** 充值类型，支付列表请求为0 */
    public int chargeType;
    /** 渠道号，见 ChannelType */
    public int channelType;
    /** 所选支付方式的代金券 */
    public String voucherId;
    public double totalAmount;

    @Override
    public String getTypeName() {
        return "PayRequest";
    }

    @Override
    public JSONObject toJson() {
        // Adds to the parent's object rather than nesting a new one, so the goods and payment
        // fields share one level.
        JSONObject json = super.toJson();
        try {
            json.put(KEY_PAY_TYPE, payType);
            json.put(KEY_CHARGE_TYPE, chargeType);
            json.put(KEY_CHANNEL_TYPE, channelType);
            // A null voucherId removes key j, so a request without a voucher sends no j at all.
            json.put(KEY_VOUCHER_ID, voucherId);
            // A NaN or infinite total makes put throw. The exception is logged and k is left out.
            json.put(KEY_TOTAL_AMOUNT, totalAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public double getMoney() {
        // Returns the inherited amount field, not totalAmount; the two are separate fields.
        return amount;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
