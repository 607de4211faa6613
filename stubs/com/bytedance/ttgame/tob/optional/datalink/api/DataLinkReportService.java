// Stand-in for the ByteDance game SDK's data-link reporter (DataLinkReportService), not served here.
// It sends nothing: it accepts a report once GBCommonSDK.init has run and keeps it in `reports`.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataLinkReportService implements IDataLinkService {

    private static final DataLinkReportService INSTANCE = new DataLinkReportService();

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    private boolean report(String event, boolean valid) {
        if (!GBCommonSDK.initialized || !valid) {
            return false;
        }
        reports.add(event);
        return true;
    }

    @Override
    public boolean onGameActive() {
        return report("active", true);
    }

    @Override
    public boolean onAccountRegister(String userId) {
        return report("register:" + userId, userId != null && userId.length() > 0);
    }

    @Override
    public boolean onAccountLogin(String userId, int loginType) {
        return report("login:" + userId + ":" + loginType, userId != null && userId.length() > 0);
    }

    @Override
    public boolean onPay(String userId, String roleId, String orderId, int amountCents, String currency, String goodsId, String goodsName) {
        return report("pay:" + userId + ":" + roleId + ":" + orderId + ":" + amountCents, orderId != null && orderId.length() > 0 && amountCents > 0);
    }
}
