/*
 * Runs a Google, Facebook or Huawei sign-in inside a full-screen activity. start stores the
 * callback in a static field and launches the activity with the login type as an extra. onCreate
 * reads that type, gets an AuthClient from AuthClientFactory, attaches the stored callback and
 * starts login while a loading dialog shows. onActivityResult hands results for the same type back
 * to a client, and finish and onDestroy both dismiss the dialog. start has to run first, because
 * only start sets the callback.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.auth.AuthClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String LOGIN_TYPE_KEY = "login_type";
    /**
     * Static so that start can hand it across the launch. A later start replaces it, and the
     * failure branches below call it directly.
     */
    public static OneKeyCallback loginListener;

    /**
     * Null until onCreate reads the extra, and stays null when the activity is opened without one.
     */
    public LoginType loginType = null;
    public LoadingDialog loadingDialog;
    public Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes first so the title bar is dropped before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // On API 28 and above the status bar is hidden and the layout extends into the display
        // cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity = SignInActivity.this;
        loginType = (LoginType) getIntent().getSerializableExtra(LOGIN_TYPE_KEY);
        loadingDialog = new LoadingDialog(this);
        // With no login type, no login starts and loginListener is not called, so the activity
        // stays open.
        if (loginType == null) {
            // nothing
        } else if (loginType.equals(LoginType.GOOGLE)) {
            AuthClient client = AuthClientFactory.getInstance().getClient(loginType);
            if (client != null) {
                client.setLoginListener(loginListener);
                JSONObject jsonObject = new JSONObject();
                // Google needs a client id, passed as JSON {"appId": AppConfig.googleClientId}.
                // init and login are called back to back without waiting for a callback.
                try {
                    jsonObject.put("appId", AppConfig.googleClientId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonString = jsonObject.toString();
                loadingDialog.show();
                client.init(activity, jsonString, null);
                client.login(activity, null);
            } else {
                // When the factory has no client for the type, the callback gets "Not Supported"
                // and the activity closes. loginListener is dereferenced here without a check, so
                // start must have set it.
                loginListener.onFailed("Not Supported");
                activity.finish();
            }
        } else if (loginType.equals(LoginType.FACEBOOK)) {
            AuthClient client = AuthClientFactory.getInstance().getClient(loginType);
            if (client != null) {
                client.setLoginListener(loginListener);
                loadingDialog.show();
                // Facebook skips init and logs in directly.
                client.login(activity, null);
            } else {
                loginListener.onFailed("Not Supported");
                activity.finish();
            }
        } else if (loginType.equals(LoginType.HUAWEI_HW)) {
            AuthClient client = AuthClientFactory.getInstance().getClient(loginType);
            if (client != null) {
                client.setLoginListener(loginListener);
                loadingDialog.show();
                // Huawei calls login only after init succeeds. An init failure passes its message
                // to the callback and closes the activity.
                client.init(activity, "", new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        client.login(activity, null);
                    }
                    @Override
                    public void onFailed(String message) {
                        loginListener.onFailed(message);
                        activity.finish();
                    }
                });
            } else {
                loginListener.onFailed("Not Supported");
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch asks the factory again for the client of this activity's login type. A null
        // type forwards nothing.
        if (loginType != null && loginType.equals(LoginType.GOOGLE)) {
            AuthClient client = AuthClientFactory.getInstance().getClient(loginType);
            client.onActivityResult(requestCode, resultCode, data);
        }
        if (loginType != null && loginType.equals(LoginType.FACEBOOK)) {
            AuthClient client = AuthClientFactory.getInstance().getClient(loginType);
            client.onActivityResult(requestCode, resultCode, data);
        }
        if (loginType != null && loginType.equals(LoginType.HUAWEI_HW)) {
            AuthClient client = AuthClientFactory.getInstance().getClient(loginType);
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The dismiss is posted to the UI thread and then the activity finishes.
        if (loadingDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed again here, which also covers an activity that is destroyed without finish
        // being called.
        if (loadingDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. The type travels under
     * LOGIN_TYPE_KEY and onCreate reads it back with getSerializableExtra.
     */
    public static void start(Context context, LoginType loginType, OneKeyCallback listener) {
        loginListener = listener;
        Intent intent = new Intent();
        intent.putExtra(LOGIN_TYPE_KEY, loginType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SignInActivity.class);
        context.startActivity(intent);
    }
}
