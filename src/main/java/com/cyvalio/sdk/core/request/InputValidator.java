/*
 * Checks login form input before it is sent. Every method returns either VALID or a localized
 * message looked up by resource name, so callers compare the result with VALID. checkAccount
 * delegates to the phone, email and code checks for contact logins.
 */
package com.cyvalio.sdk.core.request;

import android.content.Context;
import android.util.Patterns;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.enums.LoginType;

/**
 * Checks what the user typed before it is sent. Each check returns VALID, or the message to show.
 */
public class InputValidator {

    public static final String VALID = "";

    /**
     * SDK accounts: 6-20 letters, digits or underscores; MOBILE: a phone number; EMAIL: an email
     * address (a verify code given with them must look like one). Other login types carry a
     * third-party id the server checks, so they pass.
     */
    public static String checkAccount(LoginType loginType, String account, Context context, String smsToken) {
        // For MOBILE and EMAIL the contact check runs first and its failure message wins; the
        // verify code is checked only after the contact is valid.
        if (LoginType.MOBILE.equals(loginType) || LoginType.EMAIL.equals(loginType)) {
            String contactCheck = LoginType.MOBILE.equals(loginType)
                    ? validatePhone(account, context) : validateEmail(account, context);
            // When smsToken is empty this returns the contact result, which is VALID at this
            // point, so a verify code is optional here.
            if (!VALID.equals(contactCheck) || isEmpty(smsToken)) {
                return contactCheck;
            }
            return validateCode(smsToken, context);
        }
        // A null login type takes the same path as SDK and NULL and falls through to the
        // account-format rule below.
        if (loginType != null && !LoginType.SDK.equals(loginType) && !LoginType.NULL.equals(loginType)) {
            return VALID;
        }
        if (isEmpty(account)) {
            return message(context, "mqaw_check_account_empty");
        }
        // Example: "abc_12" passes, while "abc12" (five characters) and "a-b-c-d" (hyphens) fail.
        return account.matches("[A-Za-z0-9_]{6,20}") ? VALID : message(context, "mqaw_check_account_invalid");
    }

    /**
     * 6-20 characters without spaces.
     */
    public static String checkPassword(LoginType loginType, String password, Context context) {
        if (isEmpty(password)) {
            return message(context, "mqaw_check_password_empty");
        }
        // \S excludes all whitespace, so "abc 123" fails even though it has seven characters.
        return password.matches("\\S{6,20}") ? VALID : message(context, "mqaw_check_password_invalid");
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static String validatePhone(String phone, Context context) {
        if (isEmpty(phone)) {
            return message(context, "mqaw_check_phone_empty");
        }
        // Example: "12345678901" passes; a ten-digit number, or one with a leading + and country
        // code, fails.
        return phone.matches("1\\d{10}") ? VALID : message(context, "mqaw_check_phone_invalid");
    }

    public static String validateEmail(String email, Context context) {
        if (isEmpty(email)) {
            return message(context, "mqaw_check_email_empty");
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? VALID : message(context, "mqaw_check_email_invalid");
    }

    /**
     * The 6-digit code the server sends.
     */
    public static String validateCode(String code, Context context) {
        if (isEmpty(code)) {
            return message(context, "mqaw_check_code_empty");
        }
        return code.matches("\\d{6}") ? VALID : message(context, "mqaw_check_code_invalid");
    }

    private static boolean isEmpty(String text) {
        // Whitespace-only input counts as empty, so it gets the *_empty message rather than
        // *_invalid.
        return text == null || text.trim().length() == 0;
    }

    private static String message(Context context, String name) {
        // The string id is resolved by name at run time, and the text comes from the given
        // context's resources.
        return context.getString(ResUtil.getStringId(context, name));
    }
}
