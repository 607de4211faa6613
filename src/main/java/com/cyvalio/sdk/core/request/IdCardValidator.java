/*
 * Checks an 18-character identity number in three stages in a fixed order: format, then birth
 * date, then check character. It returns the int code of the first stage that fails, so a bad date
 * is reported even when the check character is also wrong.
 */
package com.cyvalio.sdk.core.request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-character resident identity number: 17 digits and a check character (a digit or
 * X), a real birth date at positions 7-14, and the ISO 7064 MOD 11-2 check character.
 */
public class IdCardValidator {

    public static final int VALID = 0;
    public static final int INVALID_FORMAT = 1;
    public static final int INVALID_BIRTH_DATE = 2;
    public static final int INVALID_CHECK_CODE = 3;

    /**
     * Weight for each of the first 17 digits, by position; the weighted digit sum selects the
     * expected check character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by sum % 11: a remainder of 0 expects '1' and a remainder of 2 expects 'X', the only
     * letter the format allows.
     */
    private static final String CHECK_CODES = "10X98765432";

    private final String idCode;

    public IdCardValidator(String idCode) {
        // Null becomes empty, so validate returns INVALID_FORMAT; upper-casing lets a lowercase x
        // pass as the check character.
        this.idCode = idCode == null ? "" : idCode.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * Returns VALID (0), or the first failed check: INVALID_FORMAT, INVALID_BIRTH_DATE,
     * INVALID_CHECK_CODE.
     */
    public int validate() {
        if (!idCode.matches("\\d{17}[0-9X]")) {
            return INVALID_FORMAT;
        }
        String birth = idCode.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects dates such as 20230230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // Plain string comparison is valid here because birth is always exactly eight digits;
            // dates later than now are rejected too.
            if (birth.compareTo("19000101") < 0 || date.after(new Date())) {
                return INVALID_BIRTH_DATE;
            }
        } catch (ParseException e) {
            return INVALID_BIRTH_DATE;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCode.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == idCode.charAt(17) ? VALID : INVALID_CHECK_CODE;
    }
}
