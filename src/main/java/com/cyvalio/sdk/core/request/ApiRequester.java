/*
 * Turns each SDK server operation into one method call: a builder (RequestJsonBuilder, or
 * SessionParamsBuilder for payment calls) makes a JSONObject, an ApiUrl constant gives the
 * endpoint, the HttpClient singleton posts the JSON text and returns the reply text, and JsonUtil
 * or a result's own fromJson turns that text into a typed result. Every method reads the static
 * appContext, which the constructor sets, so getInstance or the constructor must run first. Most
 * methods return null when the post gives no reply; the pay list, both order number methods and
 * the charge result report hand back the raw reply text instead.
 */
package com.cyvalio.sdk.core.request;

import android.content.Context;

import com.cyvalio.sdk.core.config.SdkRuntime.ApiUrl;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.message.EventUploadResult;
import com.cyvalio.sdk.core.message.GameLoginRequest;
import com.cyvalio.sdk.core.message.GameQuitRequest;
import com.cyvalio.sdk.core.message.OnlineTimeRequest;
import com.cyvalio.sdk.core.message.UserLoginRequest;
import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.BinaryPayload;
import com.cyvalio.sdk.core.model.CaptchaInfo;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.model.LoginReply;
import com.cyvalio.sdk.core.model.GameRoleInfo;
import com.cyvalio.sdk.core.result.ExchangeCodeResult;
import com.cyvalio.sdk.core.result.GiftBagReceiveResult;
import com.cyvalio.sdk.core.result.UnbindResult;
import com.cyvalio.sdk.core.platform.ActivityCouponListResult;
import com.cyvalio.sdk.core.platform.ActivityGiftBagListResult;
import com.cyvalio.sdk.core.platform.ActivityCoupon;
import com.cyvalio.sdk.core.platform.AlipayConfigResp;
import com.cyvalio.sdk.core.platform.CustomerServiceListResult;
import com.cyvalio.sdk.core.platform.ExchangeCodeRequest;
import com.cyvalio.sdk.core.platform.GiftBagBalanceResult;
import com.cyvalio.sdk.core.platform.GiftBagCenter;
import com.cyvalio.sdk.core.platform.GiftBagExchange;
import com.cyvalio.sdk.core.platform.GiftBagItem;
import com.cyvalio.sdk.core.platform.GiftBagReceiveRequest;
import com.cyvalio.sdk.core.platform.NoticeRequest;
import com.cyvalio.sdk.core.platform.NoticeResponse;
import com.cyvalio.sdk.core.platform.ThirdAuth;
import com.cyvalio.sdk.core.platform.ThirdUserInfoResp;
import com.cyvalio.sdk.core.response.CaptchaPacket;
import com.cyvalio.sdk.core.response.ConfigDataPacket;
import com.cyvalio.sdk.core.response.ExtraInfoPacket;
import com.cyvalio.sdk.core.response.FindPasswordPacket;
import com.cyvalio.sdk.core.response.GameCenterPacket;
import com.cyvalio.sdk.core.response.GenerateAccountPacket;
import com.cyvalio.sdk.core.response.MiscPacket;
import com.cyvalio.sdk.core.response.OneKeyGamePacket;
import com.cyvalio.sdk.core.response.UserLoginPacket;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.pay.AppParams;
import com.cyvalio.sdk.core.pay.ChargeQueryResult;
import com.cyvalio.sdk.core.pay.ChargeReturnInfo;
import com.cyvalio.sdk.core.pay.ChargeStyle;
import com.cyvalio.sdk.core.pay.CardInfo;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.pay.YysChargeResult;
import com.cyvalio.sdk.core.wechat.WeixinChargeResult;
import com.cyvalio.sdk.core.ui2.HttpClient;
import com.cyvalio.sdk.core.ui2.JsonUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester {
    /**
     * Shared instance handed out by getInstance. It is public and static, so code outside
     * getInstance can also replace or read it.
     */
    public static ApiRequester instance;
    /**
     * Context used by every request method to obtain the builders and the HttpClient. It is
     * static, so it is shared by every ApiRequester object, not held per instance.
     */
    public static Context appContext;

    /**
     * Creates a new instance only when none exists or the shared context has been cleared.
     * Otherwise the ctx argument is ignored, so a later call with a different Context keeps using
     * the first one. The lock covers this method only; calling the public constructor directly
     * skips it.
     */
    public static synchronized ApiRequester getInstance(Context ctx) {
        if (instance == null || appContext == null) {
            instance = new ApiRequester(ctx);
        }
        return instance;
    }

    /**
     * Overwrites the static appContext. Building any new ApiRequester therefore changes the
     * context that every existing instance uses for its next request.
     */
    public ApiRequester(Context ctx) {
        appContext = ctx;
    }

    /**
     * 获取自动生成的账号
     *
     * @return the result packet
     */
    public GenerateAccountPacket generateAccount() {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Only the builder's base parameter set goes into the body; no caller argument is added.
        JSONObject jsonParam = builder.buildBaseParams();
        Logger2.logTagged("doGeneratedAccount() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.GET_GENERATED_ACCOUNT.getUrl();
        Logger2.logTagged("doGeneratedAccount() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        // The JSON object is sent as its string form. Logging of the body happens before the post,
        // so a failed request still leaves the request body in the log.
        String response = client.post(apiUrl, jsonParam.toString());
        // A null reply ends the method with null before the response is logged or parsed. Callers
        // must therefore check for null before reading any field of the packet.
        if (response == null) {
            return null;
        }
        Logger2.logTagged("doGeneratedAccount() - Response_Jason_String", response);
        return JsonUtil.fromJson(GenerateAccountPacket.class, response);
    }

    /**
     * 拉取活动礼包
     *
     * @return the result packet
     */
    public ActivityGiftBagListResult getActivityGiftBagList() {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The body comes from buildGameRoleSession. Each listing call in this class picks a
        // different builder method, and that choice alone decides which session and role fields
        // the server receives, so swapping builder methods changes the request contents.
        JSONObject jsonParam = builder.buildGameRoleSession();
        Logger2.logTagged("getActivityGiftBagList() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_ACTIVITY_GIFT_BAG_LIST.getUrl();
        Logger2.logTagged("getActivityGiftBagList() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (response == null) {
            return null;
        }
        Logger2.logTagged("getActivityGiftBagList() - Response_Jason_String", response);
        return JsonUtil.fromJson(ActivityGiftBagListResult.class, response);
    }

    /**
     * 获取客服联系方式数据
     *
     * @return the result packet
     */
    public CustomerServiceListResult getCustomerServiceList() {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Uses the session-with-role parameter set, which differs from the sets the two methods
        // around it use.
        JSONObject jsonParam = builder.buildSessionParamsWithRole();
        Logger2.logTagged("getCustomerServiceList() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_CUSTOMER_SERVICE.getUrl();
        Logger2.logTagged("getCustomerServiceList() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (response == null) {
            return null;
        }
        Logger2.logTagged("getCustomerServiceList() - Response_Jason_String", response);
        return JsonUtil.fromJson(CustomerServiceListResult.class, response);
    }

    /**
     * 查询余额
     *
     * @return the result packet
     */
    public GiftBagBalanceResult getGiftBagBalance() {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The balance request uses the fullest role parameter set of the listing calls here.
        JSONObject jsonParam = builder.buildGameRoleParamsFull();
        Logger2.logTagged("getGiftBagBalance() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_GIFT_BAG_BALANCE.getUrl();
        Logger2.logTagged("getGiftBagBalance() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (response == null) {
            return null;
        }
        Logger2.logTagged("getGiftBagBalance() - Response_Jason_String", response);
        return JsonUtil.fromJson(GiftBagBalanceResult.class, response);
    }

    /**
     * 查询第三方信息
     *
     * @return the result packet
     */
    public ThirdUserInfoResp getThirdInfo() {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Sends only the builder's session fields, with no role fields.
        JSONObject jsonParam = builder.buildSessionOnly();
        Logger2.logTagged("getThirdInfo() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_THIRD_INFO.getUrl();
        Logger2.logTagged("getThirdInfo() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (response == null) {
            return null;
        }
        Logger2.logTagged("getThirdInfo() - Response_Jason_String", response);
        return JsonUtil.fromJson(ThirdUserInfoResp.class, response);
    }

    /**
     * 获取礼包列表
     *
     * @return the result packet
     */
    public GiftBagCenter getGiftBagCenter() {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        JSONObject jsonParam = builder.buildGameRoleSessionParams();
        // The log tags for this method read giftBagCenter(), not getGiftBagCenter(), so log
        // searches must use that tag.
        Logger2.logTagged("giftBagCenter() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_GIFT_BAG_CENTER.getUrl();
        Logger2.logTagged("giftBagCenter() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (response == null) {
            return null;
        }
        Logger2.logTagged("giftBagCenter() - Response_Jason_String", response);
        return JsonUtil.fromJson(GiftBagCenter.class, response);
    }

    /**
     * 上报角色数据
     *
     * @param roleInfo 角色信息
     */
    public BaseResult uploadRoleInfo(RoleInfo roleInfo, String roleCreateTime) {
        // The arguments must stay in the order of the GameRoleInfo constructor. The creation time
        // comes from the separate argument, not from roleInfo, and roleInfo must not be null
        // because every other field is read from it.
        GameRoleInfo roleInfo2 = new GameRoleInfo(
                roleInfo.getServerID(),
                roleInfo.getServerName(),
                roleInfo.getGameRoleName(),
                roleInfo.getGameRoleID(),
                roleInfo.getGameRoleLevel(),
                roleInfo.getVipLevel(),
                roleCreateTime,
                roleInfo.getRolePower()
        );
        // The request body is built from the GameRoleInfo copy, so any role field not passed into
        // that constructor above never reaches the server.
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        JSONObject jsonObject = builder.buildGameRoleExtra(roleInfo2);
        // These log lines use bare tags with no method name, unlike the other methods, so they are
        // harder to tell apart in the log.
        Logger2.logTagged("Request_Jason", jsonObject.toString());
        String url = ApiUrl.GAME_ROLE_INFO.getUrl();
        Logger2.logTagged("Request_Url", url);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, jsonObject.toString());
        // No reply gives null; otherwise the reply is parsed into the generic BaseResult.
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("Response_Jason_String", rsp);

        return JsonUtil.fromJson(BaseResult.class, rsp);
    }

    /**
     * 向服务器端请求游戏登录
     *
     * @param gameLoginRequest  游戏登录所需要的参数
     * @return 登录结果
     */
    public LoginReply doGameLogin(GameLoginRequest gameLoginRequest) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // All login fields come from the GameLoginRequest; this method adds nothing of its own to
        // the body.
        JSONObject gameLoginJsonParam = builder.buildGameLoginParams(gameLoginRequest);
        Logger2.logTagged("doGameLogin() - Request_Jason", gameLoginJsonParam.toString());
        String gameLoginUrl = ApiUrl.GAME_LOGIN.getUrl();
        Logger2.logTagged("doGameLogin() - Request_Url", gameLoginUrl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(gameLoginUrl, gameLoginJsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doGameLogin() - Response_Jason_String", rsp);

        //解析登录结果
        return JsonUtil.fromJson(LoginReply.class, rsp);
    }

    /**
     * SDK账号登录
     *
     * @param loginRequest 登录参数
     * @return 登录结果
     */
    public UserLoginPacket doUserLogin(UserLoginRequest loginRequest, AccountInfo savedAccount, CaptchaInfo captchaInfo) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);

        // The request, the stored account and the captcha data are passed to the builder together;
        // how null savedAccount or captchaInfo is handled is decided inside buildUserLoginParams.
        JSONObject jsonParam = builder.buildUserLoginParams(loginRequest, savedAccount,captchaInfo);
        Logger2.logTagged("doUserLogin() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.USER_LOGIN.getUrl();
        Logger2.logTagged("doUserLogin() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        // Null reply returns null, matching the other account calls.
        if (null == rsp) {
            return null;
        }

        Logger2.logTagged("doUserLogin() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(UserLoginPacket.class, rsp);
    }

    /**
     * SDK账号注册
     *
     * @return 注册结果
     */
    public UserRegPacket doUserRegister(String account, String password, String verifyCode, CaptchaInfo captchaInfo) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Account, password, verification code and captcha data are passed to the builder in this
        // order.
        JSONObject regData = builder.buildUserRegParams(account, password, verifyCode, captchaInfo);
        Logger2.logTagged("doUserRegister() - Request_Jason", regData.toString());
        String userRegUrl = ApiUrl.USER_REGISTER.getUrl();
        Logger2.logTagged("doUserRegister() - Request_Url", userRegUrl);

        HttpClient client = HttpClient.getInstance(appContext);
        // Unlike the neighbouring account calls, the reply is not checked for null here: a null
        // reply is logged and passed straight to JsonUtil.fromJson, so the result on no reply
        // depends on how fromJson handles null.
        String rsp = client.post(userRegUrl, regData.toString());
        Logger2.logTagged("doUserRegister() - Response_Jason_String", rsp);

        return JsonUtil.fromJson(UserRegPacket.class, rsp);
    }

    /**
     * 一键试玩登录请求
     *
     * @return the result packet
     */
    public OneKeyGamePacket doOneKeyGame(CaptchaInfo captchaInfo) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The only input is the captcha data; no account or password is sent for the trial login.
        JSONObject jsonParam = builder.buildExtraParams(captchaInfo);
        Logger2.logTagged("doOneKeyGame() - Request_Jason", jsonParam.toString());
        String okurl = ApiUrl.ONE_KEY_GAME.getUrl();
        Logger2.logTagged("doOneKeyGame() - Request_Url", okurl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(okurl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }

        Logger2.logTagged("doOneKeyGame() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(OneKeyGamePacket.class, rsp);
    }

    /**
     * 获取验证码数据
     *
     * @return the result packet
     */
    public CaptchaPacket requestVerifyCode(String verType, String target, AccountAction action, LoginType loginType, CaptchaInfo captchaInfo) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // All five arguments are forwarded unchanged. The AccountAction and LoginType values tell
        // the builder which flow the code is for, so the same endpoint serves registration,
        // binding and password recovery requests.
        JSONObject jsonParam = builder.buildVerifyCodeParams(verType, target, action, loginType, captchaInfo);
        Logger2.logTagged("doVerifyCode() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.GET_VERIFY_CODE.getUrl();
        Logger2.logTagged("doVerifyCode() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doVerifyCode() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(CaptchaPacket.class, rsp);
    }

    /**
     * 修改密码
     *
     * @return the result packet
     */
    public ExtraInfoPacket modifyPassword(String account, String oldPassword, String newPassword) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The account and both passwords go to the builder, which places them in the JSON body,
        // and the body is logged in full on the next line.
        JSONObject jsonParam = builder.buildUpdatePwdParams(account, oldPassword, newPassword);
        Logger2.logTagged("doModifyPassword() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.MODIFY_PASSWORD.getUrl();
        Logger2.logTagged("doModifyPassword() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doModifyPassword() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(ExtraInfoPacket.class, rsp);
    }

    /**
     * 找回密码
     *
     * @return the result packet
     */
    public FindPasswordPacket findPassword(String account, String phone, String verifyCode, LoginType loginType) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Account, phone, verification code and login type are forwarded as given; the reply
        // parses into FindPasswordPacket.
        JSONObject jsonParam = builder.buildFindPasswordParams(account, phone, verifyCode, loginType);
        Logger2.logTagged("doFindPassword() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.FIND_PASSWORD.getUrl();
        Logger2.logTagged("doFindPassword() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doFindPassword() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(FindPasswordPacket.class, rsp);
    }

    /**
     * 绑定或解绑手机号
     *
     * @param phone 用户手机号
     * @param vercode 验证码
     *
     * @return the result packet
     */
    public UnbindResult bindUnbindPhone(String veri_type, String phone, String vercode, int actionType, int bindPwd, AccountInfo accountInfo) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);

        // One URL serves both binding and unbinding. The AccountInfo argument,
        // actionType and bindPwd all reach the builder unchanged.
        JSONObject jsonParam = builder.buildBindInfoParams(veri_type, phone, vercode, actionType, bindPwd, accountInfo);
        Logger2.logTagged("doBindUnbindPhone() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.BIND_UNBIND_PHONE.getUrl();
        Logger2.logTagged("doBindUnbindPhone() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        // The reply for both actions is parsed into the same UnbindResult type.
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doBindUnbindPhone() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(UnbindResult.class, rsp);
    }

    /**
     * 游戏退出
     *
     * @param cache 游戏退出参数
     */
    public ConfigDataPacket doGameQuit(final GameQuitRequest request) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The quit request comes from the builder's after-session parameter set, filled from the
        // GameQuitRequest.
        JSONObject gameQuitJsonParam = builder.buildSessionAfterParams(request);
        Logger2.logTagged("doGameQuit() - Request_Jason", gameQuitJsonParam.toString());
        String gameQuitUrl = ApiUrl.GAME_QUIT.getUrl();
        Logger2.logTagged("doGameQuit() - Request_Url", gameQuitUrl);

        HttpClient client = HttpClient.getInstance(appContext);
        // Unlike the other calls this uses postBinary, which returns a BinaryPayload instead of a
        // String.
        BinaryPayload rsp = client.postBinary(gameQuitUrl, gameQuitJsonParam.toString());
        if (null == rsp) {
            return null;
        }
        // The reply text is taken from the payload's getName(), and that string, not the payload
        // itself, is logged and parsed into ConfigDataPacket.
        String reply = rsp.getName();
        Logger2.logTagged("doGameQuit() - Response_Jason_String", reply);

        return JsonUtil.fromJson(ConfigDataPacket.class, reply);
    }

    /**
     * 获取充值可选列表
     */
    public String getPayList(final ChargeStyle chargeStyle, final OrderInfo goodsOrder, final GameRoleInfo info) {
        // A new PayRequest is filled from the order. goodsOrder must not be null, since its
        // getters are called right away.
        final PayRequest payRequest = new PayRequest();
        payRequest.setCallBackInfo(goodsOrder.getCallBackInfo());
        // The charge type is always set to 0 for the pay list request; no value from the order is
        // used for it.
        payRequest.setChargeType(0);
        payRequest.setGoodsId(goodsOrder.getGoodsID());
        payRequest.setGoodsName(goodsOrder.getGoodsName());
        payRequest.setCpOrderId(goodsOrder.getCpOrderID());
        payRequest.setCount(goodsOrder.getCount());
        payRequest.setAmount(goodsOrder.getAmount());
        // Payment calls use SessionParamsBuilder instead of RequestJsonBuilder and combine the
        // charge style, the filled PayRequest and the role info into one body.
        JSONObject paramsJson = SessionParamsBuilder.getInstance(appContext).buildFullParams(chargeStyle, payRequest, info);
        Logger2.log("请求支付列表 Request_Jason："+paramsJson.toString());
        // Payment endpoints resolve their address with getUrlWithPrefix, while the account calls
        // use getUrl, so moving a call between the two groups also changes how its URL is formed.
        String url = ApiUrl.GET_PAYLIST.getUrlWithPrefix();
        Logger2.log("Request_Url:"+url);
        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, paramsJson.toString());
        JsonUtil.fromJson(SessionStore.class, rsp);
        // The raw reply text is returned, null included, and parsing the pay list is left to the
        // caller.
        return rsp;
    }

    /**
     * 获取充值订单号
     */
    public String getChargeOrderNumber(final PayRequest params, final GameRoleInfo info, final AppParams appParams, final ActivityCoupon playerInfo) {
        // Four inputs go into this body: the pay request, role info, app parameters and the coupon
        // object.
        JSONObject paramsJson = SessionParamsBuilder.getInstance(appContext).buildParamsWithFourExtras(params, info, appParams, playerInfo);
        Logger2.log("非卡类获取订单号 Request_Jason："+paramsJson.toString());
        // The four charge methods post to the same GET_CHARGE endpoint and differ only in the body
        // their builder method produces.
        String url = ApiUrl.GET_CHARGE.getUrlWithPrefix();
        Logger2.log("Request_Url："+url);
        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, paramsJson.toString());
        JsonUtil.fromJson(SessionStore.class, rsp);
        // Returns the unparsed reply, which may be null; the caller reads the order number out of
        // it.
        return rsp;
    }

    /**
     * 非卡订单
     */
    public String getChargeOrderNumberBasic(final PayRequest params, final AppParams appParams) {
        // A shorter variant of the order request that sends only the pay request and app
        // parameters, with no role or coupon data.
        JSONObject paramsJson = SessionParamsBuilder.getInstance(appContext).buildParamsWithTwoExtras(params, appParams);
        Logger2.log("非卡类获取订单号 Request_Jason："+paramsJson.toString());
        String url = ApiUrl.GET_CHARGE.getUrlWithPrefix();
        Logger2.log("Request_Url："+url);
        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, paramsJson.toString());
        JsonUtil.fromJson(SessionStore.class, rsp);
        return rsp;
    }

    /**
     * Yys 充值
     */
    public YysChargeResult doYysCharge(final PayRequest payRequest, final CardInfo cardInfo) {
        // The card data is added to the pay request in the body, through buildParamsWithExtra.
        JSONObject paramsJson = SessionParamsBuilder.getInstance(appContext).buildParamsWithExtra(payRequest, cardInfo);
        Logger2.log("doYysCharge() Request Jason -" + paramsJson.toString());
        String url = ApiUrl.GET_CHARGE.getUrlWithPrefix();
        Logger2.log("doYysCharge() Request_Url - " + url);
        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, paramsJson.toString());
        JsonUtil.fromJson(SessionStore.class, rsp);
        // Only a non-null, non-empty reply is parsed. For example an empty string skips parsing
        // and the method returns null, the same as no reply.
        if (rsp != null && !"".equals(rsp)) {
            Logger2.log("doYysCharge() Response Jason -" + rsp);
            try {
                // Parsing is done by hand into a JSONObject and then YysChargeResult.fromJson, not
                // through JsonUtil. A reply that is not valid JSON throws JSONException, which is
                // printed and leads to the null return below.
                JSONObject resJson = new JSONObject(rsp);
                YysChargeResult ysInfo = new YysChargeResult();
                ysInfo.fromJson(resJson);
                return ysInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on a null or empty reply or on a JSON parse error; callers cannot tell these
        // cases apart from the return value.
        return null;
    }

    /**
     * 微信充值
     */
    public WeixinChargeResult doWeixinCharge(final PayRequest payRequest, final GameRoleInfo roleInfo, final ActivityCoupon playerInfo) {
        // The body combines the pay request, role info and coupon object, then goes to the same
        // GET_CHARGE endpoint as the other charge calls.
        JSONObject paramsJson = SessionParamsBuilder.getInstance(appContext).buildParamsWithSimpleExtras(payRequest, roleInfo, playerInfo);
        Logger2.log("doWeixinCharge() Request Jason -" + paramsJson.toString());
        String url = ApiUrl.GET_CHARGE.getUrlWithPrefix();
        Logger2.log("doWeixinCharge() Request_Url - " + url);
        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, paramsJson.toString());
        JsonUtil.fromJson(SessionStore.class, rsp);
        // Same rule as the Yys charge: null or empty reply gives null, and a reply that is not a
        // JSON object also gives null after its stack trace is printed.
        if (rsp != null && !"".equals(rsp)) {
            Logger2.log("doWeixinCharge() Response Jason -" + rsp);
            try {
                JSONObject resJson = new JSONObject(rsp);
                WeixinChargeResult wxInfo = new WeixinChargeResult();
                wxInfo.fromJson(resJson);
                return wxInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 支付方式返回结果上报
     */
    public String reportChargeResult(final PayRequest payRequest, final ChargeReturnInfo chargeResult, final CardInfo cardInfo) {
        // The report carries the pay request, the charge result and the card data together.
        JSONObject paramsJson = SessionParamsBuilder.getInstance(appContext).buildParamsWithDualExtras(payRequest, chargeResult, cardInfo);
        Logger2.log("支付返回结果 Request_Jason："+paramsJson.toString());
        // Results go to RETURN_CHARGERESULT, a different endpoint from the one that creates the
        // order.
        String url = ApiUrl.RETURN_CHARGERESULT.getUrlWithPrefix();
        Logger2.log("Request_Url："+url);
        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(url, paramsJson.toString());
        JsonUtil.fromJson(SessionStore.class, rsp);

        Logger2.log("rsp："+rsp);
        // The reply text is logged and returned raw, null included.
        return rsp;
    }


    /**
     * 实名认证
     */
    public MiscPacket doRealNameAuth(String idCodeNumber, String realName) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The ID number comes first and the real name second, matching the order of this method's
        // parameters.
        JSONObject jsonParam = builder.buildAccountParams(idCodeNumber, realName);
        Logger2.logTagged("doRealNameAuth() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.REAL_NAME_AUTH.getUrl();
        // The URL line is logged under the doUserLogin() tag, not under doRealNameAuth().
        Logger2.logTagged("doUserLogin() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doRealNameAuth() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(MiscPacket.class, rsp);
    }

    /**
     * 注销账号
     */
    public BaseResult doDestroyAccount() {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // No argument names the account; the body holds only what buildSessionParams supplies, so
        // the request acts on whatever session that builder reads.
        JSONObject jsonParam = builder.buildSessionParams();
        Logger2.logTagged("doDestroyAccount() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.DESTROY_ACCOUNT.getUrl();
        Logger2.logTagged("doDestroyAccount() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doDestroyAccount() - Response_Jason_String", rsp);
        // The outcome of the account removal is known only from the returned BaseResult; nothing
        // in this class changes local state after it.
        return JsonUtil.fromJson(BaseResult.class, rsp);
    }

    /**
     * 上传累计游戏时间
     */
    public GameCenterPacket uploadOnlineTime(final OnlineTimeRequest request) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);

        JSONObject jsonParam = builder.buildOnlineTimeParams(request);
        Logger2.logTagged("upOnlineTime() - Request_Jason", jsonParam.toString());
        // Uses getUrlSimple, a third way of forming the endpoint, distinct from getUrl and
        // getUrlWithPrefix.
        String posturl = ApiUrl.REQ_ONLINE_TIME.getUrlSimple();
        Logger2.logTagged("upOnlineTime() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        // The response is logged under the doUserLogin() tag.
        Logger2.logTagged("doUserLogin() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(GameCenterPacket.class, rsp);
    }

    /**
     * 第三方授权
     */
    public AlipayConfigResp thirdAuth(ThirdAuth auth) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The ThirdAuth object supplies the body, and the reply is parsed into AlipayConfigResp.
        JSONObject jsonParam = builder.buildThirdAuthParams(auth);
        Logger2.logTagged("thirdAuth() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.REQ_THIRD_AUTH.getUrl();
        Logger2.logTagged("thirdAuth() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("thirdAuth() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(AlipayConfigResp.class, rsp);
    }

    /**
     * 领取礼包项
     */
    public BaseResult receiveGiftBagItem(GiftBagItem item) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The chosen GiftBagItem is turned into the request body; the reply only carries the
        // generic BaseResult fields.
        JSONObject jsonParam = builder.buildGiftBagItemParams(item);
        Logger2.logTagged("giftBagItemReceive() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.REQ_GIFT_BAG_ITEM_RECEIVE.getUrl();
        Logger2.logTagged("giftBagItemReceive() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("giftBagItemReceive() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(BaseResult.class, rsp);
    }

    /**
     * 礼包兑换
     */
    public BaseResult exchangeGiftBag(GiftBagExchange exchange) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Exchange requests send the GiftBagExchange data and, like item receipt, return a plain
        // BaseResult.
        JSONObject jsonParam = builder.buildGiftBagExchangeParams(exchange);
        Logger2.logTagged("giftBagExchange() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.REQ_GIFT_BAG_EXCHANGE.getUrl();
        Logger2.logTagged("giftBagExchange() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("giftBagExchange() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(BaseResult.class, rsp);
    }

    /**
     * 查询充值结果
     */
    public ChargeQueryResult queryChargeResult(ChargeQueryResult query) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The argument only feeds the request body; the returned ChargeQueryResult is parsed fresh
        // from the reply, so callers must use the return value to see the result.
        JSONObject jsonParam = builder.buildChargeQueryParams(query);
        Logger2.logTagged("queryChargeResult() - Request_Jason", jsonParam.toString());
        // The constant name ends in an underscore and must be written exactly as it is.
        String posturl = ApiUrl.QUERY_CHARGE_RESULT_.getUrl();
        Logger2.logTagged("queryChargeResult() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("queryChargeResult() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(ChargeQueryResult.class, rsp);
    }


    /**
     * 兑换码请求
     *
     * @return exchangeResult
     */
    public ExchangeCodeResult doExchangeCode(ExchangeCodeRequest request) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);

        // The exchange code request object becomes the whole body.
        JSONObject jsonParam = builder.buildExchangeCodeParams(request);

        Logger2.logTagged("doExchangeCode() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_EXCHANGE_CODE.getUrl();
        Logger2.logTagged("doExchangeCode() - Request_Url", apiUrl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(apiUrl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doExchangeCode() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(ExchangeCodeResult.class, rsp);
    }

    /**
     * 拉取优惠券列表
     *
     * @return the result packet
     */
    public ActivityCouponListResult getActivityCouponList(ActivityCoupon activityInfo) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);

        // The coupon query is built from the ActivityCoupon argument, the same type the order
        // calls take as their coupon input.
        JSONObject jsonParam = builder.buildActivityParams(activityInfo
        );
        Logger2.logTagged("getActivityCouponList() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_ACTIVITY_COUPON.getUrl();
        Logger2.logTagged("getActivityCouponList() - Request_Url", apiUrl);
        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (response == null) {
            return null;
        }
        Logger2.logTagged("getActivityCouponList() - Response_Jason_String", response);
        return JsonUtil.fromJson(ActivityCouponListResult.class, response);
    }

    /**
     * 公告请求
     */
    public NoticeResponse getNoticeList(NoticeRequest request) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // The notice request object supplies the body; a null reply returns null before parsing.
        JSONObject jsonParam = builder.buildNoticeParams(request);
        Logger2.logTagged("getNoticeList() - Request_Jason", jsonParam.toString());

        String apiUrl = ApiUrl.REQ_NOTICE.getUrl();
        Logger2.logTagged("getNoticeList() - Request_Url", apiUrl);

        HttpClient client = HttpClient.getInstance(appContext);
        String response = client.post(apiUrl, jsonParam.toString());
        if (null == response) {
            return null;
        }
        Logger2.logTagged("getNoticeList() - Response_Jason_String", response);
        return JsonUtil.fromJson(NoticeResponse.class, response);
    }


    /**
     * 领取礼包包
     *
     * @return GiftBagReceiveResult
     */
    //活动礼包兑换编号请求
    public GiftBagReceiveResult doActivityGiftBagReceive(GiftBagReceiveRequest request) {
        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);

        // The receive request becomes the body; the reply parses into GiftBagReceiveResult.
        JSONObject jsonParam =
                builder.buildGiftBagReceiveParams(request);

        Logger2.logTagged("doActivityGiftBagReceive() - Request_Jason", jsonParam.toString());
        String apiUrl = ApiUrl.REQ_ACTIVITY_GIFT_BAG_RECEIVE.getUrl();
        Logger2.logTagged("doActivityGiftBagReceive() - Request_Url", apiUrl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(apiUrl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        Logger2.logTagged("doActivityGiftBagReceive() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(GiftBagReceiveResult.class, rsp);
    }

    /**
     * 上报游戏事件
     */
    public EventUploadResult uploadEvent(EventRecord event) {

        RequestJsonBuilder builder = RequestJsonBuilder.getInstance(appContext);
        // Each call uploads a single EventRecord; batching, if any, happens before this method is
        // called.
        JSONObject jsonParam = builder.buildEventParams(event);
        Logger2.logTagged("doUploadEvent() - Request_Jason", jsonParam.toString());
        String posturl = ApiUrl.UPLOAD_EVENT.getUrl();
        Logger2.logTagged("doUploadEvent() - Request_Url", posturl);

        HttpClient client = HttpClient.getInstance(appContext);
        String rsp = client.post(posturl, jsonParam.toString());
        if (null == rsp) {
            return null;
        }
        // The response is logged under the doUserLogin() tag, not under doUploadEvent().
        Logger2.logTagged("doUserLogin() - Response_Jason_String", rsp);
        return JsonUtil.fromJson(EventUploadResult.class, rsp);
    }

}
