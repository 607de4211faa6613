// Stand-in for the ByteDance game SDK's data-link (attribution) service (IDataLinkService).
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkService {

    boolean onGameActive();

    boolean onAccountRegister(String userId);

    boolean onAccountLogin(String userId, int loginType);

    boolean onPay(String userId, String roleId, String orderId, int amountCents, String currency, String goodsId, String goodsName);
}
