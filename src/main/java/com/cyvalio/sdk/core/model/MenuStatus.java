package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.config.GlobalConfig;

import org.json.JSONObject;

public class MenuStatus implements JsonModel {

    @Override
    public void fromJson(final JSONObject json) {
        if (json == null) {
            return;
        }

        // Missing keys give Integer.MIN_VALUE, not the field default of 0, so callers can tell
        // "absent" from zero. Unlike BaseResult, keys are read from the top-level object, not from
        // a nested object.
        this.statusA = json.optInt(this.statusAKey, Integer.MIN_VALUE);
        this.statusB = json.optInt(this.statusBKey, Integer.MIN_VALUE);
        this.statusC = json.optInt(this.statusCKey, Integer.MIN_VALUE);
        this.statusD = json.optInt(this.statusDKey, Integer.MIN_VALUE);
        this.statusE = json.optInt(this.statusEKey, Integer.MIN_VALUE);
        this.title = json.optString(this.titleKey, "");
        this.statusG = json.optInt(this.statusGKey, Integer.MIN_VALUE);

        // Every parse overwrites all of these globals, including with Integer.MIN_VALUE for absent
        // keys.
        GlobalConfig.couponSwitch = this.statusA;
        GlobalConfig.activityGiftBagSwitch = this.statusB;
        GlobalConfig.noticeSwitch = this.statusC;
        GlobalConfig.statusD = this.statusD;
        GlobalConfig.statusE = this.statusE;
        GlobalConfig.title = this.title;
        GlobalConfig.statusG = this.statusG;

    }

    public int getStatusB() {
        return this.statusB;
    }

    /**
     * statusE, title and statusG have no getters or setters and are reached only through their
     * public fields.
     */
    public void setStatusA(final int statusA) {
        this.statusA = statusA;
    }

    public int getStatusC() {
        return this.statusC;
    }

    public int getStatusA() {
        return this.statusA;
    }

    public void setStatusD(final int statusD) {
        this.statusD = statusD;
    }

    public void setStatusC(final int statusC) {
        this.statusC = statusC;
    }

    public int getStatusD() {
        return this.statusD;
    }

    public void setStatusB(final int statusB) {
        this.statusB = statusB;
    }

    /**
     * Returns null; this model is only parsed, never serialized.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    public int statusA = 0;
    public int statusB = 0;
    public int statusC = 0;
    public int statusD = 0;
    public int statusE = 0;
    public String title = "";
    public int statusG = 0;
    public final String typeName = "MenuStatus";
    public final String statusAKey = "a";
    public final String statusBKey = "b";
    public final String statusCKey = "c";
    public final String statusDKey = "d";
    public final String statusEKey = "e";
    public final String titleKey = "f";
    public final String statusGKey = "g";
}
