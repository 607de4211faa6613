package com.cyvalio.sdk.core.ui2;

import java.util.UUID;

public class UuidUtils {

    /**
     * Generate a UUID without dashes
     *
     * This method generates a universally unique identifier (UUID) and removes the dashes from
     * its string representation, returning a continuous string.
     *
     * @return Returns the generated UUID as a string without dashes
     */
    public static String generateUuid() {
        // A random UUID string has 36 characters. Removing its four dashes leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
