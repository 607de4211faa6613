/*
 * Hides the middle of a string behind one star per hidden character.
 */
package com.cyvalio.sdk.core.ui2;

public class MaskUtil {

    /**
     * Keeps the first keepHead and last keepTail characters and stars the rest:
     * mask("13812345678", 3, 4) is "138****5678". Text too short to hide anything is returned as is.
     */
    public static String mask(String text, int keepHead, int keepTail) {
        // At this boundary nothing would be hidden, so mask("1234567", 3, 4) comes back unchanged,
        // while mask("abcdef", 2, 2) gives "ab**ef".
        if (text == null || text.length() <= keepHead + keepTail) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, keepHead));
        for (int i = keepHead; i < text.length() - keepTail; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - keepTail)).toString();
    }
}
