/*
 * Models one message envelope: an integer type code plus a data object that may hold session,
 * role, order, result and dialog sections. toJson writes the type under "type" and nests each
 * non-null section under its own key inside "data". fromJson reads the type, then for each section
 * key present in "data" creates a fresh section object and hands it the whole data map, so each
 * section finds its own entry by its getTypeName key. Sections absent from the input keep whatever
 * the fields held before the call.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.enums2.MessageType;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息体
 */
public class MessageInfo implements JsonModel {


    /**
     * key：message
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * key：login
     */
    public static final String KEY_LOGIN = "login";
    /**
     * key：login_result
     */
    public static final String KEY_LOGIN_RESULT = "login_result";
    /**
     * key：role
     */
    public static final String KEY_ROLE = "role";
    /**
     * key：pay
     */
    public static final String KEY_PAY = "pay";
    /**
     * key：pay_result
     */
    public static final String KEY_PAY_RESULT = "pay_result";
    
    /**
     * Key：type （消息类型）
     */
    public static final String KEY_TYPE = "type";
    /**
     * Key：data（数据）
     */
    public static final String KEY_DATA = "data";

    /**
     * Key：session（会话数据）
     */
    public static final String KEY_SESSION = "session";
    /**
     * Key:role（角色数据）
     */
    public static final String KEY_ROLE_DATA = "role";
    /**
     * Key：order（订单数据）
     */
    public static final String KEY_ORDER = "order";
    /**
     * Key：result（结果）
     */
    public static final String KEY_RESULT = "result";
    /**
     * Same text as DialogInfo.KEY_DIALOG, so the key written here is the one DialogInfo.fromJson
     * looks up.
     */
    public static final String KEY_DIALOG = "dialog";


    /**
     * 消息类型
     */
    public MessageType type;


    /**
     * 会话数据
     */
    public SessionInfo session;

    /**
     * 创建角色、进入游服、角色升级三种数据
     */
    public RoleData role;

    /**
     * 角色订单数据
     */
    public OrderData order;

    /**
     * 返回结果
     */
    public ResultInfo result;

    public DialogInfo dialog;


    /**
     * Every field starts null. type must be set before toJson is called, because toJson reads it
     * there without a null check.
     */
    public MessageInfo() {
    }

    @Override
    public String getTypeName() {
        return KEY_MESSAGE;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TYPE, type.getCode());

            // Sections left null are omitted, so a message with only type set serializes as
            // {"type":<code>,"data":{}} with "data" still present.
            JSONObject data = new JSONObject();
            if (session != null) {
                data.put(KEY_SESSION, session.toJson());
            }
            if (role != null) {
                data.put(KEY_ROLE, role.toJson());
            }
            if (order != null) {
                data.put(KEY_ORDER, order.toJson());
            }
            if (result != null) {
                data.put(KEY_RESULT, result.toJson());
            }
            if (dialog != null) {
                data.put(KEY_DIALOG, dialog.toJson());
            }



            jsonObject.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }
        Logger2.log("-------更新SDK Session-------");
        // A missing or unparseable type field reads as 0 before it is converted to a MessageType.
        int type = jsonObject.optInt(KEY_TYPE, 0);
        this.type = MessageType.fromCode(type);

        // If "data" is absent, only the type is updated. If the value there is not a JSON object,
        // this cast throws ClassCastException.
        JSONObject data = (JSONObject) jsonObject.opt(KEY_DATA);
        if(data != null){
            // Session 对象
            if (data.has(KEY_SESSION)){
                this.session = new SessionInfo();
                // The whole data map is passed, not its "session" entry, because
                // SessionInfo.fromJson looks up its own "session" key inside the map it receives.
                this.session.fromJson(data);
            }

            // 角色对象
            if (data.has(KEY_ROLE)){
                this.role = new RoleData();
                this.role.fromJson(data);
            }

            // 订单对象
            if (data.has(KEY_ORDER)){
                this.order = new OrderData();
                this.order.fromJson(data);
            }
            if (data.has(KEY_RESULT)){
                this.result = new ResultInfo();
                this.result.fromJson(data);
            }

            if (data.has(KEY_DIALOG)){
                this.dialog = new DialogInfo();
                this.dialog.fromJson(data);
            }
        }
    }

    public DialogInfo getDialog() {
        return dialog;
    }

    public OrderData getOrder() {
        return order;
    }

    public ResultInfo getResult() {
        return result;
    }

    public RoleData getRole() {
        return role;
    }

    public SessionInfo getSession() {
        return session;
    }

    public MessageType getType() {
        return type;
    }

    public void setResult(ResultInfo result) {
        this.result = result;
    }

    public void setType(MessageType type) {
        this.type = type;
    }


    public void setSession(SessionInfo session) {
        this.session = session;
    }

    public void setRole(RoleData role) {
        this.role = role;
    }

    public void setOrder(OrderData order) {
        this.order = order;
    }

    public void setDialog(DialogInfo dialog) {
        this.dialog = dialog;
    }
}
