/*
 * Five region constants that carry no data, so only name and ordinal identify each one.
 */
package com.cyvalio.sdk.core.enums2;

public enum Region {
    INLAND, HONG_KONG, TAIWAN, SWITZERLAND, NORTH_AMERICA
}
