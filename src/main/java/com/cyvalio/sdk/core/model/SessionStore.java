/*
 * Keeps one JSON session object in a static field, backed by a single string in shared
 * preferences. The first read through current() loads it lazily, fromJson swaps in a reply's
 * session and writes it through, and clearCache drops both copies. Every typed getter reads the
 * same object with opt defaults, so a missing key yields "" or 0 rather than an exception. All
 * reads and writes of the field go through the class lock.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;

import com.cyvalio.sdk.core.request.ApiRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in session. Replies that carry a "Session" object (login, register, one-key game,
 * real-name, payment calls ...) replace the stored session with it; getSession() sends it back
 * as the "Session" section of later requests, so the server sees what it handed out.
 * It lives in the "csdksession" preferences, apart from "csdkbaseinfo" and "cgameroleinfo".
 * Keys: a userId, b userName (account name), c token, d sessionId, e nickname, f phone,
 * g email, h loginType (int, LoginType code), i autoLogin (int, 1 = the saved account may log
 * in by itself), j realNameStatus ("1"/"true" verified, "2" pending, "3" failed), k realName,
 * l idNumber, m verifyInfo, n modifyLevel (int).
 */
public class SessionStore implements JsonModel {

    public static final String TYPE_NAME = "Session";
    public static final String PREFS_NAME = "csdksession";
    public static final String PREFS_KEY = "session";

    public static final String KEY_USER_ID = "a";
    public static final String KEY_USER_NAME = "b";
    public static final String KEY_TOKEN = "c";
    public static final String KEY_SESSION_ID = "d";
    public static final String KEY_NICKNAME = "e";
    public static final String KEY_PHONE = "f";
    public static final String KEY_EMAIL = "g";
    public static final String KEY_LOGIN_TYPE = "h";
    public static final String KEY_AUTO_LOGIN = "i";
    public static final String KEY_REAL_NAME_STATUS = "j";
    public static final String KEY_REAL_NAME = "k";
    public static final String KEY_ID_NUMBER = "l";
    public static final String KEY_VERIFY_INFO = "m";
    public static final String KEY_MODIFY_LEVEL = "n";

    /**
     * The session in memory; null until load reads it or a reply brings one.
     */
    private static JSONObject session;

    /**
     * Reads the stored session into memory.
     */
    public static synchronized void load(Context context) {
        // With no context nothing can be read, so the in-memory session stays as it was, possibly
        // null.
        if (context == null) {
            return;
        }
        // Mode 0 is MODE_PRIVATE. An absent key comes back as the empty string, which skips
        // parsing.
        String text = context.getSharedPreferences(PREFS_NAME, 0).getString(PREFS_KEY, "");
        JSONObject stored = new JSONObject();
        if (!"".equals(text)) {
            try {
                // Stored text that fails to parse is logged and replaced by an empty object, so
                // after any call with a context the session is never null.
                stored = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        session = stored;
    }

    /**
     * The section sent as "Session": the stored session, an empty object when there is none.
     */
    public static JSONObject getSession() {
        // Uses the requester's application context. Before that is set, only an already loaded
        // session, or an empty object, comes back.
        return current(ApiRequester.appContext);
    }

    /**
     * Forgets the session, in memory and stored (logout).
     */
    public static synchronized void clearCache(Context context) {
        // Nulling the field first makes the next current() reload from the now cleared preferences
        // and get an empty object.
        session = null;
        if (context != null) {
            // commit() writes synchronously, so the cleared file is on disk before this returns.
            context.getSharedPreferences(PREFS_NAME, 0).edit().clear().commit();
        }
    }

    /**
     * Lazy loader behind every getter: it loads on first use, never returns null, and hands back
     * the shared object itself rather than a copy.
     */
    private static synchronized JSONObject current(Context context) {
        if (session == null) {
            load(context);
        }
        // A fresh empty object on each call when nothing could be loaded (no context), so callers
        // always have something to read from.
        return session == null ? new JSONObject() : session;
    }

    public static String getUserId(Context context) {
        return current(context).optString(KEY_USER_ID, "");
    }

    public static String getUserName(Context context) {
        return current(context).optString(KEY_USER_NAME, "");
    }

    public static String getToken(Context context) {
        return current(context).optString(KEY_TOKEN, "");
    }

    public static String getSessionId(Context context) {
        return current(context).optString(KEY_SESSION_ID, "");
    }

    public static String getNickname(Context context) {
        return current(context).optString(KEY_NICKNAME, "");
    }

    public static String getPhone(Context context) {
        return current(context).optString(KEY_PHONE, "");
    }

    public static String getEmail(Context context) {
        return current(context).optString(KEY_EMAIL, "");
    }

    public static int getLoginType(Context context) {
        // optInt also converts a numeric string such as "2"; anything else gives 0.
        return current(context).optInt(KEY_LOGIN_TYPE, 0);
    }

    public static int getAutoLoginFlag(Context context) {
        return current(context).optInt(KEY_AUTO_LOGIN, 0);
    }

    public static String getRealNameStatus(Context context) {
        // Read with optString rather than optInt, so a boolean true comes back as the text "true".
        return current(context).optString(KEY_REAL_NAME_STATUS, "");
    }

    public static String getRealName(Context context) {
        return current(context).optString(KEY_REAL_NAME, "");
    }

    public static String getIdNumber(Context context) {
        return current(context).optString(KEY_ID_NUMBER, "");
    }

    public static String getVerifyInfo(Context context) {
        return current(context).optString(KEY_VERIFY_INFO, "");
    }

    public static int getModifyLevel(Context context) {
        return current(context).optInt(KEY_MODIFY_LEVEL, 0);
    }

    /**
     * Takes the "Session" object of a reply root and keeps it as the session, in memory and
     * stored. A reply without one leaves the session as it was.
     */
    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // The session sits under the "Session" key of the reply root, not at the root itself.
        JSONObject data = json.optJSONObject(TYPE_NAME);
        if (data == null) {
            return;
        }
        // Same lock as the static synchronized methods, so a concurrent load or clearCache cannot
        // interleave with the swap.
        synchronized (SessionStore.class) {
            session = data;
            Context context = ApiRequester.appContext;
            if (context != null) {
                // Without an application context the new session lives only in memory and is lost
                // with the process.
                context.getSharedPreferences(PREFS_NAME, 0).edit().putString(PREFS_KEY, data.toString()).commit();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        // Serialises to the current session itself, so a request section built from this model
        // echoes the stored session.
        return getSession();
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }
}
