/*
 * Holds four server-sent function switches as strings and moves them between JSON and the saved
 * preference "functionConf". LoginResponse.fromJson fills an instance from the login reply and
 * saves its toJson text; loadFromStore later rebuilds an instance from that text through fromJson.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.facade.SdkFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionConfig implements JsonModel {

    /**
     * Returns null when the activity context is null, nothing was saved, or the saved text is not
     * valid JSON; every exception is caught and printed.
     */
    public static FunctionConfig loadFromStore() {
        FunctionConfig result = null;

        try {
            final Context context = SdkFacade.getInstance().getActivity();
            final String storedJson = BaseInfoStore.getPref(context, "functionConf");

            if (!StringUtils.isEmpty(storedJson)) {
                final JSONObject jsonObject = new JSONObject(storedJson);
                result = new FunctionConfig();
                result.fromJson(jsonObject);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public JSONObject toJson() {
        try {
            final JSONObject json = new JSONObject();
            // A null field makes put drop its key, so after a round trip it reads back as "": with
            // functionTwo null, the JSON holds only "a", "c" and "d", and fromJson then sets
            // functionTwo to "".
            json.put(this.firstKey, this.functionOne);
            json.put(this.secondKey, this.functionTwo);
            json.put(this.thirdKey, this.functionThree);
            json.put(this.fourthKey, this.functionFour);
            return json;
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(final JSONObject json) {
        if (json == null) {
            return;
        }

        this.functionOne = json.optString(this.firstKey, "");
        this.functionTwo = json.optString(this.secondKey, "");
        this.functionThree = json.optString(this.thirdKey, "");
        this.functionFour = json.optString(this.fourthKey, "");
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    public String functionOne;
    public String functionTwo;
    public String functionThree;
    public String functionFour;
    public final String typeName = "FunctionConf";
    public final String firstKey = "a";
    public final String secondKey = "b";
    public final String thirdKey = "c";
    public final String fourthKey = "d";
}
