/*
 * Names the three buttons a Dialog2 can have: positive, neutral and negative.
 */
package com.cyvalio.sdk.core.alert;

/**
 * Dialog2 的按钮
 */
public enum DialogButton {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
