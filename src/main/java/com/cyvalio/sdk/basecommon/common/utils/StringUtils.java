/*
 * Holds one static check for empty text, so callers need not repeat the null test.
 */
package com.cyvalio.sdk.basecommon.common.utils;

/**
 * Text checks used throughout the SDK.
 */
public class StringUtils {

    /**
     * True for null or for text of length 0. Takes a CharSequence so that an EditText's Editable
     * can be passed straight in.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
