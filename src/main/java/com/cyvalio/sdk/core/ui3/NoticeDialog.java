/*
 * Shows a message dialog with cancel and confirm buttons, built from resources looked up by name
 * through ResUtil. The back key and outside touches do not close it; both buttons just cancel it
 * by default, and callers can give them other actions through getCancelView and getEnsureView.
 */
package com.cyvalio.sdk.core.ui3;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class NoticeDialog extends Dialog {
	
	/** 根视图 */
	public View rootView;
	/** 消息内容 */
	public TextView messageView;
	/** 取消按钮 */
	public TextView cancelView;
	/** 确定按钮 */
	public TextView ensureView;
	
	/**
	 * 
	 * @param context
	 * @param message
	 */
	public NoticeDialog(Context context, String message) {
		// The style, layout and view ids are resolved by name at runtime, so these names must
		// exist in the app's resources.
		super(context, ResUtil.getStyleId(context, "mqaw_notice_dialog"));
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		
		this.rootView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "mqaw_dialog_tip"), null);
		this.setContentView(rootView);
		
		this.messageView = (TextView) this.findViewById(ResUtil.getId(context, "mqaw_dialog_tip_message"));
		this.messageView.setText(message);
		
		this.cancelView = (TextView) this.findViewById(ResUtil.getId(context, "mqaw_dialog_tip_cancel"));
		this.cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoticeDialog.this.cancel();
			}
		});

		this.ensureView = (TextView) this.findViewById(ResUtil.getId(context, "mqaw_dialog_tip_ensure"));
		this.ensureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm behaves like cancel until a caller sets its own click listener.
				NoticeDialog.this.cancel();
			}
		});
	}
	
	/**
	 * 获得取消按钮控件
	 * 
	 * @return
	 */
	public TextView getCancelView() {
		return cancelView;
	}
	
	/**
	 * 获得确定按钮控件
	 * 
	 * @return
	 */
	public TextView getEnsureView() {
		return ensureView;
	}
	
}
