/*
 * Shows download progress in a dialog that back and outside touches cannot close. It holds a
 * progress bar, a size label such as "5.00M/10.00M" and a bold percentage, and both texts are
 * recomputed from the bar whenever refreshProgress posts to progressHandler. Views exist only
 * after onCreate runs initView. Calls to setMax, setProgress or setNumberText made before then are
 * kept in the pending fields and applied at the end of initView. Tapping the cancel text sets
 * cancelled and dismisses, and shown reflects visibility between onStart and onStop.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.response.UserRegPacket;
import com.cyvalio.sdk.core.ui2.AsyncTask2;

import java.text.NumberFormat;

public class DownloadDialog extends Dialog {
  public View contentView;////弹出内容布局

    public Activity activity;
    public TextView downloadText,cancelText,contentText;

    public LinearLayout getProgressTextLayout() {
        return progressTextLayout;
    }

    public LinearLayout progressTextLayout;
    public ProgressBar progressBar;
    public WebView webView;

    public TextView getCancelText() {
        return cancelText;
    }

    public TextView getDownloadText() {
        return downloadText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getContentText() {
        return contentText;
    }

    public TextView percentText; // 百分比文字

    public TextView numberText;  // 数字文字

    /**
     * Set to true by the cancel click, and setCancelled can also change it.
     */
    public boolean cancelled;    // 是否取消
    public  boolean shown;                           // 对话框是否已显示


    public String progressFormat;        // 进度文字格式
    public NumberFormat percentFormat;   // 百分比格式


    /**
     * Zero means nothing is pending: initView applies pending max and progress only when they are
     * above zero, and pendingMessage only when it is non-null.
     */
    public int pendingProgress;          // 对话框未显示时保存的进度
    public int pendingMax;               // 对话框未显示时保存的进度条最大值
    public CharSequence pendingMessage;  // 对话框未显示时保存的消息

    public Handler progressHandler;      // 进度Handler



    public AsyncTask2<UserRegPacket> listener = null;


  public  DownloadDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        initFormats();
    }
    public final void initFormats() {
            // Two fields with two decimals each, filled with progress and max divided by
            // 1024×1024. For example, 5242880 and 10485760 give "5.00M/10.00M".
            progressFormat = "%1.2fM/%2.2fM";
        // Uses the default locale's percent style rounded to whole percent, so a ratio of 0.456
        // shows as 46%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }


    public final void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_update_view"), null);

        cancelText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_cancel_tv"));

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击取消按钮
                cancelled = true;

                dismiss();

            }
        });

        setContentView(contentView);

        // Neither back nor an outside touch closes the dialog. Only the cancel text or an explicit
        // dismiss does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        progressBar = (ProgressBar) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_pbar"));
        downloadText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_down_tv"));
        contentText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_dialog_content"));
        // Starts with the progress bar and progress texts hidden and the content message shown.
        progressBar.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        progressTextLayout = (LinearLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_text"));
        percentText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_percent"));
        numberText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_number"));
        progressTextLayout.setVisibility(View.GONE);
        // The no-argument Handler binds to the looper of the thread running initView, normally the
        // UI thread via onCreate, so label updates run there.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // 获取进度相关属性
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                double dProgress = progress;
                double dMax = max;
                double p = dProgress / 1024.0/1024.0;
                double pMax = dMax / 1024.0/1024.0 ;

                // 设置数字文字显示
                if (progressFormat!=null) {
                    String text = String.format(progressFormat, p,pMax);
                    numberText.setText(text);
                } else {
                    numberText.setText("");
                }

                // 设置百分比文字显示
                if (percentFormat!=null) {
                    // This is double division, so a max of 0 gives NaN or infinity instead of
                    // throwing, and that value is what gets formatted.
                    double percent = dProgress / dMax;
                    String text = percentFormat.format(percent);
                    SpannableString tmp = new SpannableString(text);
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    percentText.setText(tmp);
                } else {
                    percentText.setText("");
                }
            }
        };

        // Fills the labels once from the bar's initial values before any pending values are
        // applied.
        refreshProgress();

        // 根据参数初始化相关属性
        if (pendingMessage != null) {
            setNumberText(pendingMessage);
        }
        // Max is applied before progress because ProgressBar clamps progress to its current max. A
        // pending 5000 applied first under a max of 100 would be cut to 100.
        if (pendingMax > 0) {
            setMax(pendingMax);
        }
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
    }



    /**
     * 刷新进度
     */
    public final void refreshProgress() {
        // Requires initView to have created progressHandler. setProgress and setMax call this only
        // once progressBar exists.
        progressHandler.sendEmptyMessage(0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // shown is true only between onStart and onStop.
        shown = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        shown = false;
    }

    /**
     * Static accessors that take the dialog as an argument. setCancelled returns the flag it
     * stores.
     */
    public static String getProgressFormat(DownloadDialog downloadDialog) {
        return downloadDialog.progressFormat;
    }

    public static NumberFormat getPercentFormat(DownloadDialog downloadDialog) {
        return downloadDialog.percentFormat;
    }

    public static boolean setCancelled(DownloadDialog downloadDialog, boolean flag) {
        downloadDialog.cancelled = flag;
        return flag;
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    /**
     * Before initView the value is only saved in pendingProgress. After it, the bar is updated and
     * both labels are reformatted.
     */
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            refreshProgress();
        } else {
            pendingProgress = value;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            refreshProgress();
        } else {
            pendingMax = max;
        }
    }

    /**
     * Writes numberText directly, but the next refreshProgress overwrites it with the formatted
     * size whenever progressFormat is non-null.
     */
    public void setNumberText(CharSequence text) {
        if (numberText != null) {
            numberText.setText(text);
        } else {
            pendingMessage = text;
        }
    }

}
