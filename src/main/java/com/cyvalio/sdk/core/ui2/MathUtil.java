/*
 * Rounds a double to a fixed number of decimals through BigDecimal.
 */
package com.cyvalio.sdk.core.ui2;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * Rounds half up to scale decimals, on the decimal value as printed: round(10.005, 2) is
     * 10.01.
     */
    public static double round(double value, int scale) {
        // Going through Double.toString matters: new BigDecimal(10.005) would hold the exact
        // binary value just below 10.005 and round to 10.0.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
