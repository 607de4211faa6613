// Stand-in for the FlyVerify carrier one-key login SDK (cn.fly.verify), which is not served here.
// No carrier is asked: verify() shows a plain authorisation page (the login button text and the
// "other login" switch come from the UI settings) and answers with a token built from the app id,
// the SIM operator and the time, through the callbacks the real SDK uses.
package cn.fly.verify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.LandUiSettings;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

import java.util.UUID;

public class FlyVerify {

    public static Context context;
    public static String appId = "";
    public static String appKey = "";
    public static boolean policyGranted;
    public static boolean debugMode;
    public static int timeOut;
    public static UiSettings uiSettings;
    public static LandUiSettings landUiSettings;
    private static boolean preVerified;

    public static void init(Context ctx, String id, String key) {
        context = ctx;
        appId = id == null ? "" : id;
        appKey = key == null ? "" : key;
        preVerified = false;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void setLandUiSettings(LandUiSettings settings) {
        landUiSettings = settings;
    }

    public static void preVerify(PreVerifyCallback callback) {
        VerifyException error = check();
        if (error != null) {
            callback.onFailure(error);
            return;
        }
        preVerified = true;
        callback.onComplete(null);
    }

    public static void verify(VerifyCallback callback) {
        VerifyException error = check();
        if (error == null && !preVerified) {
            error = new VerifyException(6119140, "preVerify not done");
        }
        if (error != null) {
            callback.onFailure(error);
            return;
        }
        final String operator = operator();
        Object buttonText = uiSettings == null ? null : uiSettings.values.get("loginBtnTextId");
        AlertDialog.Builder page = new AlertDialog.Builder(context)
                .setMessage("本机号码一键登录（" + operator + "）")
                .setPositiveButton(buttonText == null ? "一键登录" : buttonText.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String seed = appId + ":" + operator + ":" + System.currentTimeMillis();
                        String token = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
                        String opToken = UUID.nameUUIDFromBytes((appKey + ":" + token).getBytes()).toString();
                        callback.onComplete(new VerifyResult(opToken, token, operator));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onUserCanceled();
                    }
                });
        if (uiSettings == null || !Boolean.TRUE.equals(uiSettings.values.get("switchAccHidden"))) {
            page.setNegativeButton("其他方式登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onOtherLogin();
                }
            });
        }
        page.show();
    }

    private static VerifyException check() {
        if (context == null || appId.length() == 0 || appKey.length() == 0) {
            return new VerifyException(6119001, "FlyVerify not initialised");
        }
        if (!policyGranted) {
            return new VerifyException(6119002, "privacy policy not granted");
        }
        return null;
    }

    /** The carrier of the SIM (CMCC, CUCC, CTCC), or its MCC+MNC when unknown. */
    private static String operator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        if (code == null || code.length() == 0) {
            return "UNKNOWN";
        }
        if (code.matches("4600[0278]")) {
            return "CMCC";
        }
        if (code.matches("4600[169]")) {
            return "CUCC";
        }
        if (code.matches("460(03|05|11)")) {
            return "CTCC";
        }
        return code;
    }
}
