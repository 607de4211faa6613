/*
 * Parses the menu switch block and publishes it: fromJson reads seven letter keys straight from
 * the object it is given, not from a nested typeName object as BaseResult does, and copies every
 * value into the matching GlobalConfig field. The getters and setters touch only this instance.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.config.GlobalConfig;

import org.json.JSONObject;

public class MenuStatus implements JsonModel {

    @Override
    public void fromJson(final JSONObject json) {
        if (json == null) {
            return;
        }

        // A missing int key gives Integer.MIN_VALUE, not the field default 0, and that value also
        // reaches GlobalConfig; for {"a":1}, couponSwitch becomes 1, the other five ints
        // Integer.MIN_VALUE and title "".
        this.couponSwitch = json.optInt(this.couponSwitchKey, Integer.MIN_VALUE);
        this.activityGiftBagSwitch = json.optInt(this.activityGiftBagSwitchKey, Integer.MIN_VALUE);
        this.noticeSwitch = json.optInt(this.noticeSwitchKey, Integer.MIN_VALUE);
        this.statusD = json.optInt(this.statusDKey, Integer.MIN_VALUE);
        this.statusE = json.optInt(this.statusEKey, Integer.MIN_VALUE);
        this.title = json.optString(this.titleKey, "");
        this.statusG = json.optInt(this.statusGKey, Integer.MIN_VALUE);

        // These copies run only after all reads and only for a non-null argument, so a null json
        // leaves GlobalConfig unchanged.
        GlobalConfig.couponSwitch = this.couponSwitch;
        GlobalConfig.activityGiftBagSwitch = this.activityGiftBagSwitch;
        GlobalConfig.noticeSwitch = this.noticeSwitch;
        GlobalConfig.statusD = this.statusD;
        GlobalConfig.statusE = this.statusE;
        GlobalConfig.title = this.title;
        GlobalConfig.statusG = this.statusG;

    }

    public int getActivityGiftBagSwitch() {
        return this.activityGiftBagSwitch;
    }

    /**
     * Setting a switch here does not update GlobalConfig; only fromJson does.
     */
    public void setCouponSwitch(final int couponSwitch) {
        this.couponSwitch = couponSwitch;
    }

    public int getNoticeSwitch() {
        return this.noticeSwitch;
    }

    public int getCouponSwitch() {
        return this.couponSwitch;
    }

    public void setStatusD(final int statusD) {
        this.statusD = statusD;
    }

    public void setNoticeSwitch(final int noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public int getStatusD() {
        return this.statusD;
    }

    public void setActivityGiftBagSwitch(final int activityGiftBagSwitch) {
        this.activityGiftBagSwitch = activityGiftBagSwitch;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    public int couponSwitch = 0;
    public int activityGiftBagSwitch = 0;
    public int noticeSwitch = 0;
    public int statusD = 0;
    public int statusE = 0;
    public String title = "";
    public int statusG = 0;
    public final String typeName = "MenuStatus";
    public final String couponSwitchKey = "a";
    public final String activityGiftBagSwitchKey = "b";
    public final String noticeSwitchKey = "c";
    public final String statusDKey = "d";
    public final String statusEKey = "e";
    public final String titleKey = "f";
    public final String statusGKey = "g";
}
