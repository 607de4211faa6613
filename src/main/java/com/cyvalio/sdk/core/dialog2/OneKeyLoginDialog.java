/*
 * Shows the username and password passed to the constructor together with the app's launcher icon,
 * and offers two actions. In the inland region, entering the game first checks for storage
 * permission, then saves a picture of the dialog's content under the camera folder and closes.
 * Elsewhere, or once the picture has been taken, it simply closes. Binding a phone number opens a
 * phone-binding dialog; that button is hidden outside the inland region, and this dialog closes
 * when binding reports status 0. Toasts go through one static Toast shared by every instance of
 * this class.
 */
package com.cyvalio.sdk.core.dialog2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.PhoneBindDialog;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.dialog3.BaseDialog;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.listener.BindListener;
import com.cyvalio.sdk.core.response.ExtraInfoPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OneKeyLoginDialog extends BaseDialog{


    public ImageView launcherIcon;
    public Button enterGameButton;
    public Button bindPhoneButton;

    /**
     * Once true, the enter-game button only dismisses the dialog. It is set on each click outside
     * the inland region and after a successful screenshot, and nothing in this class sets it back
     * to false.
     */
    public boolean skipPermission;

    public AsyncTask2<ExtraInfoPacket> notice;


    public String username;
    public String password;

    public Activity activity;
    /**
     * HTML shown as the body of the storage permission prompt after Html.fromHtml renders it.
     */
    public final String storagePermissionTip = "<p><strong>存储权限</strong>：我们需要获取设备外部存储权限用于存储及读取游戏数据和文件。</p>";
    /**
     * Static, so one Toast is reused across all instances. A new message replaces the text of the
     * one on screen instead of queueing another.
     */
    public static Toast toast;

    public OneKeyLoginDialog(Activity activity, String username, String password) {
        super(activity);
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    /**
     * Must run after initView, since launcherIcon is only looked up there. If the package info
     * cannot be read, the error is printed and the layout's own image stays.
     */
    public final void loadAppIcon() {
        PackageManager packageManager = activity.getPackageManager();
        try {
            Drawable icon = packageManager.getApplicationInfo(activity.getPackageName(),
                    0).loadIcon(packageManager);
            launcherIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            launcherIcon.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClicks(int id) {
        // Outside the inland region no storage permission is asked for
        if (!GlobalConfig.region.equals(Region.INLAND)) {
            skipPermission = true;
        }
        if (id == enterGameButton.getId()) {
            if (!skipPermission) {
                int permissionWRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionREAD_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both permissions must be granted. If either is missing, the prompt is shown and
                // nothing is saved on this tap.
                if (permissionWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED ||
                        permissionREAD_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                    String confirm = MessageUtil.getString(activity, "R.string.mqaw_confirm");
                    String cancel = MessageUtil.getString(activity, "R.string.mqaw_cancel");
                    Spanned spannedStorageText = Html.fromHtml(storagePermissionTip);

                    new Dialog2.DialogBuilder(activity)
                            .content(spannedStorageText)
                            .positiveText(confirm)
                            .negativeText(cancel)
                            .cancelable(false)
                            .onPositive(new Dialog2.DialogClickListener() {
                                @Override
                                public void onClick(Dialog2 dialog, DialogButton button) {
                                    // Request code 1 identifies this request in the activity's
                                    // permission result. The dialog stays open, so the user must
                                    // tap enter game again and pass the check before the
                                    // screenshot is taken.
                                    ActivityCompat.requestPermissions(activity, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    }, 1);
                                }
                            })
                            .onNegative(new Dialog2.DialogClickListener() {
                                @Override
                                public void onClick(Dialog2 dialog, DialogButton button) {
                                    dismiss();
                                }
                            })
                            .show();
                } else {
                    // With both permissions held, the content view is saved before the dialog is
                    // dismissed, so the picture shows the credentials still on screen.
                    skipPermission = true;
                    saveScreenshot(mContentView);
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
        if (id == bindPhoneButton.getId()) {
            BindListener bindPListener = new BindListener() {
                @Override
                public void onResult(int status, int type) {
                    // Only status 0 closes this dialog; any other status leaves it open.
                    switch (status) {
                        case 0:
                            dismiss();
                            break;
                    }
                }
            };
            new PhoneBindDialog(activity, false, bindPListener).show();
        }
    }



    public void saveScreenshot(View view) {
        // The file name is the current time to the second. Two captures within the same second
        // write to the same file, and the later one replaces the earlier.
        SimpleDateFormat imageDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String path = Environment.getExternalStorageDirectory() + File.separator +
                "DCIM/Camera";
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders. Its result is not checked, so a
            // failure surfaces as an exception when the file is opened below, and that exception
            // is caught and printed.
            file.mkdirs();
        }
        path = path + File.separator + imageDateFormat.format(new Date()) + ".jpg";
        // The drawing cache gives a bitmap of what the view currently shows. It can be null, for
        // example when the view has zero size, and then nothing is written.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The success toast shows the resolved message followed by the full file path.
                showToast(getString("R.string.mqaw_toast_text_print_screen_success") + path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stream is closed after the try, whether or not writing failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadAppIcon();
    }

    public final void initView() {
        init(ResUtil.getLayoutId(activity, "mqaw_fragment_account_login_onkey"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        launcherIcon = (ImageView) findViewById(getResId("R.id.mqaw_launcher_icon"));
        enterGameButton = (Button) findViewById(getResId("R.id.mqaw_enter_game"));
        bindPhoneButton = (Button) findViewById(getResId("R.id.mqaw_bind_mobile_phone"));
        // Made visible here and hidden again below outside the inland region, so the layout's own
        // visibility is overridden either way.
        bindPhoneButton.setVisibility(View.VISIBLE);
        bindPhoneButton.setOnClickListener(onClickListener);
        enterGameButton.setOnClickListener(onClickListener);
        TextView showUsername = (TextView) findViewById(getResId("R.id.mqaw_show_username"));
        TextView showPassword = (TextView) findViewById(getResId("R.id.mqaw_show_password"));
        showPassword.setText(this.password);
        showUsername.setText(this.username);
        if (!GlobalConfig.region.equals(Region.INLAND)) {
            bindPhoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {
        // A message beginning with R.string is treated as a resource name and replaced by its
        // text. Any other message is shown as given.
        if(msg.startsWith("R.string")){
            msg = this.getString(msg);
        }
        if (toast == null) {
            // The application context is used so the static Toast does not keep a reference to the
            // activity.
            toast = Toast.makeText(activity.getApplicationContext(), msg,
                    Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
