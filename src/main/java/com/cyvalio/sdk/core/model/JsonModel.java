/*
 * Contract for SDK models that turn into and fill from JSON, each naming its type.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONObject;

public interface JsonModel {
    JSONObject toJson();

    void fromJson(JSONObject json);

    String getTypeName();
}
