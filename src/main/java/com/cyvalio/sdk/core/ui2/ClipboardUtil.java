/*
 * Puts text on the system clipboard as a plain-text clip with an empty label, replacing the
 * current clip; it does nothing when the clipboard service is unavailable.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }
}
