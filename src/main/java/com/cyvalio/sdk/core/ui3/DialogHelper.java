/*
 * Shows and hides the SDK's LoadingDialog as a waiting indicator; callers keep the returned Dialog
 * and later pass it to dismissDialog.
 */
package com.cyvalio.sdk.core.ui3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvalio.sdk.core.dialog.LoadingDialog;

public class DialogHelper {
	/**
	 * 显示等待对话框
	 * 
	 * @param context
	 * @param cancelListener
	 * @return
	 */
	public static Dialog showDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
		Dialog d = new LoadingDialog(context);
		// Lets the caller stop the pending work when the dialog is cancelled.
		d.setOnCancelListener(cancelListener);
		d.show();
		return d;
	}
	
	/**
	 * 显示等待对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog showDialog(Context context) {
		Dialog d = new LoadingDialog(context);
		d.show();
		return d;
	}
	
	/**
	 * 隐藏对话框
	 * 
	 * @param dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		// Safe for null and does nothing for a dialog already hidden, so it may be called more
		// than once.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
