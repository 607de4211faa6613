/*
 * Parses the activity gift bag reply through ListResult, one GiftBagReceiveRequest per array
 * entry, so each parsed bag is already in the shape of a claim request; getGiftBags returns the
 * filled list itself.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

/**
 * Activity gift bag list, from "ActivityGiftBagListResp".
 */
public class ActivityGiftBagListResult extends ListResult<GiftBagReceiveRequest> {

    public ActivityGiftBagListResult() {
        super("ActivityGiftBagListResp");
    }

    @Override
    GiftBagReceiveRequest newItem() {
        return new GiftBagReceiveRequest();
    }

    public ArrayList<GiftBagReceiveRequest> getGiftBags() {
        return list;
    }
}
