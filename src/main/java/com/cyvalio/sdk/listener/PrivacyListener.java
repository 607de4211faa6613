/*
 * Two answers, agree or exit, neither of which carries any data back.
 */
package com.cyvalio.sdk.listener;

/**
 * The user's answer to the privacy terms shown by SdkManager.agreePrivacy.
 */
public interface PrivacyListener {
    void onAgree();

    void onExit();
}
