// Stand-in for FlyVerify's portrait authorisation-page settings (cn.fly.verify.datatype.UiSettings).
package cn.fly.verify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings extends PageSettings {

    private UiSettings(Map<String, Object> values) {
        super(values);
    }

    public static class Builder extends PageSettings.Builder<Builder> {

        public Builder setNumberOffsetRightX(int v) {
            return put("numberOffsetRightX", v);
        }

        public Builder setSwitchAccOffsetX(int v) {
            return put("switchAccOffsetX", v);
        }

        public Builder setSwitchAccOffsetRightX(int v) {
            return put("switchAccOffsetRightX", v);
        }

        public Builder setSwitchAccOffsetY(int v) {
            return put("switchAccOffsetY", v);
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<>(values));
        }
    }
}
