/*
 * Translates an abstract start, center or end position into Android horizontal gravity flags and
 * view text-alignment constants.
 */
package com.cyvalio.sdk.core.enums2;

public enum Gravity {
    START, CENTER, END;


    public static final boolean isRtl;

    static {
        // isRtl is fixed to true, so horizontalGravity always returns the relative START and END
        // flags rather than LEFT and RIGHT.
        isRtl = true;
    }

    Gravity() {

    }

    public int horizontalGravity() {
        switch (this) {
            case START:
                return isRtl ? android.view.Gravity.START : android.view.Gravity.LEFT;
            case CENTER:
                return android.view.Gravity.CENTER_HORIZONTAL;
            case END:
                return isRtl ? android.view.Gravity.END : android.view.Gravity.RIGHT;
        }
        // Unreachable for the three constants, but the compiler cannot treat the switch as
        // exhaustive without it.
        throw new IllegalStateException("Invalid gravity constant");
    }

    // Text alignment matching this position
    public int textAlignment() {
        switch (this) {
            case CENTER:
                return android.view.View.TEXT_ALIGNMENT_CENTER;
            case END:
                return android.view.View.TEXT_ALIGNMENT_VIEW_END;
        }
        // START reaches this default, since only CENTER and END are matched above.
        return android.view.View.TEXT_ALIGNMENT_VIEW_START;
    }

}
