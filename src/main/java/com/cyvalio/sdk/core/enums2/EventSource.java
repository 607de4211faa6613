/*
 * Two-valued tag telling game events apart from SDK events.
 */
package com.cyvalio.sdk.core.enums2;

public enum EventSource {
    GAME_EVENT, SDK_EVENT
}
