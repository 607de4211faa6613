// Stand-in for FlyVerify's portrait authorisation-page settings (cn.fly.verify.datatype.UiSettings).
// The builder keeps every value it is given; the built settings hold them by setting name.
package cn.fly.verify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings {

    public final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setNavCloseImgOffsetRightX(int v) {
            return put("navCloseImgOffsetRightX", v);
        }

        public Builder setDialogMaskBackgroundClickClose(boolean v) {
            return put("dialogMaskBackgroundClickClose", v);
        }

        public Builder setNavColorId(int v) {
            return put("navColorId", v);
        }

        public Builder setNumberOffsetY(int v) {
            return put("numberOffsetY", v);
        }

        public Builder setNumberOffsetX(int v) {
            return put("numberOffsetX", v);
        }

        public Builder setNumberOffsetRightX(int v) {
            return put("numberOffsetRightX", v);
        }

        public Builder setSloganOffsetY(int v) {
            return put("sloganOffsetY", v);
        }

        public Builder setLoginBtnOffsetY(int v) {
            return put("loginBtnOffsetY", v);
        }

        public Builder setLoginBtnWidth(int v) {
            return put("loginBtnWidth", v);
        }

        public Builder setLoginBtnImgId(int v) {
            return put("loginBtnImgId", v);
        }

        public Builder setLoginBtnTextId(String v) {
            return put("loginBtnTextId", v);
        }

        public Builder setLogoHidden(boolean v) {
            return put("logoHidden", v);
        }

        public Builder setSwitchAccHidden(boolean v) {
            return put("switchAccHidden", v);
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

        public Builder setCheckboxHidden(boolean v) {
            return put("checkboxHidden", v);
        }

        public Builder setCheckboxDefaultState(boolean v) {
            return put("checkboxDefaultState", v);
        }

        public Builder setCheckboxImgId(int v) {
            return put("checkboxImgId", v);
        }

        public Builder setAgreementOffsetY(int v) {
            return put("agreementOffsetY", v);
        }

        public Builder setAgreementOffsetX(int v) {
            return put("agreementOffsetX", v);
        }

        public Builder setAgreementOffsetRightX(int v) {
            return put("agreementOffsetRightX", v);
        }

        public Builder setAgreementColorId(int v) {
            return put("agreementColorId", v);
        }

        public Builder setAgreementTextStart(String v) {
            return put("agreementTextStart", v);
        }

        public Builder setAgreementTextEnd(String v) {
            return put("agreementTextEnd", v);
        }

        public Builder setAgreementCmccText(String v) {
            return put("agreementCmccText", v);
        }

        public Builder setAgreementCuccText(String v) {
            return put("agreementCuccText", v);
        }

        public Builder setAgreementCtccText(String v) {
            return put("agreementCtccText", v);
        }

        public Builder setCusAgreementNameId1(int v) {
            return put("cusAgreementNameId1", v);
        }

        public Builder setCusAgreementUrl1(String v) {
            return put("cusAgreementUrl1", v);
        }

        public Builder setCusAgreementPageOneTitle(String v) {
            return put("cusAgreementPageOneTitle", v);
        }

        public Builder setBottomTranslateAnim(boolean v) {
            return put("bottomTranslateAnim", v);
        }

        public Builder setBackgroundImgId(int v) {
            return put("backgroundImgId", v);
        }

        public Builder setDialogTheme(boolean v) {
            return put("dialogTheme", v);
        }

        public Builder setDialogAlignBottom(boolean v) {
            return put("dialogAlignBottom", v);
        }

        public Builder setDialogWidth(int v) {
            return put("dialogWidth", v);
        }

        public Builder setDialogHeight(int v) {
            return put("dialogHeight", v);
        }

        public Builder setDialogOffsetX(int v) {
            return put("dialogOffsetX", v);
        }

        public Builder setDialogOffsetY(int v) {
            return put("dialogOffsetY", v);
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<>(values));
        }
    }
}
