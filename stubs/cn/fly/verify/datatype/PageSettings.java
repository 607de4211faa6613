// Stand-in for FlyVerify's authorisation-page settings: what the portrait (UiSettings) and landscape
// (LandUiSettings) settings share. The builder keeps every value it is given; the built settings hold
// them by setting name.
package cn.fly.verify.datatype;

import java.util.HashMap;
import java.util.Map;

public abstract class PageSettings {

    public final Map<String, Object> values;

    PageSettings(Map<String, Object> values) {
        this.values = values;
    }

    /** B: the builder itself, so that each setter returns the builder the caller chains on. */
    public abstract static class Builder<B extends Builder<B>> {

        final Map<String, Object> values = new HashMap<>();

        @SuppressWarnings("unchecked")
        B put(String name, Object value) {
            values.put(name, value);
            return (B) this;
        }

        public B setNavCloseImgOffsetRightX(int v) {
            return put("navCloseImgOffsetRightX", v);
        }

        public B setDialogMaskBackgroundClickClose(boolean v) {
            return put("dialogMaskBackgroundClickClose", v);
        }

        public B setNavColorId(int v) {
            return put("navColorId", v);
        }

        public B setNumberOffsetY(int v) {
            return put("numberOffsetY", v);
        }

        public B setNumberOffsetX(int v) {
            return put("numberOffsetX", v);
        }

        public B setSloganOffsetY(int v) {
            return put("sloganOffsetY", v);
        }

        public B setLoginBtnOffsetY(int v) {
            return put("loginBtnOffsetY", v);
        }

        public B setLoginBtnWidth(int v) {
            return put("loginBtnWidth", v);
        }

        public B setLoginBtnImgId(int v) {
            return put("loginBtnImgId", v);
        }

        public B setLoginBtnTextId(String v) {
            return put("loginBtnTextId", v);
        }

        public B setLogoHidden(boolean v) {
            return put("logoHidden", v);
        }

        public B setSwitchAccHidden(boolean v) {
            return put("switchAccHidden", v);
        }

        public B setCheckboxHidden(boolean v) {
            return put("checkboxHidden", v);
        }

        public B setCheckboxDefaultState(boolean v) {
            return put("checkboxDefaultState", v);
        }

        public B setCheckboxImgId(int v) {
            return put("checkboxImgId", v);
        }

        public B setAgreementOffsetY(int v) {
            return put("agreementOffsetY", v);
        }

        public B setAgreementOffsetX(int v) {
            return put("agreementOffsetX", v);
        }

        public B setAgreementOffsetRightX(int v) {
            return put("agreementOffsetRightX", v);
        }

        public B setAgreementColorId(int v) {
            return put("agreementColorId", v);
        }

        public B setAgreementTextStart(String v) {
            return put("agreementTextStart", v);
        }

        public B setAgreementTextEnd(String v) {
            return put("agreementTextEnd", v);
        }

        public B setAgreementCmccText(String v) {
            return put("agreementCmccText", v);
        }

        public B setAgreementCuccText(String v) {
            return put("agreementCuccText", v);
        }

        public B setAgreementCtccText(String v) {
            return put("agreementCtccText", v);
        }

        public B setCusAgreementNameId1(int v) {
            return put("cusAgreementNameId1", v);
        }

        public B setCusAgreementUrl1(String v) {
            return put("cusAgreementUrl1", v);
        }

        public B setCusAgreementPageOneTitle(String v) {
            return put("cusAgreementPageOneTitle", v);
        }

        public B setBottomTranslateAnim(boolean v) {
            return put("bottomTranslateAnim", v);
        }

        public B setBackgroundImgId(int v) {
            return put("backgroundImgId", v);
        }

        public B setDialogTheme(boolean v) {
            return put("dialogTheme", v);
        }

        public B setDialogAlignBottom(boolean v) {
            return put("dialogAlignBottom", v);
        }

        public B setDialogWidth(int v) {
            return put("dialogWidth", v);
        }

        public B setDialogHeight(int v) {
            return put("dialogHeight", v);
        }

        public B setDialogOffsetX(int v) {
            return put("dialogOffsetX", v);
        }

        public B setDialogOffsetY(int v) {
            return put("dialogOffsetY", v);
        }
    }
}
