/*
 * A process-wide flag, false until some code sets it; volatile makes a write on any thread visible
 * to all.
 */
package com.cyvalio.sdk.core.ui2;

/**
 * Whether the last login reply carried price info (UserLoginResp "e").
 */
public class PriceInfoState {
    public static volatile boolean available;
}
