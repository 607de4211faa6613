// Stand-in for FlyVerify's landscape authorisation-page settings (cn.fly.verify.datatype.LandUiSettings).
package cn.fly.verify.datatype;

import java.util.HashMap;
import java.util.Map;

public class LandUiSettings extends PageSettings {

    private LandUiSettings(Map<String, Object> values) {
        super(values);
    }

    public static class Builder extends PageSettings.Builder<Builder> {

        public LandUiSettings build() {
            return new LandUiSettings(new HashMap<>(values));
        }
    }
}
