/*
 * Describes an input box: its input type, hint, prefilled text and whether an empty entry may be
 * confirmed. The three constructors default hint and prefill to empty strings and allowEmptyInput
 * to false unless given values. The setters return this so calls chain, for example new
 * InputInfo(t).setHint(h).setPreFill(p).
 */
package com.cyvalio.sdk.core.ui.input;

public class InputInfo {

    /** input类型 */
    public int inputType;

    /** 输入框提示 */
    public String hint;

    /** 输入框预填内容 */
    public String preFill;

    /** 确认时允许输入内容为空 */
    public boolean allowEmptyInput;

    public InputInfo(int inputType ){
        this.inputType = inputType;
        this.hint = "";
        this.preFill = "";
        this.allowEmptyInput = false;
    }

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }


    public int getInputType() {
        return inputType;
    }

    public String getPreFill() {
        return preFill;
    }

    public boolean isAllowEmptyInput() {
        return allowEmptyInput;
    }

    @Override
    public String toString() {
        // Labels each field with an m prefix that the field names themselves do not use.
        return "InputInfo{" +
                "mInputType=" + inputType +
                ", mHint='" + hint + '\'' +
                ", mPreFill='" + preFill + '\'' +
                ", mAllowEmptyInput=" + allowEmptyInput +
                '}';
    }

    public String getHint() {
        return hint;
    }

    public InputInfo setPreFill(String preFill) {
        this.preFill = preFill;
        return this;
    }

    public InputInfo setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public InputInfo setAllowEmptyInput(boolean allowEmptyInput) {
        this.allowEmptyInput = allowEmptyInput;
        return this;
    }

    /**
     * hint is stored as given, so a null passed here stays null. The one-argument form instead
     * sets hint to an empty string.
     */
    public InputInfo(int inputType, String hint ){
        this.inputType = inputType;
        this.hint = hint;
        this.preFill = "";
        this.allowEmptyInput = false;
    }


    public InputInfo(
            int inputType, String hint, String preFill, boolean allowEmptyInput) {
        this.inputType = inputType;
        this.hint = hint;
        this.preFill = preFill;
        this.allowEmptyInput = allowEmptyInput;
    }
}
