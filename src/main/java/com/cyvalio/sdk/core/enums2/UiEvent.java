/*
 * UI event constants with lookup by ordinal, a count, and the names in declaration order.
 */
package com.cyvalio.sdk.core.enums2;

public enum UiEvent {
    TIP_DIALOG_CLICK, DIALOG_CLICK_CANCEL, SDK_LOGIN_PAGE_SHOW;


    /**
     * The ordinal must be 0 to count()-1: 1 gives DIALOG_CLICK_CANCEL, while 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static UiEvent fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    public static int count() {
        return values().length;
    }

    public static String[] names() {
        UiEvent[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }
}
