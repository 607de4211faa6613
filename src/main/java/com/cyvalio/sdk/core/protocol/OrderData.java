/*
 * Carries a purchase order as six values written under one-letter keys "a" to "f". It is filled
 * either field by field through setters or in one step from an OrderInfo, then serialized by
 * toJson. MessageInfo nests the result under the "order" key, which matches getTypeName.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.model.JsonModel;
import com.cyvalio.sdk.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单数据
 */
public class OrderData implements JsonModel {
    private static final long serialVersionUID = -1981488394919601148L;

    /**
     * 购买的商品ID
     */
    public static final String KEY_GOODS_ID = "a";

    /**
     * 商品名称
     */
    public static final String KEY_GOODS_NAME = "b";

    /**
     * 游戏厂商自己的订单号
     */
    public static final String KEY_CP_ORDER_ID = "c";


    /**
     * 商品数量
     */
    public static final String KEY_COUNT = "d";

    /**
     * 订单总金额
     */
    public static final String KEY_AMOUNT = "e";


    /**
     * 自定义参数
     */
    public static final String KEY_CALLBACK_INFO = "f";

    /**
     * 商品数量
     */
    public int count;

    /**
     * 订单总金额
     */
    public double amount;

    /**
     * 游戏厂商自己的订单号
     */
    public String cpOrderId;

    /**
     * 购买的商品ID
     */
    public String goodsId;

    /**
     * 购买的商品名称
     */
    public String goodsName;


    /**
     * 自定义参数
     */
    public String callBackInfo;

    /**
     * Returns the same "order" string that MessageInfo uses as the section key, so the type name
     * and the nesting key stay in step.
     */
    @Override
    public String getTypeName() {
        return MessageInfo.KEY_ORDER;
    }

    public OrderData() {
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset goodsId, goodsName, cpOrderId
            // or callBackInfo is left out of the output rather than written as null.
            jsonObject.put(KEY_GOODS_ID, goodsId);
            jsonObject.put(KEY_GOODS_NAME, goodsName);
            jsonObject.put(KEY_CP_ORDER_ID, cpOrderId);
            jsonObject.put(KEY_COUNT, count);
            // A NaN or infinite amount makes put throw JSONException, and the catch only prints
            // it. The returned object then lacks both "e" and "f", because the last put is skipped
            // too.
            jsonObject.put(KEY_AMOUNT, amount);
            jsonObject.put(KEY_CALLBACK_INFO, callBackInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jo) {
        return;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCount() {
        return count;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Copies every order value from the given OrderInfo in one step. A null orderInfo throws
     * NullPointerException on the first read.
     */
    public OrderData(OrderInfo orderInfo) {
        goodsId = orderInfo.getGoodsID();
        goodsName = orderInfo.getGoodsName();
        cpOrderId = orderInfo.getCpOrderID();
        count = orderInfo.getCount();
        amount = orderInfo.getAmount();
        callBackInfo = orderInfo.getCallBackInfo();
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }
}
